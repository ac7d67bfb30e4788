/*
 * Shows the in-game pay screen. On creation it posts the channel ID to an order endpoint. Once the
 * reply parses as JSON, it builds a pay-page URL from the SDK's session fields and the purchase
 * arguments and loads it in a JavaScript-enabled web view. The page talks back through a bridge
 * object named "Android": backToApp reports code 100 to the game's ISDKPay callback and closes the
 * screen, and backToPay hands a few URI schemes to the system. Both bridge calls run on the UI
 * thread and do nothing unless isPayPage approves the page now shown.
 */
package sdk.zhaosy.sdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.zhaosy.activity.ISDKActivity;
import sdk.zhaosy.utils.Encode;
import sdk.zhaosy.utils.Http;

public class Pay  extends ISDKActivity{
    private String TAG = "sdkpay";
    private String sdkorder;
    private zhaosySDK.ISDKPay iSDKPay;
    private ProgressDialog mProgressDialog;
    private zhaosySDK sdk;
    private int sum;
    private int server_id;
    private String role_id;
    private String role_name;
    private String goods_id;
    private String order_number;
    private WebView webview;
    /**
     * Only stores the arguments. onCreate later reads the sdk fields base_url, user_token, gameId,
     * sub_id, sub_name and qid when it builds the request and the URL.
     */
    public Pay(Context context,zhaosySDK sdk,int sum,int server_id,String role_id,String role_name,String goods_id,String order_number,zhaosySDK.ISDKPay iSDKPay) {
        super(context);
        this.sdk = sdk;
        this.sum = sum;
        this.server_id = server_id;
        this.role_id = role_id;
        this.role_name =role_name;
        this.goods_id = goods_id;
        this.order_number = order_number;
        this.iSDKPay = iSDKPay;
    }

    @Override
    public boolean onBackKey() {
        // 网页可能尚未加载完成，webview 仍为空
        if (webview != null) webview.destroy();
        // The web view is destroyed first so the page stops before the screen finishes.
        finish();
        return true;
    }

    @Override
    protected void onCreate( ) {
        activity.setLayout("pay_layout");
        sdkorder = UUID.randomUUID().toString();
        activity.findViewByName("backBtn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button goes through onBackKey, so both exits tear down the same way.
                onBackKey();
            }
        });
        mProgressDialog = new ProgressDialog(activity);
        final Loading loading = new Loading(activity,"生成订单中。。。");
        String _url = "https://api.sdk-vendor.example/channel/geturl";
        String data = "q_id="+sdk.qid;
        loading.http(_url, data, new Http.IHttp() {
            @Override
            public void onHttp(String result) {
                try {
                    // The reply is parsed only to check that it is well-formed JSON and its
                    // content is never read. Malformed text goes to the catch below, which shows
                    // the failure toast.
                    new JSONObject(result);

                    long timeStamp = System.currentTimeMillis();

                    // role_name and sub_name are URL-encoded and the other values go in as they
                    // are. server_name reuses the numeric server_id, so sum=600 and server_id=3
                    // give "&product_price=600" and "&server_id=3&server_name=3".
                    String pay_url = sdk.base_url+"/game/payh5/?token="+sdk.user_token+"&app_id="+sdk.gameId+"&mem_id="+sdk.sub_id+"&product_price="+sum+"&product_id="+goods_id+"&deviceType=andsdk&timeStamp="+timeStamp;
                    pay_url+="&role_id="+role_id+"&role_name="+Encode.URLEncode(role_name)+"&mem_name="+Encode.URLEncode(sdk.sub_name)+"&server_id="+server_id+"&server_name="+server_id+"&order_number="+order_number;

                    webview = (WebView) activity.findViewByName("webView1");
                    webview.getSettings().setJavaScriptEnabled(true);
                    // Registered before loadUrl, because an interface added to a WebView only
                    // becomes visible to script from the next page load on.
                    webview.addJavascriptInterface(new WebAppInterface(), "Android");

                    webview.getSettings().setDomStorageEnabled(true);
                    webview.loadUrl(pay_url);

                        //注意此处是指webview的设置，而不是settings的设置
                    webview.setWebViewClient(new  WebViewClient(){
                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            mProgressDialog.hide();
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    // The screen stays open without a page; the user leaves through the back key.
                    toast("生成订单失败！");
                }
            }
        },2);
    }

    /** 供支付网页调用的 JS 接口 */
    private class WebAppInterface {

        /** 支付页面返回游戏 */
        @JavascriptInterface
        public void backToApp() {
            // Bridge calls arrive off the UI thread; the page check, the game's callback and finish run on it.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (!isPayPage()) return;
                    // 100 is the only code this class passes to onPay.
                    iSDKPay.onPay(100);
                    // Dismissed only when it is showing, because the dialog may never have been
                    // shown.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void backToPay(final String payInfo) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (!isPayPage()) return;
                    Log.e(TAG, "支付信息：" + payInfo);
                    if (payInfo.startsWith("alipays://")
                            || payInfo.startsWith("alipay://")
                            || payInfo.startsWith("weixin://")
                            || payInfo.startsWith("weixins://")
                            || payInfo.startsWith("mailto:")
                            || payInfo.startsWith("tel:")
                    ){
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(payInfo)));
                        } catch (Exception ex) {
                            Log.e(TAG, "error：" + ex.toString());
                        }
                    }
                }
            });
        }
    }

    /** The bridge answers only while the web view shows a page from base_url's origin, as the pay page is. */
    private boolean isPayPage() {
        // Returns false until the server reply has assigned webview, so bridge calls that arrive
        // earlier are ignored.
        return webview != null && Login.isSameOrigin(webview.getUrl(), sdk.base_url);
    }

    /**
     * 在当前 webView 中打开所有链接。
     *
     */
    class Client extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) //  覆盖loading
        {
            // Returning true tells WebView the host has handled the navigation; loading the URL
            // here keeps it in the same view.
            view.loadUrl(url);
            return true;
        }
    }
}
