package cn.quavevan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;
import cn.quavevan.app.application.MyApplication;
import cn.quavevan.app.entity.UserInfo;
import cn.quavevan.app.util.Constant;
import cn.quavevan.app.util.PushUtil;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

/**
 * Base of the tests: a fresh API stand-in per test (reached through the JVM proxy setting), the
 * app's static state reset, and the steps a user takes: open a screen, type, tap, wait, follow
 * the screen that was started, hand a result back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ApiServer api;
	/** The intent of the last screen followed with {@link #next}. */
	protected Intent started;

	@Before
	public void startServer() throws Exception {
		api = ApiServer.start(0);
		api.useAsProxy();
		Constant.isLogin = false;
		Constant.isShangjia = false;
		Constant.userInfo = null;
		Constant.listHangYe = null;
		PushUtil.mUMessage = null;
		MyApplication.startedApp = false;
	}

	@After
	public void stopServer() throws Exception {
		api.stop();
		// Finished screens are never destroyed here, so a fresh bus keeps them from later tests' events.
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
	}

	/** A logged-in account known to the stand-in, as LoginActivity leaves it. */
	protected ApiServer.User login(String phone, boolean merchant) {
		ApiServer.User u = new ApiServer.User();
		u.uid = String.valueOf(100 + api.users.size());
		u.mobile = phone;
		u.group_id = merchant ? 2 : 1;
		api.users.put(u.uid, u);
		Constant.userInfo = new Gson().fromJson("{\"uid\":\"" + u.uid + "\",\"mobile\":\"" + phone
				+ "\",\"group_id\":" + u.group_id + "}", UserInfo.class);
		Constant.isLogin = true;
		Constant.isShangjia = merchant;
		return u;
	}

	protected static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> c) {
		return open(c, new Intent(RuntimeEnvironment.getApplication(), c));
	}

	/** Opens the screen that {@code from} started last, which must be {@code c}. */
	protected <T extends Activity> T next(Activity from, Class<T> c) {
		started = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", started);
		assertEquals(c.getName(), started.getComponent().getClassName());
		return open(c, started);
	}

	/** Hands the result that {@code to} finished with back to {@code from}. */
	protected void back(Activity from, Activity to) {
		shadowOf(from).receiveResult(started, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
	}

	protected static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	protected static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds: replies arrive on background threads. */
	protected static void waitFor(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			idle();
			if (cond.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(10);
		}
	}

	/** The main screen on the given tab. */
	protected static MainActivity tab(int id) {
		MainActivity m = open(MainActivity.class);
		tap(m, id);
		idle();
		return m;
	}

	/** Taps the row of a tab that shows {@code text} and opens the screen it starts. */
	protected <T extends Activity> T row(int tab, String text, Class<T> c) throws Exception {
		MainActivity m = tab(tab);
		tapText(m, text);
		return next(m, c);
	}

	/** The text view under v that shows s, or null. */
	protected static TextView search(View v, String s) {
		if (v instanceof TextView && s.equals(((TextView) v).getText().toString()))
			return (TextView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = search(((ViewGroup) v).getChildAt(i), s);
			if (t != null)
				return t;
		}
		return null;
	}

	/** The text view under v that shows s, once it is there. */
	protected static TextView find(View v, String s) throws Exception {
		TextView[] f = new TextView[1];
		waitFor(() -> (f[0] = search(v, s)) != null);
		return f[0];
	}

	/** Taps the view of the screen that shows s. */
	protected static void tapText(Activity a, String s) throws Exception {
		find(a.getWindow().getDecorView(), s).performClick();
	}

	/** Waits for a toast, returns its text and forgets it, so the next call waits for a new one. */
	protected static String toast() throws Exception {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		String t = ShadowToast.getTextOfLatestToast().toString();
		ShadowToast.reset();
		return t;
	}
}
