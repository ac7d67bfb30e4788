/*
 * Opens the customer-service page for the current q_id in a WebView inside SDKActivity. JavaScript
 * and DOM storage are on, a progress dialog shows while each page loads, and both the back button
 * and the page's backToApp call dismiss it before closing. Links with the alipay, weixin, mailto
 * and tel schemes go to other apps; all other links stay in the WebView.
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

import sdk.zhaosy.activity.ISDKActivity;

public class CustomerService  extends ISDKActivity {
	private WebView webview;
	private ProgressDialog mProgressDialog;

	public CustomerService(Context context) {
		super(context);
	}

	@Override
	protected void onCreate() {
		activity.setLayout("customer_service_layout");
		activity.findViewByName("backBtn").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first keeps a showing dialog from staying attached to the finishing
				// activity.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				activity.finish();
			}
		});
		mProgressDialog = new ProgressDialog(activity);
		String q_id= zhaosySDK.it.qid;
		// q_id is appended without encoding.
		final String url = zhaosySDK.it.base_url
				+ "/sdkapi/server.html?q_id="+ q_id;
		
		webview = (WebView) activity.findViewByName("webView2");
		webview.getSettings().setJavaScriptEnabled(true);
		webview.addJavascriptInterface(new WebAppInterface(), "Android");
		webview.getSettings().setDomStorageEnabled(true);
		webview.loadUrl(url);

		webview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Log.e("ContentValues", "访问的url地址：" + url);
					// The alipays, alipay, weixins, weixin, mailto and tel schemes open through an
					// ACTION_VIEW intent; if no app can take one, startActivity throws and the
					// error is only logged. Other URLs load in this view, and returning true stops
					// the WebView's own handling.
					if (url.startsWith("alipays://") || url.startsWith("alipay://") || url.startsWith("weixin://") || url.startsWith("weixins://") || url.startsWith("mailto:") || url.startsWith("tel:")) {
			            try {
							Log.e("ContentValues", "转发访问的url地址：" + url);
			                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			            } catch (Exception e) {
			            	Log.e("ContentValues", "error：" + e);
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
						// The dialog can also be dismissed earlier by the back button or
						// backToApp, whichever comes first.
						mProgressDialog.dismiss();
					}
				});
	}

	private   class WebAppInterface {

		@JavascriptInterface
		public void backToApp() {
			// Called from page scripts as Android.backToApp().
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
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
