package com.quicksdk.apiadapter.zhaoshouyou;

import sdk.zhaosy.sdk.zhaosySDK;

class SdkAdapter$1 implements zhaosySDK.ISDKInit
{

	  final SdkAdapter adapter;
	SdkAdapter$1(SdkAdapter adapter)
	  {
		this.adapter = adapter;
	  }

	@Override
	public void onInit(zhaosySDK sdk) {
		// Assigned before success is reported, so callers reacting to init success can already
		// pay.
		adapter.sdk = sdk;
	    adapter.initSuccessed();
	}
}
