/*
 * Runs one scripted session against the adapter: printing notifiers are installed, then the game
 * activity's onCreate and SDK init, a login finished through the page's bridge with an id and
 * token the server issues, a role report read back from the captured log, the pay screen, and
 * finally logout and exit. The user field links the login notifier to the wait that follows the
 * login, so each step starts only once the one before it has been answered.
 */
package example;

import android.webkit.WebView;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.zhaoshouyou.ActivityAdapter;
import com.quicksdk.apiadapter.zhaoshouyou.GameHost;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import sdk.zhaosy.activity.SDKActivity;
import sdk.zhaosy.utils.Http;

/**
 * The start: plays the host framework's part under Robolectric (mvn -Pexample test), with the
 * channel server stand-in running. GameHost makes the app (ChannelApplication, from the manifest)
 * and a plain game Activity, calls onApplicationInit, and does Android's part: it builds each
 * SDKActivity screen the SDK starts and runs the looper. The login page's part is played here.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	/**
	 * Set only by the login notifier's onSuccess; run polls it until it is non-null to know the
	 * login is finished.
	 */
	private UserInfo user;
	private int reports;

	/**
	 * Every line gets the same prefix so the session can be told apart from Robolectric's own
	 * output.
	 */
	static void print(String line) {
		System.out.println("[example] " + line);
	}

	/**
	 * Must run after the GameHost constructor, which installs its own recording notifiers; this
	 * chain sets each kind again, so these printing ones are the last set. Each setter returns the
	 * QuickSDK instance, which is what lets the calls chain.
	 */
	private void setNotifiers() {
		QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
			public void onSuccess() {
				print("init: success");
			}

			public void onFailed(String message, String trace) {
				print("init: failed, " + message);
			}
		}).setLoginNotifier(new LoginNotifier() {
			public void onSuccess(UserInfo userInfo) {
				// Stored before printing so the wait after the login call sees a non-null user and
				// stops.
				user = userInfo;
				print("login: success, user id " + userInfo.getUID() + ", name " + userInfo.getUserName());
			}

			public void onCancel() {
				print("login: canceled");
			}

			public void onFailed(String message, String trace) {
				print("login: failed, " + message);
			}
		}).setLogoutNotifier(new LogoutNotifier() {
			public void onSuccess() {
				print("logout: success");
			}

			public void onFailed(String message, String trace) {
				print("logout: failed, " + message);
			}
		}).setPayNotifier(new PayNotifier() {
			public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
				print("pay: success, order " + sdkOrderID + ", cp order " + cpOrderID);
			}

			public void onCancel(String cpOrderID) {
				print("pay: canceled, cp order " + cpOrderID);
			}

			public void onFailed(String cpOrderID, String message, String trace) {
				print("pay: failed, cp order " + cpOrderID + ", " + message);
			}
		}).setExitNotifier(new ExitNotifier() {
			public void onSuccess() {
				print("exit: success");
			}

			public void onFailed(String message, String trace) {
				print("exit: failed, " + message);
			}
		}).setSwitchAccountNotifier(new SwitchAccountNotifier() {
			public void onSuccess(UserInfo userInfo) {
				print("switch account: success, user id " + userInfo.getUID());
			}

			public void onCancel() {
				print("switch account: canceled");
			}

			public void onFailed(String message, String trace) {
				print("switch account: failed, " + message);
			}
		});
	}

	/** The role report's answer, as UserAdapter logs it. */
	private String roleAnswer() {
		// Takes every captured log message, keeps those starting with the role-upload prefix and
		// reduces to the last one, so after two reports it gives the second report's line; with no
		// such line it gives null.
		return ShadowLog.getLogs().stream().map(log -> log.msg).filter(msg -> msg.startsWith("上传角色"))
				.reduce((first, second) -> second).orElse(null);
	}

	@Test
	public void run() throws Exception {
		// The GameHost constructor runs onApplicationInit on the app and builds the plain game
		// activity, so the log tag printed next is already set.
		GameHost host = new GameHost();
		setNotifiers();
		print("app " + host.app.getClass().getSimpleName() + ", log tag " + ActivityAdapter.logTag);
		// The activity adapter's onCreate comes before SDK init here, matching the order a host
		// would use.
		host.factory.adtActivity().onCreate(host.game);
		host.factory.adtSdk().init(host.game);

		// login: the login page sends the name typed to the server, which issues an id and a token
		SDKActivity login = host.opens(() -> host.factory.adtUser().login(host.game));
		// Waits, stepping the main looper 5 ms per round, until webView2 has a URL; until gives up
		// after 20 seconds of real time and fails with "timed out".
		WebView loginPage = host.page(login, "webView2", 5);
		print("login page " + loginPage.getUrl());
		String pageHost = loginPage.getUrl().substring(0, loginPage.getUrl().indexOf("/other/"));
		// The answer is parsed as JSON, and backToApp gets the user id, the user name, an empty
		// sub-account id and name, and the token, in that order; with the sub-account fields empty
		// the main account is the one that logs in, as LoginTest expects.
		new Http(pageHost + "/other/login", "user_name=player1", answer -> {
			try {
				JSONObject issued = new JSONObject(answer);
				GameHost.call(loginPage, "backToApp", issued.getString("user_id"), issued.getString("user_name"),
						"", "", issued.getString("user_token"));
			} catch (Exception e) {
				// The raw answer becomes the exception message, so a reply that is not the
				// expected JSON appears as it was received.
				throw new IllegalStateException(answer, e);
			}
		});
		// Polls with 5 ms looper steps until the login notifier has stored the user.
		host.until(() -> user != null, 5);

		// Every field CheckGameRoleInfo requires is filled in, so no "is empty" errors are logged;
		// the VIP level is not one of those fields.
		GameRoleInfo role = new GameRoleInfo();
		role.setServerID("7");
		role.setServerName("Server 7");
		role.setGameRoleID("501");
		role.setGameRoleName("Hero");
		role.setGameRoleLevel("12");
		role.setVipLevel("3");
		// false sends the report directly; AdapterTest shows that true routes it through a Loading
		// screen.
		host.factory.adtUser().setGameRoleInfo(host.game, role, false);
		// The report is answered asynchronously, so the log line is polled for rather than read at
		// once.
		host.until(() -> roleAnswer() != null, 5);
		print("role report: " + roleAnswer());

		OrderInfo order = new OrderInfo();
		order.setCpOrderID("cp-20261217-1");
		order.setGoodsID("gold60");
		order.setGoodsName("60 Gold");
		order.setCount(1);
		order.setAmount(6);
		order.setExtrasParams("extra");
		// The empty first argument makes the pay page use the cp order id as its order number, as
		// AdapterTest expects.
		SDKActivity pay = host.opens(() -> host.factory.adtPay().pay(host.game, "", "60 Gold", order, role));
		// The pay page is polled in 100 ms looper steps until its web view has a URL.
		print("pay page " + host.page(pay, "webView1", 100).getUrl());

		// Logout comes before exit; each one's outcome is printed by the notifiers set above.
		host.factory.adtUser().logout(host.game);
		host.factory.adtSdk().exit(host.game);
	}
}
