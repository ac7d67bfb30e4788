/*
 * Holds the SDK's process-wide state in the static instance it, which Init creates and hands
 * synchronously to the game's ISDKInit callback. The constructor collects device properties and
 * reads the channel and game IDs from entries packed under META-INF in the APK. login and pay
 * build Login and Pay screens around this instance, and those read its package-private fields.
 * Nothing here assigns base_url, sdk_url or user_token, so upRole, createPlayer and loadImgUrl use
 * whatever value they hold at call time. upRole checks role data in a fixed order and reports each
 * outcome as JSON through the game's ISDKUpRole callback.
 */
package sdk.zhaosy.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.zhaosy.activity.ISDKActivity;
import sdk.zhaosy.utils.Encode;
import sdk.zhaosy.utils.Http;

public class zhaosySDK {
    private SharedPreferences prefs;
    public static String KEY = "YOUR_SDK_KEY"; //秘钥key
    private Activity context;//上下文
    String qid;//渠道ID
    String gameId;//游戏ID
    String base_url;//服务端地址
    String sub_id;//用户ID
    String sub_name;//用户名
    String user_id;//用户唯一
    String Device_Id;//设备号
    String user_token;//用户token
    String Android;//手机型号
    String telno,softVersion,netOperator,brand,host,release,screen,Serial;//设备信息
    String sdk_url; //悬浮窗图片地址
    Bitmap bmp_button0,bmp_button1,bmp_button4;//下载的悬浮窗按钮位图
    private FloatView floatView; //浮动窗现

