/*
 * Hands the QuickSDK framework this channel's adapters, with one method per adapter interface.
 * Each method returns that adapter's shared instance from getInstance, so repeated calls yield the
 * same object and state kept in an adapter is seen by all callers.
 */
package com.quicksdk.apiadapter.zhaoshouyou;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.apiadapter.IAdapterFactory;
import com.quicksdk.apiadapter.IExtendAdapter;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.apiadapter.IUserAdapter;

/**
 * 实现IAdapterFactory接口的适配器工厂类
 */

public class AdapterFactory implements IAdapterFactory {

	@Override
	public ISdkAdapter adtSdk() {

		return SdkAdapter.getInstance();
	}

	@Override
	public IActivityAdapter adtActivity() {
		return ActivityAdapter.getInstance();
	}

	@Override
	public IUserAdapter adtUser() {
		return UserAdapter.getInstance();
	}

	@Override
	public IPayAdapter adtPay() {
		return PayAdapter.getInstance();
	}

	@Override
	public IExtendAdapter adtExtend() {
		return ExtendAdapter.getInstance();
	}


}
