/*
 * Extension hook that supports no functions: isFunctionSupported returns false for every id, and
 * callFunction only logs the id and returns an empty string.
 */
package com.quicksdk.apiadapter.zhaoshouyou;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.apiadapter.IExtendAdapter;

public class ExtendAdapter implements IExtendAdapter {

	/**
	 * Copied once when the singleton is built, so later changes to ActivityAdapter.logTag are not
	 * seen here.
	 */
	private String logTag = ActivityAdapter.logTag;

	public static ExtendAdapter getInstance() {
		return AdapterHolder.instance;
	}

	@Override
	public String callFunction(Activity activity, int funcId) {
		
		Log.d(logTag,"callFunction:" + funcId);
		return "";
	}

	@Override
	public boolean isFunctionSupported(int funcId) {
		return false;
	}

	static class AdapterHolder {

		static ExtendAdapter instance = new ExtendAdapter();

		private AdapterHolder() {}
	}
}
