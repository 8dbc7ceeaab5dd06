/*
 * Drives LoginActivity under Robolectric against ApiServer. It covers logging in by SMS code and
 * by password, refused attempts, and the code button's phone checks and 60-second countdown. The
 * helpers build each test: user seeds an account, row opens the 我的 tab's entry, code requests a
 * code and reads it back from api.codes, and submit fills the form. Results are read from three
 * places: the finished activity's result intent, AppConfig and the static Constant login flags.
 */
package cn.quavevan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;

import apistub.ApiServer;
import cn.quavevan.app.util.AppConfig;
import cn.quavevan.app.util.Constant;

/** Log in by SMS code and by password; wrong code and password; the code request's checks and countdown. */
public class LoginTest extends AppTest {
	/**
	 * PasswordTest also uses this number. The countdown test shows that a number starting 128 is
	 * refused while this one is accepted.
	 */
	static final String P = "13800138000";

	/** An account of phone P known to the stand-in, logged out. */
	static ApiServer.User user(ApiServer api, String password) {
		// The uid is fixed, so a second call in the same test overwrites the first account. The
		// token stays null until a login succeeds, which is what wrongCodeOrPasswordIsRefused
		// relies on.
		ApiServer.User u = new ApiServer.User();
		u.uid = "7";
		u.mobile = P;
		u.password = password;
		api.users.put(u.uid, u);
		return u;
	}

	/** Opens the 我的 tab and taps its row with this text, which must be there. */
	static void row(MainActivity a, String s) throws Exception {
		tap(a, R.id.t4);
		// Lets the tab switch finish before the row's text is searched for.
		idle();
		tapText(a, s);
	}

	/** Requests a code on this screen; returns the code the stand-in sent to the phone. */
	static String code(ApiServer api, Activity a, String phone) throws Exception {
		tap(a, R.id.txt_getword);
		assertEquals("获取验证码成功 ^_^", toast());
		// api.codes is keyed by phone number. This returns whatever was stored for this phone when
		// the success toast was shown.
		return api.codes.get(phone);
	}

	private static void submit(LoginActivity a, String phone, String pass) {
		// In code mode edt_pass holds the SMS code; after the mode toggle it holds the password.
		type(a, R.id.edt_phone, phone);
		type(a, R.id.edt_pass, pass);
		tap(a, R.id.txt_submit);
	}

	@Test
	public void logInWithSmsCode() throws Exception {
		MainActivity m = open(MainActivity.class);
		row(m, "登录");
		LoginActivity a = next(m, LoginActivity.class);
		type(a, R.id.edt_phone, P);
		String c = code(api, a, P);
		assertEquals("60s后重新发送", text(a, R.id.txt_getword));
		assertFalse(a.findViewById(R.id.txt_getword).isEnabled());
		submit(a, P, c);
		// The login answer arrives asynchronously, so the test polls until the screen closes.
		waitFor(a::isFinishing);
		// No account was seeded, so the only entry is the one the code login created.
		ApiServer.User u = api.users.values().iterator().next();
		assertEquals(P, u.mobile);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(u.uid, shadowOf(a).getResultIntent().getStringExtra("uid"));
		AppConfig cfg = AppConfig.getInstance(a);
		assertEquals(u.uid, cfg.getString("user_info_id"));
		assertTrue(cfg.getBoolean("auto_login") && Constant.isLogin && !Constant.isShangjia);
		assertEquals(cfg.getString("device_token"), u.token);
		// The sent code is gone once it has been used to log in.
		assertNull(api.codes.get(P));
		// The 我的 tab now shows the account row instead of the login row.
		row(m, "账号：" + P);
	}

	@Test
	public void logInWithPassword() throws Exception {
		ApiServer.User u = user(api, "secret1");
		// group_id 2 is what makes Constant.isShangjia true below; the SMS login's new account
		// leaves it false.
		u.group_id = 2;
		MainActivity m = open(MainActivity.class);
		row(m, "登录");
		LoginActivity a = next(m, LoginActivity.class);
		tap(a, R.id.txt_logintype_change);
		assertEquals("手机号直接登录", text(a, R.id.txt_logintype_change));
		assertEquals(View.GONE, a.findViewById(R.id.layout_getword).getVisibility());
		submit(a, P, "secret1");
		waitFor(a::isFinishing);
		assertEquals(u.uid, shadowOf(a).getResultIntent().getStringExtra("uid"));
		assertTrue(Constant.isLogin && Constant.isShangjia);
		assertEquals(u.uid, AppConfig.getInstance(a).getString("user_info_id"));
		row(m, "账号：" + P);
	}

	@Test
	public void wrongCodeOrPasswordIsRefused() throws Exception {
		ApiServer.User u = user(api, "secret1");
		LoginActivity a = open(LoginActivity.class);
		type(a, R.id.edt_phone, P);
		String c = code(api, a, P);
		// Picks a six-digit code that is certain to differ from the one that was sent.
		submit(a, P, c.equals("000000") ? "000001" : "000000");
		assertEquals("登录失败 T_T", toast());
		// The right password is still refused here, because the form is in code mode and treats
		// the field as a code.
		submit(a, P, "secret1");
		assertEquals("登录失败 T_T", toast());
		tap(a, R.id.txt_logintype_change);
		submit(a, P, "secret2");
		assertEquals("登录失败 T_T", toast());
		assertFalse(a.isFinishing() || Constant.isLogin);
		AppConfig cfg = AppConfig.getInstance(a);
		assertEquals("", cfg.getString("user_info_id"));
		assertFalse(cfg.getBoolean("auto_login"));
		assertNull(u.token);
	}

	/** Lets n seconds pass, one at a time as the countdown's posts do. */
	private static void seconds(int n) {
		// Example: after code(), 15 steps show 45s and 44 more show 1s. One further step reaches
		// 60 seconds, and the button text resets and the button is enabled again.
		for (int i = 0; i < n; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void codeRequestChecksPhoneThenCountsDown() throws Exception {
		LoginActivity a = open(LoginActivity.class);
		tap(a, R.id.txt_getword);
		assertEquals("请输入手机号码", toast());
		type(a, R.id.edt_phone, "12800138000");
		tap(a, R.id.txt_getword);
		assertEquals("手机号码格式不正确", toast());
		// Neither refused number reached the server, so no code was stored.
		assertTrue(api.codes.isEmpty());
		type(a, R.id.edt_phone, P);
		code(api, a, P);
		seconds(15);
		assertEquals("45s后重新发送", text(a, R.id.txt_getword));
		seconds(44);
		assertEquals("1s后重新发送", text(a, R.id.txt_getword));
		assertFalse(a.findViewById(R.id.txt_getword).isEnabled());
		seconds(1);
		assertEquals("获取验证码", text(a, R.id.txt_getword));
		assertTrue(a.findViewById(R.id.txt_getword).isEnabled());
	}
}
