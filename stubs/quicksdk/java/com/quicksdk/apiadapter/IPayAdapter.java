/* Stand-in for the host framework's API (not in this repo, served by no registry): only the members this adapter calls, plus the setters a game uses. */
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public interface IPayAdapter {
	void pay(Activity activity, String productCode, String productName, OrderInfo orderInfo,
			GameRoleInfo gameRoleInfo);

	String getPayParams();

	void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo);
}
