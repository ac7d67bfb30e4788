/*
 * Channel SDK setup and exit handling for QuickSDK. init starts the channel SDK with an
 * InitCallback, whose onInit stores the returned SDK object for PayAdapter and then reports
 * success. Init and exit outcomes go to the matching QuickSDK notifier only when one is
 * registered. exit contacts no channel service and reports success at once, and isShowExitDialog
 * returns false.
 */
package com.quicksdk.apiadapter.zhaoshouyou;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;

import java.io.PrintWriter;
import java.io.StringWriter;

import sdk.zhaosy.sdk.zhaosySDK;

public class SdkAdapter implements ISdkAdapter {

	public static SdkAdapter getInstance() {
		return AdapterHolder.instance;
	}

	zhaosySDK sdk;// 初始化成功后由回调赋值

	/**
	 * Read from ActivityAdapter.logTag when this class loads, so it keeps the tag as it was at
	 * that moment.
	 */
	private static String logTag = ActivityAdapter.logTag;

	private boolean showExitDialog = false;

	/**
	 * Writes the full stack trace to the error log as one entry, placed between begin and end
	 * markers.
	 */
	public static void printThrowableInfo(Throwable throwable) {
		Log.e(logTag, "====printThrowableInfo begin====");
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		throwable.printStackTrace(printWriter);
		Log.e(logTag, writer.toString());
		Log.e(logTag, "====printThrowableInfo end====");
	}

	@Override
	public void exit(Activity activity) {
		Log.d(logTag, "exit");
		// exitSuccessed only notifies, so the catch handles an exception thrown by the notifier
		// and turns it into an exit failure.
		try {
			exitSuccessed();
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.EXIT);
			exitFailed(e);
		}
	}

	public void exitFailed(String errMsg) {
		Log.e(logTag, "exit failed :" + errMsg);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance()
					.getExitNotifier()
					.onFailed(errMsg == null ? "" : errMsg, "");
		}
	}

	public void exitFailed(Throwable ex) {
		Log.e(logTag, "exit failed");
		printThrowableInfo(ex);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance()
					.getExitNotifier()
					.onFailed(ex.getMessage(), "");
		}
	}

	public void exitSuccessed() {
		Log.d(logTag, "exit successed");
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onSuccess();
		}
	}

	@Override
	public String getChannelSdkVersion() {
		return "1.3.1";
	}

	@Override
	public String getSdkSubVersion() {
		return "2";
	}

	@Override
	public void init(Activity activity) {
		Log.d(logTag, "init");
		try {
			// Success is reported only through the InitCallback. A synchronous throw from
			// Init is reported as a failure here.
			zhaosySDK.Init(activity, new InitCallback(this));

		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.INIT);
			initFailed(e);
		}
	}

	/**
	 * Substitutes an empty message for null; the Throwable overload instead logs the stack trace
	 * and passes on its message.
	 */
	public void initFailed(String errMsg) {
		Log.e(logTag, "init failed:" + errMsg);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance()
					.getInitNotifier()
					.onFailed(errMsg == null ? "" : errMsg, "");
		}
	}

	public void initFailed(Throwable ex) {
		Log.e(logTag, "init failed");
		printThrowableInfo(ex);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance()
					.getInitNotifier()
					.onFailed(ex.getMessage(), "");
		}
	}

	public void initSuccessed() {
		Log.d(logTag, "init successed");
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onSuccess();
		}
	}

	@Override
	public boolean isShowExitDialog() {
		// Returns false, since nothing in this class changes the field.
		return this.showExitDialog;
	}

	@Override
	public void checkUpdate(Activity activity) {

	}

	static class AdapterHolder {

		static SdkAdapter instance = new SdkAdapter();

		private AdapterHolder() {}
	}

	static class InitCallback implements zhaosySDK.ISDKInit {
		final SdkAdapter adapter;

		InitCallback(SdkAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onInit(zhaosySDK sdk) {
			// The SDK object is stored before success is reported, so a listener that starts a
			// payment from onSuccess finds it already set.
			adapter.sdk = sdk;
			adapter.initSuccessed();
		}
	}
}
