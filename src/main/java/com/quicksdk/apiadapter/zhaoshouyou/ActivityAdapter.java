/*
 * Lifecycle hooks for the channel integration: onApplicationInit stores the application Context
 * and builds the shared log tag from the configured channel name, and the other hooks log their
 * names. The stored Context backs getResId until onDestroy clears it. onResume ends any payment
 * that PayAdapter marked as in progress. The single instance is reached through getInstance, which
 * reads it from a holder class.
 */
package com.quicksdk.apiadapter.zhaoshouyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;

public class ActivityAdapter implements IActivityAdapter {

	private static Context appContext;

	public static ActivityAdapter getInstance() {

		return AdapterHolder.instance;
	}

	/**
	 * Starts empty and is set by onApplicationInit, so channel name "demo" gives "channel.demo";
	 * classes that copy it into their own fields keep whatever value it held when they copied it.
	 */
	public static String logTag = "";

	// get resources
	public static int getResId(String name, String type) {
		// Looks up the id by resource name and type in the app's own package; it reads appContext,
		// so it only works between onApplicationInit and onDestroy.
		return appContext.getResources().getIdentifier(name, type,
				appContext.getPackageName());
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		Log.i(logTag, "onActivityResult");
	}

	@Override
	public void onApplicationInit(Context context) {
		ActivityAdapter.appContext = context;

		String channelName = AppConfig.getInstance().getConfigValue(
				"quicksdk_channel_name");

		logTag = "channel." + channelName;

		Log.i(logTag, "onApplicationInit");
	}

	@Override
	public void onCreate(Activity activity) {
		Log.i(logTag, "onCreate");
	}

	@Override
	public void onDestroy(Activity activity) {
		Log.i(logTag, "onDestroy");
		appContext = null;
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.i(logTag, "onNewIntent");
	}

	@Override
	public void onPause(Activity activity) {
		Log.i(logTag, "onPause");
	}

	@Override
	public void onRestart(Activity activity) {
		Log.i(logTag, "onRestart");
	}

	@Override
	public void onResume(Activity activity) {
		Log.i(logTag, "onResume");

		// Returning to the foreground clears the in-progress flag that PayAdapter.pay sets before
		// calling the channel.
		if (PayAdapter.getInstance().isAtPay()) {
			PayAdapter.getInstance().setAtPay(false);
		}

	}

	@Override
	public void onStart(Activity activity) {
		Log.i(logTag, "onStart");

	}

	@Override
	public void onStop(Activity activity) {
		Log.i(logTag, "onStop");

	}

	static class AdapterHolder {

		static ActivityAdapter instance = new ActivityAdapter();

		private AdapterHolder() {}
	}
}
