package sdk.zhaosy.sdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import sdk.zhaosy.activity.ISDKActivity;
import sdk.zhaosy.utils.Encode;

public class Account extends ISDKActivity{
    private WebView webview;
	private ProgressDialog mProgressDialog;
	private zhaosySDK sdk;

	public Account(Context context, zhaosySDK sdk) {
		super(context);
		this.sdk=sdk;
	}
	private String TAG = "AccountView";
	@Override
	public void onResume() {
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	@Override
	protected void onCreate() {
		activity.setLayout("customer_service_layout");
		RelativeLayout title = (RelativeLayout) activity.findViewByName("RelativeLayout01");
		ViewGroup.LayoutParams layoutParams = title.getLayoutParams();
		// Height 0 hides the header of the layout it shares with CustomerService.
		layoutParams.height=0;
		title.setLayoutParams(layoutParams);
		
		mProgressDialog = new ProgressDialog(activity);
		
		// The time in milliseconds goes in as timeStamp; user_name and sub_name are URL-encoded,
		// the other values are appended as they are.
		long timeStamp = System.currentTimeMillis();
		String url = sdk.sdk_url+ "/other/float/float.html?q_id="+sdk.qid+
				"&user_name=" + Encode.URLEncode(sdk.username())+
				"&user_id=" + sdk.user_id+
				"&game_id=" + sdk.gameId+
				"&user_token=" + sdk.user_token+
				"&sub_id=" + sdk.sub_id+
				"&sub_name=" + Encode.URLEncode(sdk.sub_name)+
				"&deviceType=andsdk"+   
				"&timeStamp=" + timeStamp;
	
		webview = (WebView) activity.findViewByName("webView2");
		webview.getSettings().setJavaScriptEnabled(true);
		webview.addJavascriptInterface(new WebAppInterface(), "Android");
		webview.getSettings().setDomStorageEnabled(true);
		webview.loadUrl(url);
			
		webview.setDownloadListener(new MyDownLoadListener(activity));

		webview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url.startsWith("zhaosy://")) {
			            try {
							Log.e(TAG, "转发访问的url地址：" + url);
			                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			            } catch (Exception e) {
			            	Log.e(TAG, "error：" + e);
			            }
			        } else {
			            view.loadUrl(url);
			        }
			        return true;
				}

				@Override
				public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						mProgressDialog.show();
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						mProgressDialog.dismiss();
					}
				});
	}
	private   class WebAppInterface {

		@JavascriptInterface
		public void backToApp() {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// Dismisses the dialog before finish, so none stays attached to the closing activity.
			finish();
		}

	}


	class Client extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}


	}
}
