package com.quicksdk.apiadapter.zhaoshouyou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import sdk.zhaosy.activity.SDKActivity;

/**
 * The tests' host: a game activity, notifiers that record what they are told, Android's part
 * (building each SDKActivity the SDK starts, running the looper) and the web page's part
 * (calling the bridge a screen registered).
 */
public class GameHost {
	public final Application app = RuntimeEnvironment.getApplication();
	public final AdapterFactory factory = new AdapterFactory();
	public final Activity game;
	public final List<String> events = new CopyOnWriteArrayList<>();
	public final List<SDKActivity> screens = new ArrayList<>();
	/** Intents the SDK handed to other apps. */
	public final List<Intent> system = new ArrayList<>();
	public UserInfo user;

	public GameHost() throws Exception {
		Field pending = SDKActivity.class.getDeclaredField("isdk");
		pending.setAccessible(true);
		pending.set(null, null);
		factory.adtActivity().onApplicationInit(app);
		game = Robolectric.buildActivity(Activity.class).setup().get();
		QuickSDK.getInstance().setInitNotifier(record(InitNotifier.class, "init"))
				.setLoginNotifier(record(LoginNotifier.class, "login"))
				.setLogoutNotifier(record(LogoutNotifier.class, "logout"))
				.setPayNotifier(record(PayNotifier.class, "pay"))
				.setExitNotifier(record(ExitNotifier.class, "exit"))
				.setSwitchAccountNotifier(record(SwitchAccountNotifier.class, "switch"));
	}

	private <T> T record(Class<T> type, String name) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> {
					if (args != null && args[0] instanceof UserInfo) {
						user = (UserInfo) args[0];
						args = new Object[] { user.getUID(), user.getUserName() };
					}
					events.add(name + "." + method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
					return null;
				}));
	}

	public String last() {
		return events.isEmpty() ? null : events.get(events.size() - 1);
	}

	/**
	 * Builds every SDKActivity the SDK started and runs the main looper, step ms of its clock a
	 * round, while Http's worker threads answer, until done holds.
	 */
	public void until(BooleanSupplier done, long step) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			List<Intent> started = new ArrayList<>();
			for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null;) {
				started.add(0, intent); // newest first there
			}
			for (Intent intent : started) {
				if (intent.getComponent() != null
						&& intent.getComponent().getClassName().equals(SDKActivity.class.getName())) {
					screens.add(Robolectric.buildActivity(SDKActivity.class, intent).setup().get());
				} else {
					system.add(intent);
				}
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			Thread.sleep(10);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Makes the APK that the SDK reads hold these META-INF entries: name, value, name, value... */
	public void apk(String... entries) throws IOException {
		File apk = File.createTempFile("game", ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			for (int i = 0; i < entries.length; i += 2) {
				zip.putNextEntry(new ZipEntry("META-INF/" + entries[i]));
				zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
		app.getApplicationInfo().sourceDir = apk.getPath();
	}

	/** Runs the action and returns the first screen it opens. */
	public SDKActivity opens(Runnable action) throws InterruptedException {
		int before = screens.size();
		action.run();
		until(() -> screens.size() > before, 1);
		return screens.get(before);
	}

	/** Returns the screen's web view once a page is loaded in it. */
	public WebView page(SDKActivity screen, String id, long step) throws InterruptedException {
		WebView view = (WebView) screen.findViewByName(id);
		until(() -> view.getUrl() != null, step);
		return view;
	}

	/** Plays the page: calls a method of the bridge the screen registered as "Android". */
	public static void call(WebView view, String name, Object... args) throws Exception {
		Object bridge = shadowOf(view).getJavascriptInterface("Android");
		for (Method method : bridge.getClass().getMethods()) {
			if (method.getName().equals(name)) {
				method.setAccessible(true);
				method.invoke(bridge, args);
				return;
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** The floating button's window over the game, or null. */
	public View floatWindow() {
		ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
		int button = ActivityAdapter.getResId("Button01", "id");
		for (View view : windows.getViews()) {
			if (view.findViewById(button) != null) {
				return view;
			}
		}
		return null;
	}

	/** Init, then a login whose page answers with the given main and sub account. */
	public void login(String userId, String userName, String subId, String subName) throws Exception {
		factory.adtSdk().init(game);
		SDKActivity login = opens(() -> factory.adtUser().login(game));
		call(page(login, "webView2", 5), "backToApp", userId, userName, subId, subName, "token-" + userId);
		until(() -> login.isFinishing(), 1);
	}
}
