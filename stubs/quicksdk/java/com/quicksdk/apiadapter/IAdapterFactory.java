/* Stand-in for the host framework's API (not in this repo, served by no registry): only the members this adapter calls, plus the setters a game uses. */
package com.quicksdk.apiadapter;

public interface IAdapterFactory {
	ISdkAdapter adtSdk();

	IActivityAdapter adtActivity();

	IUserAdapter adtUser();

	IPayAdapter adtPay();

	IExtendAdapter adtExtend();
}
