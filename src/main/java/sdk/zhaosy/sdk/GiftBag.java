/*
 * Opens a screen with a web view on base_url's gift-bag page, passing the shared qid and gameId as
 * query parameters. The page's JavaScript gets a bridge object named Android, whose backToApp
 * closes the screen just as the back button does.
 */
package sdk.zhaosy.sdk;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import sdk.zhaosy.activity.ISDKActivity;

public class GiftBag extends ISDKActivity {
	private WebView webview;
	private ProgressDialog mProgressDialog;
	
	/**
	 * Keeps link navigation in the same web view by loading the URL there and reporting it
	 * handled.
	 */
	class Client extends WebViewClient{
	  @Override
	  public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    view.loadUrl(url);
	    return true;
	   }
	}
	
	public GiftBag(Context context) {
		super(context);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate() {
		// The layout and the views backBtn and webView2 are found by resource name, so the host
		// app must define them.
		activity.setLayout("customer_gift_layout");
		activity.findViewByName("backBtn").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				activity.finish();
			}
		});
		mProgressDialog = new ProgressDialog( activity );
		String q_id   = zhaosySDK.it.qid ;
		String game_id   = zhaosySDK.it.gameId ;
		// base_url comes from the shared SDK object, so it must already be set when this screen
		// opens.
		String _url = zhaosySDK.it.base_url + "/sdkapi/giftbag.html?q_id=" + q_id + "&game_id=" + game_id;
		webview = (WebView) activity.findViewByName( "webView2" );
		webview.getSettings().setJavaScriptEnabled(true);
		// Pages in this view can call backToApp through the name Android.
		webview.addJavascriptInterface(new WebAppInterface(), "Android");
		webview.getSettings().setDomStorageEnabled(true);
		webview.loadUrl(_url);
		webview.setDownloadListener( new MyDownLoadListener( activity ) );
	}
	
	private class WebAppInterface {
		@JavascriptInterface
		public void backToApp() {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			finish();
		}
	}
}
