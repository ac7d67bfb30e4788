/*
 * Bridges QuickSDK payment requests to the channel SDK. pay stores the order, marks a payment in
 * progress and calls the channel's pay with a PayCallback, which routes the result code to
 * paySuccessed or payFailed. These report to QuickSDK's pay notifier when one is registered,
 * reading the order stored by the latest pay call. The channel SDK object comes from SdkAdapter
 * and is only set after init succeeds.
 */
package com.quicksdk.apiadapter.zhaoshouyou;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import sdk.zhaosy.sdk.zhaosySDK;

public class PayAdapter implements IPayAdapter {
	private String logTag = ActivityAdapter.logTag;
	private OrderInfo orderInfo;
	/**
	 * True from the channel pay call until an exception in pay or the next
	 * ActivityAdapter.onResume.
	 */
	private boolean atPay;
	private String orderId;

	public static PayAdapter getInstance() {
		return AdapterHolder.instance;
	}
	
	public boolean isAtPay() {
		return atPay;
	}

	public void setAtPay(boolean atPay) {
		this.atPay = atPay;
	}

	@Override
	public void pay(final Activity activity, String productCode,
			String productName, OrderInfo orderInfo,
			GameRoleInfo gameRoleInfo) {
		Log.d(logTag, "pay");
		// A missing order is reported without touching the channel SDK, through the payFailed
		// overload that tolerates a null orderInfo.
		if (orderInfo == null) {
			Log.e(logTag, "pay orderInfo is null error, return");
			payFailed("没有订单信息");
			return;
		}

		// productCode becomes the order id sent to the channel; when it is empty, getOrderId falls
		// back to the CP order id.
		this.orderId = productCode;
		this.orderInfo = orderInfo;

		try {
			CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);
			String channelOrderId = productName;
			Log.d(logTag, "channelOrderID======" + channelOrderId);
			Log.d(logTag, "getOrderId()======" + getOrderId());
			atPay = true;
			// The cast drops the fraction, so an amount of 6.5 is sent as 6.
			int amount = (int) orderInfo.getAmount();
			Log.d(logTag, "roleInfo.getServerID()======="
					+ gameRoleInfo.getServerID());
			int serverID = 0;
			// A non-numeric server id such as "s1" leaves serverID at 0 rather than aborting the
			// payment.
			try {
				serverID = Integer.parseInt(gameRoleInfo.getServerID());
			} catch (Exception e) {
			}

			SdkAdapter.getInstance().sdk.pay(amount, serverID, gameRoleInfo.getGameRoleID(),
					gameRoleInfo.getGameRoleName(), orderInfo.getGoodsID(),
					getOrderId(), new PayCallback(this));

		} catch (Exception e) {
			// Any exception, including one thrown because SdkAdapter has no channel SDK object
			// yet, clears the in-progress flag and is reported as a failure.
			atPay = false;
			ExCollector.reportError(e, ExNode.PAY);
			payFailed(e);
		}

	}

	public String getCallbackURL() {
		return AppConfig.getInstance().getConfigValue("callbackUrl");
	}

	@Override
	public String getPayParams() {
		return null;
	}

	public String getGoodsDes() {
		String goodsDes = "";
		// A count of 1 gives just the goods name; a count of 3 with the name "Gem" gives "3Gem".
		if (orderInfo.getCount() != 1) {
			goodsDes += orderInfo.getCount();
		}
		goodsDes += orderInfo.getGoodsName();
		return goodsDes;
	}

	public void payFailed(String msg) {
		Log.e(logTag, "pay failed: " + msg);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance()
					.getPayNotifier()
					.onFailed(orderInfo == null ? "" : orderInfo.getCpOrderID(),
							msg == null ? "" : msg, "");
		}
	}

	public void payFailed(Throwable ex) {
		Log.e(logTag, "pay failed");
		SdkAdapter.printThrowableInfo(ex);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance()
					.getPayNotifier()
					.onFailed(orderInfo.getCpOrderID(), ex.getMessage(), "");
		}
	}

	public void paySuccessed() {
		Log.d(logTag, "pay success");
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance()
					.getPayNotifier()
					.onSuccess(orderId, orderInfo.getCpOrderID(),
							orderInfo.getExtrasParams());
		}
	}

	public void payCanceled() {
		Log.d(logTag, "pay canceled");
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier()
					.onCancel(orderInfo.getCpOrderID());
		}
	}

	public String getOrderId() {
		return TextUtils.isEmpty(orderId) ? orderInfo.getCpOrderID() : orderId;
	}

	@Override
	public void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
		
	}

	static class AdapterHolder {

		static PayAdapter instance = new PayAdapter();

		private AdapterHolder() {}
	}

	static class PayCallback implements zhaosySDK.ISDKPay {
		final PayAdapter adapter;

		PayCallback(PayAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onPay(int resultCode) {
			// Only result code 100 counts as success; every other code reports a failure with a
			// fixed message.
			if (resultCode == 100) {
				this.adapter.paySuccessed();
				return;
			}
			this.adapter.payFailed("充值失败");
		}
	}
}
