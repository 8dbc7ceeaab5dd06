/*
 * Covers WapActivity's share menu, its link handling and the page's toApp JavaScript bridge, plus
 * the share buttons of ShareAppActivity. System.out is captured in each test because shares are
 * reported as printed lines that name the platform, title and url, and the tests search them
 * through printed(). Bridge methods are found by name and argument count through reflection and
 * invoked the way the page would call them.
 */
package cn.quavevan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apistub.ApiServer;
import cn.quavevan.app.util.Constant;

/** The web screen's share menu and page bridges, sharing the app. */
public class WebShareTest extends TabPathTest {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private PrintStream sysOut;

	/** Keeps what is printed, where the ShareSDK stand-in reports each share. */
	@Before
	public void keepOutput() throws Exception {
		sysOut = System.out;
		// Autoflush and UTF-8 make the printed Chinese titles reach out at once and decode back
		// intact in printed().
		System.setOut(new PrintStream(out, true, "UTF-8"));
	}

	@After
	public void restoreOutput() {
		// Restores the real System.out so captured output does not carry over into later tests.
		System.setOut(sysOut);
	}

	private String printed() throws Exception {
		return out.toString("UTF-8");
	}

	private static Method bridge(Object js, String name, int args) {
		// getMethods lists public methods only, inherited ones included; the first one with the
		// matching name and argument count is used.
		for (Method m : js.getClass().getMethods())
			if (m.getName().equals(name) && m.getParameterTypes().length == args) {
				// setAccessible lets the method be invoked even when the bridge's own class is not
				// public.
				m.setAccessible(true);
				return m;
			}
		// The test fails with the method's name when no such bridge method exists.
		throw new AssertionError(name);
	}

	@Test
	public void newsPageSharesThroughTheMenu() throws Exception {
		MainActivity main = open(MainActivity.class);
		tapText(main, "资讯");
		ListZiXunActivity z = next(main, ListZiXunActivity.class);
		ListView l = (ListView) z.findViewById(R.id.listview);
		waitFor(() -> l.getCount() > 2);
		l.performItemClick(null, 1, l.getItemIdAtPosition(1));
		WapActivity w = next(z, WapActivity.class);
		assertEquals(View.VISIBLE, w.findViewById(R.id.btn_share).getVisibility());
		tap(w, R.id.btn_share);
		Dialog menu = ShadowDialog.getLatestDialog();
		find(menu.getWindow().getDecorView(), "朋友圈").performClick();
		assertEquals("分享成功", toast());
		assertFalse(menu.isShowing());
		// The moments entry shares the news title followed by a dash, with the news page url.
		assertTrue(printed().contains("ShareSDK stand-in: WechatMoments title=转发任务赚零花钱，新手入门指南-"));
		assertTrue(printed().contains("url=http://m.adshare.example/news.php?id=1 "));
	}

	@Test
	public void linksToOtherSitesOpenInTheBrowser() throws Exception {
		WapActivity w = open(WapActivity.class, new Intent(RuntimeEnvironment.getApplication(), WapActivity.class)
				.putExtra(WapActivity.PARAM_URL, "http://m.adshare.example/news.php?id=1"));
		WebView web = (WebView) w.findViewById(R.id.web_view);
		WebViewClient c = shadowOf(web).getWebViewClient();
		// Both calls return true. A link on the same host loads in this WebView, and a link to
		// another host goes to the system as an ACTION_VIEW intent.
		assertTrue(c.shouldOverrideUrlLoading(web, "http://m.adshare.example/news.php?id=2"));
		assertTrue(c.shouldOverrideUrlLoading(web, "http://other.example/page"));
		assertEquals("http://m.adshare.example/news.php?id=2", shadowOf(web).getLastLoadedUrl());
		Intent out = shadowOf(w).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("http://other.example/page", out.getDataString());
	}

	@Test
	public void pageBridgesLogInAndCreditTheShareOnce() throws Exception {
		ApiServer.User owner = login("13800000001", true), u = new ApiServer.User();
		u.uid = "901";
		u.mobile = "13900000009";
		u.password = "abc123";
		api.users.put(u.uid, u);
		Map<String, String> t = task(owner.uid, "南山咖啡节", "165", true);
		// Marks the app as logged out even though owner is logged in, so the bridge's login call
		// opens LoginActivity.
		Constant.isLogin = false;
		SearchRenwuTxtActivity s = open(SearchRenwuTxtActivity.class);
		WapActivity w = search(s, "咖啡");
		WebView web = (WebView) w.findViewById(R.id.web_view);
		Object js = shadowOf(web).getJavascriptInterface("toApp");
		bridge(js, "login", 1).invoke(js, t.get("id"));
		LoginActivity l = next(w, LoginActivity.class);
		// Switches the login screen to password login before the number and password are typed.
		tap(l, R.id.txt_logintype_change);
		type(l, R.id.edt_phone, u.mobile);
		type(l, R.id.edt_pass, "abc123");
		tap(l, R.id.txt_submit);
		waitFor(l::isFinishing);
		back(w, l);
		// After login the page reloads with user_id 901, the user who just logged in.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(
				"http://m.sample-app.example/taskinfo.php?task_id=" + t.get("id") + "&user_id=901&code="));
		Method share = bridge(js, "AppShare", 5);
		share.invoke(js, "http://m.adshare.example/s?id=1", "", "南山咖啡节", t.get("id"), u.uid);
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& search(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享成功") != null);
		assertTrue(printed().contains("ShareSDK stand-in: WechatMoments title=南山咖啡节-"));
		// The first share credits the task's price_share of ¥1 and records the task as received.
		assertEquals(new BigDecimal("1"), u.money);
		assertTrue(u.received.contains(t.get("id")));
		// A second share of the same task is refused; the balance stays 1 and the task's given
		// total is 1.00.
		share.invoke(js, "http://m.adshare.example/s?id=1", "", "南山咖啡节", t.get("id"), u.uid);
		assertEquals("您已领取过该任务的奖励", toast());
		assertEquals(new BigDecimal("1"), u.money);
		assertEquals("1.00", t.get("given"));
	}

	@Test
	public void eachShareButtonReachesShareSdk() throws Exception {
		MainActivity main = tab(R.id.t4);
		tapText(main, "分享应用");
		ShareAppActivity a = next(main, ShareAppActivity.class);
		for (int id : new int[] { R.id.txt_share_qq, R.id.txt_share_sina, R.id.txt_share_wechat_f, R.id.txt_share_wechat }) {
			tap(a, id);
			assertEquals("分享成功", toast());
		}
		// Each button's share is printed under its platform name, and the app share carries the
		// download page url.
		for (String p : new String[] { "QQ", "SinaWeibo", "Wechat", "WechatMoments" })
			assertTrue(p, printed().contains("ShareSDK stand-in: " + p + " title="));
		assertTrue(printed().contains("url=http://m.sample-app.example/down.html"));
	}
}