    /**
     * Each call replaces it with a fresh instance, and the callback runs before Init returns.
     */
    public static void Init(Activity context, ISDKInit iSDKInit){
        it = new zhaosySDK(context);//初始化SDK 实例
        it.init(iSDKInit); //运行SDK初始化
    }
    static zhaosySDK it;//初始化SDK 实例
    /**
     * Takes the first APK entry whose name starts with "META-INF/" plus channel and returns its
     * whole content decoded as UTF-8. It is a prefix match, so "META-INF/zhaosy_channelid_7" also
     * matches and its content, not the suffix, is returned. Returns null when no entry matches or
     * an IOException occurs.
     */
    public static String META_INF(Context context,String channel){
        String channelNumber = null;
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;

        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipfile.entries();
            while(entries.hasMoreElements()){
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                if(entryName.startsWith("META-INF/"+channel)){
                    long size = entry.getSize();
                    byte[] b = new byte[(int) size];
                    zipfile.getInputStream(entry).read(b);
                    channelNumber=new String(b,"UTF-8");
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            if(zipfile!=null){
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return channelNumber;
    }
    @Override
    public String toString() {
        return "渠道ID:" + qid + " 游戏ID:" + gameId+ " Device_Id:" + Device_Id + " Android:" + Android + " telno: "+telno+" softVersion: "+softVersion+" netOperator: "+netOperator+" brand: "+brand+" host: "+host+" release: "+release+" screen: "+screen+" Serial: "+Serial;
    }
    @SuppressLint("MissingPermission")
    private zhaosySDK(Activity c) {
        context=c;
        Encode.init(KEY); //初始化加密类
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Falls back to the ANDROID_ID setting when the telephony ID is null or empty.
            if(tm.getDeviceId()!=null&&!tm.getDeviceId().equals(""))
                Device_Id=tm.getDeviceId();
            else
                Device_Id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            telno = tm.getLine1Number();//手机号码，有的可得，有的不可得
            softVersion = tm.getDeviceSoftwareVersion();//获取软件版本号
            netOperator = tm.getNetworkOperatorName();//返回移动网络运营商的名字

            Serial=tm.getSimSerialNumber();//SIM卡号
            DisplayMetrics dm = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Height first, for example "1920 * 1080".
            screen=dm.heightPixels+" * "+dm.widthPixels;
            brand= Build.BRAND;
            host= Build.HOST;
            release= android.os.Build.VERSION.RELEASE;
        }catch (Exception e){

        }
        Android= Build.MODEL; // 型号

        try {
            String t_qid = META_INF(c,"zhaosy_channelid");
            String t_gameId = META_INF(c,"zhaosy_gameid");
            // A missing channel entry gives "0". Found values are trimmed, which drops a trailing
            // newline from the packed file.
            if(t_qid == null){
                qid = "0";
            }else{
                qid=t_qid.trim();
            }
            if(t_gameId == null){
                gameId = "YOUR_GAME_ID";
            }else{
                gameId=t_gameId.trim();
            }
        }catch (Exception e){e.printStackTrace();}//不影响游戏运行
        // Runs even when reading the IDs failed, because that exception is caught above.
        prefs =c.getSharedPreferences("zhaosySDK", Context.MODE_PRIVATE);
    }


    //SDK初始化
    private void init(final ISDKInit iSDKInit) {
        iSDKInit.onInit(it);
    }
    //显示SDK切换按钮
    void showFloatIcon() {
        // Creates the float view at most once per instance; later calls keep the existing one.
        if (floatView == null) floatView = new FloatView(context);
    }
    //用户登录
    public void login(ISDKLogin iSDKLogin) {
        new Login(context,this,iSDKLogin);
    }
    //用户支付
    public void pay(int amount,int server_id,String role_id,String role_name,String goods_id,String out_trade_no,ISDKPay iSDKPay) {
        new Pay(context,this,amount,server_id,role_id,role_name,goods_id,out_trade_no,iSDKPay);
    }
    public void intoGame() {

    }
    //判断字符串是否为数字
    public boolean isNumeric(String str){
        int i = str.length();
        do {
            if  (--i  < 0 ) {
                return true ;
            }

        }
        while ( Character.isDigit(str.charAt(i)));
        return false ;

    }
    /**
     * Downloads the three button images in order on a new thread. An exception stops the sequence,
     * leaving later bitmaps with their earlier values.
     */
    public static void loadImgUrl() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    URL picUrl = new URL(it.sdk_url+"/other/images/float/button0.png");
                    InputStream in = picUrl.openStream();
                    it.bmp_button0 = BitmapFactory.decodeStream(in);
                    in.close();
                    picUrl = new URL(it.sdk_url+"/other/images/float/button1.png");
                    in = picUrl.openStream();
                    it.bmp_button1 = BitmapFactory.decodeStream(in);
                    in.close();
                    picUrl = new URL(it.sdk_url+"/other/images/float/button4.png");
                    in = picUrl.openStream();
                    it.bmp_button4 = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Set by upRole before any check, so errorUpRole and the HTTP callbacks report to the most
     * recent caller.
     */
    ISDKUpRole iSDKUpRole;
    /**
     * Toasts msg and sends {"code":..,"msg":..,"data":""} to the stored callback.
     */
    public void errorUpRole(int code,String msg) {
        ISDKActivity.Toast(context,msg);
        JSONObject jsonRes = new JSONObject();
        try {
            jsonRes.put("code", code);
            jsonRes.put("msg", msg);
            jsonRes.put("data","");
            iSDKUpRole.onUpRole(jsonRes.toString());
            System.out.println(jsonRes.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void upRole(String role_id,String role_name,int server_id,String server_name,int event,int role_level,int role_vip,String combat_num,String extra,final ISDKUpRole iSDKUpRole) {
        this.iSDKUpRole = iSDKUpRole;
        // The first failing check decides the code. For example, combat_num "12a" together with
        // server_id 0 reports 102, because the numeric check comes before the server_id check.
        if(role_id == null || role_name == null || server_name == null || combat_num == null){
            errorUpRole(101,"参数非法！");
        }else if(role_id.isEmpty() || role_name.isEmpty() || server_name.isEmpty() || combat_num.isEmpty() ){
            errorUpRole(101,"参数非法！");
        }else if(!isNumeric(combat_num)){
            errorUpRole(102,"战力参数非法！");
        }else if(server_id<=0){
            errorUpRole(103,"server_id 参数非法！");
        }else if(role_level<0){
            errorUpRole(104,"role_level 参数非法！");
        }else if(role_vip<0){
            errorUpRole(105,"role_vip 参数非法！");
        }else if(!(event>0 && event <=4)){
            errorUpRole(106,"role_event 参数非法！");
        }else if(role_id.equals("0")){
            errorUpRole(103,"server_id 参数非法！");
        }else{
            String _url = zhaosySDK.it.base_url+"/v8/user/uprole";
            // Role fields carry a "role-" prefix, and the strings are URL-encoded while the
            // numbers go in as they are.
            String data ="client_id="+qid+"&app_id="+gameId;
            data+="&role-role_id="+Encode.URLEncode(role_id);
            data+="&role-role_name="+Encode.URLEncode(role_name);
            data+="&role-server_id="+server_id;
            data+="&role-server_name="+Encode.URLEncode(server_name);
            data+="&role-event="+event;
            data+="&role-role_level="+role_level;
            data+="&role-role_vip="+role_vip;
            data+="&role-combat_num="+combat_num;
            data+="&token="+Encode.URLEncode(user_token)+"&format=json";
            data+="&extra="+Encode.URLEncode(extra);
            // Event 2 goes through a Loading instance and toasts the server's msg. Other events
            // use httpReq and show no toast. In both, a reply without a "msg" string throws
            // JSONException and turns into code 107.
            if(event == 2) {
                final Loading loading = new Loading(context,"正在创建角色...");

                loading.http2(_url, data, new Http.IHttp() {
                    @Override
                    public void onHttp(String result) {
                        try {
                            JSONObject jsonRes = new JSONObject(result);
                            String msg = jsonRes.getString("msg");
                            ISDKActivity.Toast(context,msg);
                            zhaosySDK.this.iSDKUpRole.onUpRole(result);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            errorUpRole(107,"角色上报失败！");
                        }
                    }
                }, 2);
            }else{
                Loading.httpReq(_url, data, new Http.IHttp() {
                    @Override
                    public void onHttp(String result) {
                        try {
                            JSONObject jsonRes = new JSONObject(result);
                            jsonRes.getString("msg");
                            zhaosySDK.this.iSDKUpRole.onUpRole(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            errorUpRole(107,"角色上报失败！");
                        }
                    }
                });
            }
        }
    }

    /**
     * Sends a fixed role creation (event 2, level 1, vip 0, server_name equal to server_id). The
     * result is only toasted and is not passed to any callback.
     */
    public  void createPlayer(String role_id,String role_name,int server_id) {
        final Loading loading = new Loading(context,"正在创建角色。。。");
        String _url = zhaosySDK.it.base_url+"/v8/user/uprole";
        String data ="client_id="+qid+"&app_id="+gameId;
        data+="&role-role_id="+Encode.URLEncode(role_id)+"&role-role_name="+Encode.URLEncode(role_name)+"&role-server_id="+server_id+"&role-server_name="+server_id+"&token="+Encode.URLEncode(user_token);
        data+="&role-event=2&role-role_level=1&role-role_vip=0&format=json";

        loading.http2(_url, data, new Http.IHttp() {
            @Override
            public void onHttp(String result) {
                try {
                    JSONObject jsonRes = new JSONObject(result);
                    String msg = jsonRes.getString("msg");
                    ISDKActivity.Toast(context,msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 2);
    }
    /**
     * Pay calls this with 100 when the pay page returns to the game.
     */
    public interface ISDKPay {
        void  onPay(int code);
    }
    public interface ISDKUpRole {
        void  onUpRole(String json);
    }
    public interface ISDKLogin {
        void  onSDK(String user_id,String user_name);
    }
    public void close() {

    }

    public interface ISDKInit {
        void  onInit(zhaosySDK mInstance);
    }
    void username(String username) {
        // commit writes synchronously; its boolean result is ignored.
        SharedPreferences.Editor spEd = prefs.edit();
        spEd.putString("username", username);
        spEd.commit();
    }
    void password(String password) {
        SharedPreferences.Editor spEd = prefs.edit();
        spEd.putString("password", password);
        spEd.commit();
    }

    String username() {
        // Returns "" when nothing has been stored yet.
        return prefs.getString("username","");
    }
    String password() {
        return prefs.getString("password","");
    }

    public void user_id(String userid) {
        user_id = userid;
    }

    public void sub_id(String userid) {
        sub_id = userid;

    }

    public void sub_name(String username) {
        sub_name = username;

    }
}
