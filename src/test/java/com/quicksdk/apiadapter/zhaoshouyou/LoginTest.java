/*
 * Drives login through GameHost's page bridge and checks the sub-account result, the float button
 * that appears afterwards, the toast shown for a channel id that is not a number, and the failure
 * reported when login runs before init.
 */
package com.quicksdk.apiadapter.zhaoshouyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sdk.zhaosy.activity.SDKActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void loginPageReturnsTheSubAccountAndShowsTheFloatButton() throws Exception {
		GameHost host = new GameHost();
		host.factory.adtSdk().init(host.game);
		SDKActivity login = host.opens(() -> host.factory.adtUser().login(host.game));
		WebView page = host.page(login, "webView2", 5);
		assertTrue(page.getUrl(), page.getUrl().startsWith(
				"https://api.sdkhost.example/other/login.html?q_id=0&game_id=YOUR_GAME_ID&"));

		// The sub-account id is padded with spaces and is expected back trimmed as 20002, reported
		// in place of the main account.
		GameHost.call(page, "backToApp", "10001", "bob", " 20002 ", "bob-2", "t1");
		host.until(() -> host.user != null, 1);
		assertEquals("login.onSuccess [20002, bob-2]", host.last());
		assertTrue(login.isFinishing());
		// After a successful login a window holding the floating button must sit over the game.
		assertNotNull(host.floatWindow());
	}

	@Test
	public void withoutSubAccountTheMainOneLogsIn() throws Exception {
		GameHost host = new GameHost();
		host.login("10001", "bob", "", "");
		assertEquals("login.onSuccess [10001, bob]", host.last());
	}

	@Test
	public void channelIdThatIsNotANumberGetsTheFailureToast() throws Exception {
		GameHost host = new GameHost();
		// A channel id of "abc" is expected to produce the failure toast, and no user reaches the
		// login notifier.
		host.apk("zhaosy_channelid", "abc");
		host.factory.adtSdk().init(host.game);
		host.opens(() -> host.factory.adtUser().login(host.game));
		host.until(() -> ShadowToast.getTextOfLatestToast() != null, 5);
		assertEquals("初始化失败！请检查网络后，重启应用！", ShadowToast.getTextOfLatestToast());
		assertNull(host.user);
	}

	@Test
	public void loginBeforeInitFails() throws Exception {
		GameHost host = new GameHost();
		// Clearing sdk simulates a missing init; login is expected to report onFailed right away.
		SdkAdapter.getInstance().sdk = null;
		host.factory.adtUser().login(host.game);
		assertTrue(host.last(), host.last().startsWith("login.onFailed"));
	}
}
