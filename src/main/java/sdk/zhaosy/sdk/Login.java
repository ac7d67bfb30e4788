/*
 * Runs the login flow in a screen with a web view. It first fetches the channel config through a
 * Loading screen. On status 100 it stores base_url and sdk_url and loads the login page from
 * sdk_url. The page reports a login through the Android bridge's backToApp, which posts message 2
 * to handler. handler accepts it only while the web view's current page has sdk_url's origin. It
 * then stores the user on the shared SDK object, shows the floating icon, calls the login callback
 * and finishes.
 */
package sdk.zhaosy.sdk;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.zhaosy.activity.ISDKActivity;
import sdk.zhaosy.utils.Http;

public class Login extends ISDKActivity {
	
	private zhaosySDK sdk ;
	private String TAG = "zhaosy_login";
	private WebView webview;
	private ProgressDialog mProgressDialog;
	private zhaosySDK.ISDKLogin onLogin ;
	
	public Login( Context context, zhaosySDK sdk , zhaosySDK.ISDKLogin onLogin ){
		super(context);
		this.sdk = sdk ;
		this.onLogin = onLogin ;
	}
	
	class Client extends WebViewClient{
		  @Override
		  public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    view.loadUrl(url);
		    return true;
		   }
	}
	
	public void getUrl(){
		// Both URLs are cleared first, so isSdkPage stays false and no login is accepted until the
		// config arrives.
		String url = "https://api.sdkhost.example/channel/geturl";
		String data = "q_id=" + sdk.qid;
		Loading loading = new Loading( activity, "初始化..." );
		sdk.base_url = "";
		sdk.sdk_url = "";
		// A delay of 0 sends the request after one 5 ms step, and the Loading screen closes when
		// the reply arrives.
		loading.http2( url , data , new Http.IHttp(){
			public void onHttp(String result) {
				try {
					JSONObject json = new JSONObject( result );
					// Only status 100 counts as success. A JSON error gets the same failure toast.
					if( json.getInt("status") != 100 ){
						toast("初始化失败！请检查网络后，重启应用！");
					}else{
						// msg is read but not used. If the key is missing the read throws, and the
						// catch shows the failure toast.
						json.getString("msg") ;
						sdk.base_url = json.getString("base_url") ;
						sdk.sdk_url  = json.getString("sdk_url") ;
						startUrl();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					toast("初始化失败！请检查网络后，重启应用！");
				}
			}
		}, 0 );
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override   
	    public void handleMessage(Message msg) { 
			super.handleMessage(msg);   
		    if (msg.what == 1) {
		    	Bundle data = msg.getData();  
		    	String user_id = data.getString("user_id");
		    	String user_name = data.getString("user_name");  
		        onLogin( user_id, user_name, "", sdk.qid, sdk.gameId );
		    }else if( msg.what == 2 ){
		    	// A login message is ignored unless the page now in the web view has the scheme,
		    	// host and port of sdk_url.
		    	if( webview == null || !isSdkPage( webview.getUrl() ) ){
		    		return ;
		    	}
		    	Bundle data = msg.getData(); 
		    	String user_id = data.getString("user_id");
		    	String user_name = data.getString("user_name"); 
		    	String sub_id = data.getString("sub_id");
		    	String sub_name = data.getString("sub_name");
		    	sdk.user_token = data.getString("user_token");
		        onLogin( user_id, user_name, sub_id, sub_name, sdk.qid, sdk.gameId );
		    }
	    }
	};
	
	private boolean isSdkPage( String url ){
		return isSameOrigin( url, sdk.sdk_url );
	}
	
	/** True when url has the scheme, host and port of base_url; false when either is null or base_url is empty. */
	static boolean isSameOrigin( String url, String base_url ){
		if( url == null || base_url == null || "".equals( base_url ) ){
			return false ;
		}
		Uri page = Uri.parse( url );
		Uri base = Uri.parse( base_url );
		return page.getScheme() != null && page.getScheme().equalsIgnoreCase( base.getScheme() )
				&& page.getHost() != null && page.getHost().equalsIgnoreCase( base.getHost() )
				&& page.getPort() == base.getPort();
	}
	
	private class WebAppInterface {
		@JavascriptInterface
		public void backToApp( String user_id, String user_name , String sub_id, String sub_name, String user_token ) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			sub_id = sub_id.trim();
			Message msg = new Message(); 
		    Bundle data = new Bundle();
		    data.putString("user_id", user_id);  
		    data.putString("user_name", user_name); 
		    data.putString("sub_id", sub_id);  
		    data.putString("sub_name", sub_name);
		    data.putString("user_token", user_token);
		    msg.setData(data);   
		    msg.what = 2;
		    handler.sendMessage(msg);
		}
	}

	/**
	 * The timestamp makes each load URL different. The page reaches the bridge through the name
	 * Android.
	 */
	public void startUrl() {
		mProgressDialog = new ProgressDialog( activity );
		long timeStamp = System.currentTimeMillis();
		zhaosySDK.loadImgUrl();
		String url = sdk.sdk_url + "/other/login.html?q_id=" + sdk.qid + "&game_id=" + sdk.gameId + "&deviceType=andsdk&timeStamp=" + timeStamp;
		webview = (WebView) activity.findViewByName( "webView2" );
		webview.getSettings().setJavaScriptEnabled(true);
		webview.addJavascriptInterface(new WebAppInterface(), "Android"); 
		webview.getSettings().setDomStorageEnabled(true);
		webview.loadUrl(url);
		webview.setWebViewClient( new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e(TAG,"访问的url地址："+ url);
			    // These schemes go to an outside app. If none handles them, startActivity throws,
			    // and the URL still counts as handled, as the web view cannot load it either.
			    if (url.startsWith("alipays://") || url.startsWith("alipay://") || url.startsWith("weixin://") || url.startsWith("weixins://") || url.startsWith("mailto:") || url.startsWith("tel:")) {
			        try {
			            Log.e(TAG,"转发访问的url地址："+ url);
			            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
			        } catch (Exception e) {// 防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
			        	Log.e(TAG, "error：" + e);
			        }
			    }else{
			    	view.loadUrl(url);
			    }
			    return true ;
			}
			
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		 		Log.e(TAG,"url："+ url);
			    if (url.startsWith("alipays://") || url.startsWith("alipay://") || url.startsWith("weixin://") || url.startsWith("weixins://") || url.startsWith("mailto://") || url.startsWith("tel://")) {
			        try {
			            Log.e(TAG,"转发访问的url地址："+ url);
			            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
			        } catch (Exception e) {// 防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
			        	
			        }
			    }
			    return super.shouldInterceptRequest(view, url);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressDialog.show();
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // dismiss leaves no window behind when the screen closes; the next page start shows it again.
                mProgressDialog.dismiss();
            }
		});
	}
	
	@Override
	protected void onCreate() {
		// Reuses the customer service layout and collapses RelativeLayout01 to height 0. The fetch
		// starts only after the layout is set, because startUrl later looks up webView2 in it.
		activity.setLayout("customer_service_layout");
		RelativeLayout relative = (RelativeLayout)activity.findViewByName( "RelativeLayout01" );
		ViewGroup.LayoutParams params = relative.getLayoutParams();
		params.height = 0 ;
		relative.setLayoutParams( params );
		getUrl();
	}

	/**
	 * Handles message 1: the main account with the given password. The callback gets the user id
	 * and name before the screen finishes.
	 */
	private void onLogin(String user_id, String user_name, String user_password, String q_id, String game_id) {
		sdk.user_id( user_id );
		sdk.username( user_name );
		sdk.password( user_password );
		sdk.showFloatIcon();
		onLogin.onSDK( user_id , user_name );
		toast( user_name + "登录成功！" );	
		activity.finish();
	}
	
	/**
	 * The sub-account id and name are stored even when empty. When both are empty the callback
	 * gets the main account. Otherwise it gets the sub-account's id and name. For example, sub_id
	 * " " and sub_name "" become "" and "" after trimming, so the main account is reported.
	 */
	private void onLogin(String user_id, String user_name, String sub_id, String sub_name, String q_id, String game_id) {
		sdk.user_id( user_id );
		sdk.username( user_name );
		sdk.password( "" );
		sdk.showFloatIcon();
		sdk.sub_id( sub_id );
		sdk.sub_name( sub_name );
		if( "".equals( sub_id ) && "".equals( sub_name ) ){
			onLogin.onSDK( user_id, user_name );	
			toast( user_name + "登录成功！" + " 小号：" + sub_name );	
		}else{
			onLogin.onSDK( sub_id , sub_name );	
			toast( "小号：" + sub_name + "，登录游戏成功！" );
		}
		activity.finish();
	}

}
