/*
 * Robolectric tests of the screens opened after login: the floating button's sliding and tucking
 * and its account centre, the customer service and gift bag pages, password changes, role creation
 * through Loading, and Loading's countdown and button. Each test logs in through GameHost first,
 * and outside links and downloads are checked through the intents GameHost collects in system.
 */
package sdk.zhaosy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.quicksdk.apiadapter.zhaoshouyou.ActivityAdapter;
import com.quicksdk.apiadapter.zhaoshouyou.GameHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sdk.zhaosy.activity.SDKActivity;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Builds an event at (x, 100) with zero times and no meta state and dispatches it straight to
	 * the view.
	 */
	static void touch(View view, int action, int x) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 100, 0));
	}

	@Test
	public void floatButtonSlidesToTheEdgeTucksAndOpensTheAccountCentre() throws Exception {
		GameHost host = new GameHost();
		host.login("10001", "bob", "20002", "bob-2");
		View window = host.floatWindow();
		View button = window.findViewById(ActivityAdapter.getResId("Button01", "id"));
		View menu = window.findViewById(ActivityAdapter.getResId("Button02", "id"));
		WindowManager.LayoutParams place = (WindowManager.LayoutParams) window.getLayoutParams();
		// Idle, the button is expected to slide half its width past the screen edge.
		host.until(() -> button.getX() < 0, 1000);
		assertEquals(-button.getWidth() / 2, (int) button.getX());

		// Moving from x 10 to 110 moves the window by 100 and brings the button back to 0; on
		// release the window is at 70, then it keeps sliding toward the edge until it comes to
		// rest at -20.
		touch(button, MotionEvent.ACTION_DOWN, 10);
		touch(button, MotionEvent.ACTION_MOVE, 110);
		assertEquals(0, (int) button.getX());
		assertEquals(100, place.x);
		touch(button, MotionEvent.ACTION_UP, 110);
		assertEquals(70, place.x);
		host.until(() -> place.x <= 0, 20);
		assertEquals(-20, place.x);

		// One click on the button shows the menu; clicking the menu opens the account centre,
		// whose URL carries the user, token and sub account.
		button.performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		SDKActivity account = host.opens(() -> menu.performClick());
		WebView page = host.page(account, "webView2", 1);
		assertTrue(page.getUrl(), page.getUrl().startsWith("https://api.sdkhost.example/other/float/float.html?q_id=0"
				+ "&user_name=bob&user_id=10001&game_id=YOUR_GAME_ID&user_token=token-10001&sub_id=20002&sub_name=bob-2&"));
		// The account screen's RelativeLayout01 is expected to be collapsed to height 0.
		assertEquals(0, account.findViewByName("RelativeLayout01").getLayoutParams().height);

		// A link with a non-web scheme and a download are both handed to the system, and they are
		// expected in that order.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "zhaosy://open?game=1");
		shadowOf(page).getDownloadListener().onDownloadStart("https://api.sdkhost.example/a.apk", "", "", "", 1);
		host.until(() -> host.system.size() == 2, 1);
		assertEquals("zhaosy://open?game=1", host.system.get(0).getDataString());
		assertEquals("https://api.sdkhost.example/a.apk", host.system.get(1).getDataString());
		GameHost.call(page, "backToApp");
		assertTrue(account.isFinishing());
	}

	@Test
	public void customerServiceAndGiftBagLoadTheirPagesAndClose() throws Exception {
		GameHost host = new GameHost();
		host.login("10001", "bob", "", "");
		SDKActivity service = host.opens(() -> new CustomerService(host.game));
		WebView page = host.page(service, "webView2", 1);
		assertEquals("https://api.sdkhost.example/sdkapi/server.html?q_id=0", page.getUrl());
		// A tel: link must be reported as handled and passed to the system.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:10086"));
		host.until(() -> host.system.size() == 1, 1);
		assertEquals("tel:10086", host.system.get(0).getDataString());
		service.findViewByName("backBtn").performClick();
		assertTrue(service.isFinishing());

		SDKActivity gifts = host.opens(() -> new GiftBag(host.game));
		page = host.page(gifts, "webView2", 1);
		assertEquals("https://api.sdkhost.example/sdkapi/giftbag.html?q_id=0&game_id=YOUR_GAME_ID", page.getUrl());
		shadowOf(page).getDownloadListener().onDownloadStart("https://api.sdkhost.example/gift.apk", "", "", "", 1);
		host.until(() -> host.system.size() == 2, 1);
		assertEquals(Intent.ACTION_VIEW, host.system.get(1).getAction());
		gifts.findViewByName("backBtn").performClick();
		assertTrue(gifts.isFinishing());
	}

	/**
	 * Fills the old, new and confirm fields (pwssword, pwssword1, pwssword2) and clicks the
	 * button.
	 */
	static void change(SDKActivity screen, String old, String fresh, String confirm) {
		((EditText) screen.findViewByName("pwssword")).setText(old);
		((EditText) screen.findViewByName("pwssword1")).setText(fresh);
		((EditText) screen.findViewByName("pwssword2")).setText(confirm);
		screen.findViewByName("button").performClick();
	}

	@Test
	public void changePasswordChecksTheOldOneAndStoresTheNewOne() throws Exception {
		GameHost host = new GameHost();
		host.login("10001", "bob", "", "");
		SDKActivity screen = host.opens(() -> new ChangePassword(host.game));
		// With no password stored, an empty old password is accepted; once it is changed to n1,
		// the empty old password is refused again.
		change(screen, "wrong", "n1", "n1");
		assertEquals("旧密码不对！", ShadowToast.getTextOfLatestToast());
		change(screen, "", "n1", "n2");
		assertEquals("确认新密码不一至！", ShadowToast.getTextOfLatestToast());
		change(screen, "", "n1", "n1");
		// Polls until the SDK's stored password reads n1, because the change is applied only after
		// the server answers.
		host.until(() -> "n1".equals(zhaosySDK.it.password()), 1);
		assertEquals("password changed for bob", ShadowToast.getTextOfLatestToast());
		change(screen, "", "n2", "n2");
		assertEquals("旧密码不对！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void createPlayerReportsTheRoleThroughLoading() throws Exception {
		GameHost host = new GameHost();
		host.login("10001", "bob", "", "");
		// createPlayer is expected to open a Loading screen, show the server's answer as a toast,
		// then finish.
		SDKActivity loading = host.opens(() -> zhaosySDK.it.createPlayer("601", "Mage & Co", 7));
		host.until(() -> "role Mage & Co saved, event 2".equals(ShadowToast.getTextOfLatestToast()), 5);
		assertTrue(loading.isFinishing());
	}

	@Test
	public void loadingCountsDownThenSendsAndItsButtonCloses() throws Exception {
		GameHost host = new GameHost();
		host.login("10001", "bob", "", "");
		// The Loading constructor starts its screen, so opens is given an empty action and only
		// waits for that screen to be built.
		Loading loading = new Loading(host.game, "wait");
		SDKActivity screen = host.opens(() -> { });
		TextView message = (TextView) screen.findViewByName("textView");
		List<String> answers = new ArrayList<>();
		// A count of 2 shows "wait(2)" and then "wait(1)" before the request goes out; the answer
		// must start with status 100, and the screen must then be finishing.
		loading.http(zhaosySDK.it.base_url + "/channel/geturl", "q_id=5", answers::add, 2);
		host.until(() -> message.getText().toString().equals("wait(2)"), 30);
		host.until(() -> message.getText().toString().equals("wait(1)"), 30);
		host.until(() -> !answers.isEmpty(), 100);
		assertTrue(answers.get(0), answers.get(0).startsWith("{\"status\":100,"));
		assertTrue(screen.isFinishing());

		Loading second = new Loading(host.game, "wait");
		SDKActivity other = host.opens(() -> { });
		// The handler records whether the screen was already finishing, and the test expects
		// "closed", so the button closes the screen before it runs the handler.
		second.setButtonEvent("Skip", v -> answers.add("skipped while " + (other.isFinishing() ? "closed" : "open")));
		TextView button = (TextView) other.findViewByName("textView2");
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals("Skip", button.getText().toString());
		button.performClick();
		assertEquals("skipped while closed", answers.get(1));
	}
}
