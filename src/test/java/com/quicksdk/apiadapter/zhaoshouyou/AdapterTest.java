/*
 * Robolectric tests that drive the adapters through GameHost, which records each notifier callback
 * as a string such as "pay.onSuccess [p-1, cp-1, extra]" and builds the screens the SDK starts.
 * They check application init, the channel and game ids read from the APK, role reports and their
 * event numbers, the pay page URL and its bridge, and logout, exit, account switching and extend
 * calls.
 */
package com.quicksdk.apiadapter.zhaoshouyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sdk.zhaosy.activity.SDKActivity;

@RunWith(RobolectricTestRunner.class)
public class AdapterTest {

	/**
	 * Fills every required role field; the server name is "s" plus the id, so "7" gives "s7".
	 */
	static GameRoleInfo role(String name, String serverId) {
		GameRoleInfo role = new GameRoleInfo();
		role.setGameRoleID("501");
		role.setGameRoleName(name);
		role.setServerID(serverId);
		role.setServerName("s" + serverId);
		role.setGameRoleLevel("12");
		role.setVipLevel("3");
		return role;
	}

	/**
	 * An amount of 6.99 is used so the pay test can check that product_price comes out as 6.
	 */
	static OrderInfo order() {
		OrderInfo order = new OrderInfo();
		order.setCpOrderID("cp-1");
		order.setGoodsID("g1");
		order.setGoodsName("Gold");
		order.setCount(1);
		order.setAmount(6.99);
		order.setExtrasParams("extra");
		return order;
	}

