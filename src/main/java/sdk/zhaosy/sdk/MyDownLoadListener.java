/*
 * Hands each download started in a web page to the system as an ACTION_VIEW intent for its URL,
 * launched from the activity given at construction; the user agent, content type and length are
 * not used.
 */
package sdk.zhaosy.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.DownloadListener;

/**
 * 网页中的下载交给系统（浏览器或下载管理）处理。
 */
public class MyDownLoadListener implements DownloadListener {
	private Activity activity;

	public MyDownLoadListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		Log.d("MyDownLoadListener", "下载地址：" + url);
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
