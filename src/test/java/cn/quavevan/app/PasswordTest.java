/*
 * Covers ChangePasswordActivity, which resets a forgotten password, ChangeLoginPasswordActivity
 * and ChangeTradePasswordActivity. Each one requests a code for P and submits it with a new
 * password. change runs that path from the 我的 tab, and submit types one field, taps submit and
 * checks the toast. The tests then check the new password on the server account, the local field
 * checks, and that offline taps are refused and close their progress dialog.
 */
package cn.quavevan.app;

import static cn.quavevan.app.LoginTest.P;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import apistub.ApiServer;

/** Reset a forgotten password, change the login password, set the trade password; the forms' checks. */
public class PasswordTest extends AppTest {
	/**
	 * These toasts are shared by all three screens' checks.
	 */
	static final String MISS = "先看看您是不是漏填了什么？", LENGTH = "密码长度应为6-16位";

	/** From the 我的 tab's row to its screen: request a code, type it and the new password, submit. */
	private <T extends Activity> T change(String row, Class<T> c) throws Exception {
		MainActivity m = open(MainActivity.class);
		LoginTest.row(m, row);
		T a = next(m, c);
		assertEquals(P, text(a, R.id.txt_phone));
		// The code is read back from the server's store and typed into edt_yzm.
		type(a, R.id.edt_yzm, LoginTest.code(api, a, P));
		// These screens show the countdown as a bare number of seconds, unlike the login screen's
		// longer text.
		assertEquals("60s", text(a, R.id.txt_getword));
		type(a, R.id.edt_password, "newpass1");
		tap(a, R.id.txt_submit);
		return a;
	}

	private static void submit(Activity a, int id, String s, String toast) throws Exception {
		type(a, id, s);
		tap(a, R.id.txt_submit);
		assertEquals(toast, toast());
	}

	@Test
	public void resetForgottenPassword() throws Exception {
		ApiServer.User u = LoginTest.user(api, "secret1");
		MainActivity m = open(MainActivity.class);
		LoginTest.row(m, "登录");
		LoginActivity l = next(m, LoginActivity.class);
		tap(l, R.id.txt_logintype_change);
		// The forgotten-password link is reached after switching the login screen to password
		// mode.
		tap(l, R.id.txt_forget_password);
		ChangePasswordActivity a = next(l, ChangePasswordActivity.class);
		type(a, R.id.edt_phone, P);
		// On the reset screen, edt_pass takes the SMS code and edt_new_pass takes the new
		// password.
		type(a, R.id.edt_pass, LoginTest.code(api, a, P));
		submit(a, R.id.edt_new_pass, "newpass1", "密码修改成功^_^ 请重新登录");
		assertTrue(a.isFinishing());
		assertEquals("newpass1", u.password);
	}

	@Test
	public void changeLoginPassword() throws Exception {
		ApiServer.User u = login(P, false);
		Activity a = change("修改登录密码", ChangeLoginPasswordActivity.class);
		assertEquals("密码修改成功^_^", toast());
		assertTrue(a.isFinishing());
		assertEquals("newpass1", u.password);
	}

	@Test
	public void setTradePassword() throws Exception {
		ApiServer.User u = login(P, true);
		Activity a = change("交易密码", ChangeTradePasswordActivity.class);
		assertEquals("交易密码修改成功^_^", toast());
		assertTrue(a.isFinishing());
		assertEquals("newpass1", u.tradePwd);
	}

	@Test
	public void formsCheckFieldsPhoneAndLength() throws Exception {
		ApiServer.User u = login(P, false);
		ChangePasswordActivity c = open(ChangePasswordActivity.class);
		type(c, R.id.edt_phone, P);
		type(c, R.id.edt_pass, "123456");
		// Submit stays disabled until the new password field has text.
		assertFalse(c.findViewById(R.id.txt_submit).isEnabled());
		// Two spaces are treated as an empty field.
		submit(c, R.id.edt_new_pass, "  ", MISS);
		// Example: 5 characters and 17 characters are both outside the allowed 6 to 16.
		submit(c, R.id.edt_new_pass, "abc12", LENGTH);
		submit(c, R.id.edt_new_pass, "abcdefghijklmnopq", LENGTH);
		// This 10-digit phone is refused even though the password length passes.
		type(c, R.id.edt_phone, "1380013800");
		submit(c, R.id.edt_new_pass, "abcdef", "手机号码格式不正确");
		for (Class<? extends Activity> k : java.util.Arrays.asList(ChangeLoginPasswordActivity.class,
				ChangeTradePasswordActivity.class)) {
			Activity a = open(k);
			// An empty code field is reported first.
			submit(a, R.id.edt_password, "abcdef", MISS);
			type(a, R.id.edt_yzm, "123456");
			submit(a, R.id.edt_password, " ", MISS);
			submit(a, R.id.edt_password, "abc12", LENGTH);
			submit(a, R.id.edt_password, "abcdefghijklmnopq", LENGTH);
			// 16 characters pass; the stand-in refuses the code it never sent
			submit(a, R.id.edt_password, "abcdefghijklmnop",
					k == ChangeTradePasswordActivity.class ? "交易密码修改失败 T_T" : "密码修改失败 T_T");
		}
		// None of the refused attempts changed a stored password.
		assertNull(u.password);
		assertNull(u.tradePwd);
	}

	/** Offline, the code request and the submit of each sign-in and password screen close their dialog. */
	@Test
	public void offlineRequestsCloseTheirDialog() throws Exception {
		login(P, true);
		for (Class<? extends Activity> k : java.util.Arrays.asList(LoginActivity.class, ChangePasswordActivity.class,
				ChangeTradePasswordActivity.class)) {
			Activity a = open(k);
			// Clearing the active network makes each request report that no network is available.
			shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			// The screens have different fields, so only those present are filled.
			for (int id : new int[] { R.id.edt_phone, R.id.edt_pass, R.id.edt_new_pass, R.id.edt_yzm, R.id.edt_password })
				if (a.findViewById(id) instanceof EditText)
					type(a, id, id == R.id.edt_phone ? P : "abcdef1");
			for (int id : new int[] { R.id.txt_getword, R.id.txt_submit }) {
				tap(a, id);
				assertEquals("网络不可用，请检查网络连接", toast());
				// The class name is the failure message, so a failure shows which screen left its
				// dialog open.
				assertFalse(k.getSimpleName(), ShadowDialog.getLatestDialog().isShowing());
			}
		}
		// No code request reached the server while offline.
		assertTrue(api.codes.isEmpty());
	}
}