	/**
	 * Needs an exact match against some captured log message, not a prefix match.
	 */
	static boolean logged(String text) {
		return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals(text));
	}

	@Test
	public void applicationInitSetsTheTagAndFindsResources() throws Exception {
		GameHost host = new GameHost();
		assertEquals("channel.zhaoshouyou", ActivityAdapter.logTag);
		// getResId is expected to be non-zero and equal to what Resources.getIdentifier gives for
		// the app's own package.
		int layout = ActivityAdapter.getResId("pay_layout", "layout");
		assertNotEquals(0, layout);
		assertEquals(host.app.getResources().getIdentifier("pay_layout", "layout", host.app.getPackageName()), layout);
	}

	@Test
	public void initReportsSuccessAndAThrowReportsFailure() throws Exception {
		GameHost host = new GameHost();
		host.factory.adtSdk().init(host.game);
		assertEquals("init.onSuccess", host.last());
		// A null activity is expected to be reported through the init notifier's onFailed rather
		// than thrown to the caller.
		host.factory.adtSdk().init(null);
		assertTrue(host.last(), host.last().startsWith("init.onFailed"));
	}

	@Test
	public void initReadsTheChannelAndGameIdsFromTheApk() throws Exception {
		GameHost host = new GameHost();
		// The channel id is written with surrounding whitespace and a newline, yet the login URL
		// must contain q_id=77, so the value has to be trimmed when it is read.
		host.apk("zhaosy_channelid", " 77\n", "zhaosy_gameid", "g9");
		host.factory.adtSdk().init(host.game);
		SDKActivity login = host.opens(() -> host.factory.adtUser().login(host.game));
		assertTrue(host.page(login, "webView2", 5).getUrl().contains("login.html?q_id=77&game_id=g9&"));
	}

	@Test
	public void roleReportSendsEventOneThenThreeAndUpdatesThroughLoading() throws Exception {
		GameHost host = new GameHost();
		host.login("10001", "bob", "", "");
		// The first report after login is expected as event 1 and later ones as event 3; a name
		// containing & and + is expected back unchanged in the answer, which tests its encoding.
		host.factory.adtUser().setGameRoleInfo(host.game, role("Hero & Co+1", "7"), false);
		host.until(() -> logged("上传角色成功,role Hero & Co+1 saved, event 1"), 5);
		host.factory.adtUser().setGameRoleInfo(host.game, role("Hero", "7"), false);
		host.until(() -> logged("上传角色成功,role Hero saved, event 3"), 5);
		// With true the report goes through a Loading screen, is expected as event 2, and that
		// screen must be finishing once the answer arrives.
		SDKActivity loading = host.opens(() -> host.factory.adtUser().setGameRoleInfo(host.game, role("Hero2", "7"), true));
		host.until(() -> logged("上传角色成功,role Hero2 saved, event 2"), 5);
		assertTrue(loading.isFinishing());
	}

	@Test
	public void roleReportWithoutAnAnswerReportsFailure() throws Exception {
		GameHost host = new GameHost();
		host.factory.adtSdk().init(host.game); // not logged in: no server address yet
		host.factory.adtUser().setGameRoleInfo(host.game, role("Hero", "7"), false);
		// The direct path and the Loading path are both expected to log the same failure line.
		host.until(() -> logged("上传角色失败,角色上报失败！"), 5);
		// Clearing the log keeps the second wait from matching the first failure line.
		ShadowLog.clear();
		host.opens(() -> host.factory.adtUser().setGameRoleInfo(host.game, role("Hero", "7"), true));
		host.until(() -> logged("上传角色失败,角色上报失败！"), 5);
	}

	@Test
	public void invalidRolesAreRefusedWithTheirCode() throws Exception {
		GameHost host = new GameHost();
		host.login("10001", "bob", "", "");
		// Refusals are checked without any until, so they have to happen synchronously: an empty
		// role name is logged and shown as a toast, and server id "0" gets its own server_id
		// message.
		host.factory.adtUser().setGameRoleInfo(host.game, role("", "7"), false);
		assertTrue(logged("上传角色失败,参数非法！"));
		assertEquals("参数非法！", ShadowToast.getTextOfLatestToast());
		host.factory.adtUser().setGameRoleInfo(host.game, role("Hero", "0"), false);
		assertTrue(logged("上传角色失败,server_id 参数非法！"));
	}

	@Test
	public void payLoadsThePayPageAndItsReturnReportsSuccess() throws Exception {
		GameHost host = new GameHost();
		host.login("10001", "bob", "20002", "bob-2");
		// "p-1" is expected as order_number, and isAtPay must already be true when pay returns.
		SDKActivity pay = host.opens(() -> host.factory.adtPay().pay(host.game, "p-1", "Gold", order(), role("Hero", "7")));
		assertTrue(PayAdapter.getInstance().isAtPay());
		String url = host.page(pay, "webView1", 100).getUrl();
		// The token comes from the login ("token-" plus the main id), mem_id is the sub-account
		// 20002, and product_price 6 comes from the amount 6.99.
		assertTrue(url, url.startsWith("https://api.sdkhost.example/game/payh5/?token=token-10001&app_id=YOUR_GAME_ID&mem_id=20002&product_price=6&product_id=g1&"));
		assertTrue(url, url.endsWith("&role_id=501&role_name=Hero&mem_name=bob-2&server_id=7&server_name=7&order_number=p-1"));

		WebView page = (WebView) pay.findViewByName("webView1");
		// With the page moved to another host, neither bridge call may finish the screen or start
		// anything; the looper is idled first so that posted work is counted too.
		page.loadUrl("https://other.example/page"); // another site's page gets no answer
		GameHost.call(page, "backToApp");
		GameHost.call(page, "backToPay", "alipays://platformapi/startapp?x=1");
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(pay.isFinishing());
		assertNull(shadowOf(host.app).getNextStartedActivity());

		page.loadUrl(url);
		// The bridge is called from a separate thread and joined, so the callbacks must cope with
		// being invoked off the main thread.
		Thread bridge = new Thread(() -> { // the page calls on a thread of its own
			try {
				GameHost.call(page, "backToApp");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		bridge.start();
		bridge.join();
		// backToApp on the pay page is expected to report the sub-account login first, then pay
		// success once the screen is finishing.
		assertEquals("login.onSuccess [20002, bob-2]", host.last());
		host.until(() -> pay.isFinishing(), 1);
		assertEquals("pay.onSuccess [p-1, cp-1, extra]", host.last());
		// onResume is expected to clear the at-pay flag.
		host.factory.adtActivity().onResume(host.game);
		assertFalse(PayAdapter.getInstance().isAtPay());
	}

	@Test
	public void payPageHandsPayLinksToTheSystemAndTheBackKeyCloses() throws Exception {
		GameHost host = new GameHost();
		host.login("10001", "bob", "", "");
		SDKActivity pay = host.opens(() -> host.factory.adtPay().pay(host.game, "", "Gold", order(), role("Hero", "7")));
		WebView page = host.page(pay, "webView1", 100);
		// With an empty first pay argument, order_number falls back to the cp order id.
		assertTrue(page.getUrl().endsWith("&order_number=cp-1"));
		GameHost.call(page, "backToPay", "alipays://platformapi/startapp?x=1");
		// GameHost.until moves every started intent that does not target SDKActivity into
		// host.system, which is where this link is expected to land as a VIEW intent.
		host.until(() -> !host.system.isEmpty(), 1);
		assertEquals(Intent.ACTION_VIEW, host.system.get(0).getAction());
		assertEquals("alipays://platformapi/startapp?x=1", host.system.get(0).getDataString());
		pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void payWithoutOrderOrBeforeInitFails() throws Exception {
		GameHost host = new GameHost();
		host.factory.adtSdk().init(host.game);
		// A null order is expected to fail with the message 没有订单信息 and an empty trace.
		host.factory.adtPay().pay(host.game, "p-1", "Gold", null, role("Hero", "7"));
		assertTrue(host.last(), host.last().matches("pay.onFailed \\[.*, 没有订单信息, \\]"));
		// Clearing the sdk field makes the adapter look uninitialised; pay must then fail with the
		// cp order id as the first argument and leave isAtPay false.
		SdkAdapter.getInstance().sdk = null;
		host.factory.adtPay().pay(host.game, "p-1", "Gold", order(), role("Hero", "7"));
		assertTrue(host.last(), host.last().startsWith("pay.onFailed [cp-1, "));
		assertFalse(PayAdapter.getInstance().isAtPay());
	}

	@Test
	public void logoutExitSwitchAccountAndExtend() throws Exception {
		GameHost host = new GameHost();
		host.login("10001", "bob", "", "");
		assertEquals("10001", host.factory.adtUser().getUserInfo(host.game).getUID());
		host.factory.adtUser().logout(host.game);
		assertEquals("logout.onSuccess", host.last());
		assertNull(host.factory.adtUser().getUserInfo(host.game));
		// Calling switchAccountSuccessed directly is expected to reach the switch notifier with
		// the new id and name.
		UserAdapter.getInstance().switchAccountSuccessed(host.game, "10002", "amy", "t2");
		assertEquals("switch.onSuccess [10002, amy]", host.last());
		host.factory.adtSdk().exit(host.game);
		assertEquals("exit.onSuccess", host.last());
		// Function 101 is expected to return an empty string and to be reported as unsupported.
		assertEquals("", host.factory.adtExtend().callFunction(host.game, 101));
		assertFalse(host.factory.adtExtend().isFunctionSupported(101));
	}
}
