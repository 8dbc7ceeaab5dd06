/*
 * Checks what MainActivity does as it starts. An account id saved in AppConfig with auto_login set
 * logs in without any input. The guide dialog appears only on the first open. A tapped push
 * notification is routed through MainActivity to WapActivity. Each test sets its state (saved
 * config, an earlier dialog, PushUtil.mUMessage) before MainActivity opens, because the screen
 * acts on that state while it starts.
 */
package cn.quavevan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apistub.ApiServer;
import cn.quavevan.app.util.AppConfig;
import cn.quavevan.app.util.Constant;
import cn.quavevan.app.util.PushUtil;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

/** The app's start: the stored account logs in again, the guide shows once, a tapped push message opens. */
public class StartTest extends AppTest {

	@Test
	public void storedAccountLogsInOnStart() throws Exception {
		ApiServer.User u = LoginTest.user(api, null);
		// With group_id 2 the logged-in user is expected to count as a merchant, which is checked
		// through Constant.isShangjia below.
		u.group_id = 2;
		AppConfig c = AppConfig.getInstance(RuntimeEnvironment.getApplication());
		c.setString("user_info_id", u.uid);
		c.setBoolean("auto_login", true);
		MainActivity m = open(MainActivity.class);
		// The login finishes after the screen has opened, so the test polls Constant.isLogin
		// instead of checking it at once.
		waitFor(() -> Constant.isLogin);
		assertEquals(u.uid, Constant.userInfo.getUid());
		assertTrue(Constant.isShangjia);
		LoginTest.row(m, "账号：" + LoginTest.P);
	}

	@Test
	public void guideShowsOnce() {
		open(MainActivity.class);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("使用指南", ((TextView) d.findViewById(R.id.txt_title)).getText().toString());
		TextView ok = d.findViewById(R.id.btn_pos);
		assertEquals("知道了", ok.getText().toString());
		ok.performClick();
		assertFalse(d.isShowing());
		// A second open must not create a new dialog: the latest dialog is still the one dismissed
		// above, which shows the guide appears once.
		open(MainActivity.class);
		assertSame(d, ShadowDialog.getLatestDialog());
	}

	@Test
	public void pushTappedWhileClosedOpensItsPage() {
		Application app = RuntimeEnvironment.getApplication();
		UMessage msg = new UMessage("新任务", "转发赚钱", "http://m.adshare.example/task/1");
		// With no screen open, the tap stores the message in PushUtil.mUMessage and starts
		// MainActivity, not the page itself.
		PushAgent.getInstance(app).clickNotification(msg);
		assertSame(msg, PushUtil.mUMessage);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
		WapActivity w = next(open(MainActivity.class, i), WapActivity.class);
		assertEquals(msg.url, shadowOf((WebView) w.findViewById(R.id.web_view)).getLastLoadedUrl());
		assertEquals("新任务", text(w, R.id.tv_topbar_title));
		assertNull(PushUtil.mUMessage);
		// Once opening the page has cleared the stored message, a second tap starts a screen that
		// carries the url as its "url" extra.
		PushAgent.getInstance(app).clickNotification(msg);
		assertEquals(msg.url, shadowOf(app).getNextStartedActivity().getStringExtra("url"));
	}
}
