/*
 * Runs a single HTTP request on its own thread, which the constructor starts. The request sends
 * param either as a form-encoded POST body or as a GET query string, reads the whole response as
 * UTF-8 text, and hands it to IHttp.onHttp through a Handler. The callback runs on the thread that
 * built the Http object. Any exception ends with "{}" being delivered instead.
 */
package sdk.zhaosy.utils;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 基于HttpURLConnection方式进行的HTTP请求和数据交互。
 * 交互数据采用UTF-8编码。
 */
public class Http extends Thread {
    public static final String CHARSET = "UTF-8";   // 默认编码

    // 标记所有调初使用POST还是GET方式进行数据请求
    private static boolean POST = true;

    private IHttp iHttp;
    private String url;
    private String param;

    /**
     * Created during construction, so it binds to the constructing thread's Looper, and results
     * are posted back to that thread.
     */
    private Handler handler = new Handler();

    public Http(String url, String param, IHttp iHttp) {
        this.url = url;
        this.param = param;
        this.iHttp = iHttp;
        // Called last so that url, param and iHttp are set before run() reads them on the new
        // thread.
        start();
    }

    /**
     * 构建连接对象。
     */
    protected HttpURLConnection createConnection(URL url) throws Exception {
        return (HttpURLConnection) url.openConnection();
    }

    /**
     * 根据返回的输入流输出BufferedReader对象。默认使用utf-8编码。
     * @param is    输入流
     * @return  输出流，已指定编码
     */
    protected BufferedReader inputBuffer(InputStream is) throws Exception {
        return new BufferedReader(new InputStreamReader(is, CHARSET));
    }

    @Override
    public void run() {
        try {
            // ?号左边为URL地址，?号右边为参数(多个参数用&连接)
            if (!POST && param != null) {
                // In GET mode the parameters become the query, so url x with param a=1&b=2 becomes
                // x?a=1&b=2.
                url += "?" + param;
            }

            // 构建连接对象
            final HttpURLConnection conn = createConnection(new URL(url));
            // 请求属性
            conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
            conn.setRequestMethod(POST ? "POST" : "GET");
            conn.setDoOutput(true); // 设置该连接是可以输出的
            conn.setDoInput(true);  // 设置该连接是可以输入的

            // 发送数据
            PrintWriter out = new PrintWriter(conn.getOutputStream());
            // In GET mode the body stays empty, but the output stream is still opened and closed.
            if(POST && param != null )             {
                // 请求参数
                // format: name1=value1&name2=value2&...
                out.print(new String(param.getBytes(), CHARSET));
            }
            out.flush();
            out.close();

            // 接收响应数据，请求失败时读取错误流
            InputStream inputStream = null;
            BufferedReader reader;
            try {
                inputStream = conn.getInputStream();
            } catch (IOException e) {
                // For an error status, getInputStream throws IOException, so the server's error
                // body is read and delivered like a normal response.
                inputStream = conn.getErrorStream();
            } finally {
                reader = inputBuffer(inputStream);
                String line;
                String result = "";
                // Lines are joined with no separator, so any line breaks in the response are lost.
                while ((line = reader.readLine()) != null) {
                    result += line;
                }
                result(result);
                reader.close();
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // When the request fails, callers still get a callback, with an empty JSON object as
            // the data.
            result("{}");
        }
    }

    /**
     * 通过iHttp接口，经handler，将服务器数据返回。
     */
    private void result(final String data) {
        // Moves delivery off the request thread onto the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                iHttp.onHttp(data);
            }
        });
    }


    public interface IHttp {
        public void onHttp(String data);
    }
}
