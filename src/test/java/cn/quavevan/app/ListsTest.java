/*
 * Drives the paged lists built on XListView. The helpers read rows through the adapter, where
 * position 0 is the header XListView adds and the last position is its footer wrapper, so a list
 * with n rows has a count of n + 2. The tests seed the server's users, messages, news, coupons and
 * adverts, then open a list screen. They check the first page of 10, the footer that loads the
 * next page, pull-down refresh, the rankings on two tabs, and what each list shows after empty,
 * refused or failed loads. A transport failure is made by setting the JVM proxy port to 1 and
 * undone with useAsProxy.
 */
package cn.quavevan.app;

import static cn.quavevan.app.WalletTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apistub.ApiServer;
import cn.quavevan.app.widget.XListView;

/**
 * Withdrawal history and messages paged, news opened in the web screen, the rankings;
 * then paging to the last page.
 */
public class ListsTest extends AppTest {

	private static Map<String, Object> rec(int i, String... kv) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("id", String.valueOf(i));
		// Record i gets day 10 + i, so record 12 shows day 22 in its row text.
		m.put("time", "2024-05-" + (10 + i) + " 10:00");
		// The extra arguments are read as key, value pairs; an odd count throws at the last key.
		for (int k = 0; k < kv.length; k += 2)
			m.put(kv[k], kv[k + 1]);
		return m;
	}

	private static XListView list(Activity a) {
		return (XListView) a.findViewById(R.id.listview);
	}

	/** The shown texts of row i (0 = the first row under the header). */
	private static String rowAt(XListView lv, int i) {
		// i + 1 skips the header at position 0.
		return texts(lv.getAdapter().getView(i + 1, null, lv));
	}

	/** The "加载更多" footer. */
	private static View footer(XListView lv) {
		ListAdapter a = lv.getAdapter();
		// The footer row is the wrapper LinearLayout; its child 0 is the TextView that holds the
		// text, the click listener and the visibility.
		return ((ViewGroup) a.getView(a.getCount() - 1, null, lv)).getChildAt(0);
	}

	/** Waits for n rows under the header. */
	private static XListView rows(Activity a, int n) throws Exception {
		XListView lv = list(a);
		// The count includes the header and the footer, so n rows give n + 2.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n + 2);
		return lv;
	}

	/** A first page of 10 rows with the footer; tapping it loads the rest and hides it. */
	private static XListView pages(Activity a, int all) throws Exception {
		XListView lv = rows(a, 10);
		assertEquals(View.VISIBLE, footer(lv).getVisibility());
		footer(lv).performClick();
		// The footer is hidden once the screen has reached the last page.
		waitFor(() -> footer(lv).getVisibility() == View.GONE);
		assertEquals(all + 2, lv.getAdapter().getCount());
		return lv;
	}

	@Test
	public void withdrawalHistoryPaged() throws Exception {
		ApiServer.User u = login("13800000001", false);
		// Adding each record at index 0 puts the newest first, so row 0 is record 12 with ¥12.00
		// and row 11 is record 1.
		for (int i = 1; i <= 12; i++)
			u.tixian.add(0, rec(i, "zhanghao", "pay@example.com", "money", i + ".00", "status", "审核中"));
		MyWalletActivity w = row(R.id.t4, "我的钱包", MyWalletActivity.class);
		tap(w, R.id.layout_tixian_history);
		ListTiXianActivity l = next(w, ListTiXianActivity.class);
		assertEquals("提现记录", text(l, R.id.txt_tittle));
		XListView lv = pages(l, 12);
		// Reaching the last page also raises a toast reading 加载更多.
		assertEquals("加载更多", toast());
		assertEquals("¥12.00  pay@example.com\n2024-05-22 10:00  状态：审核中\n", rowAt(lv, 0));
		assertTrue(rowAt(lv, 11).startsWith("¥1.00"));
	}

	@Test
	public void messagesPaged() throws Exception {
		ApiServer.User u = login("13800000001", false);
		for (int i = 1; i <= 11; i++)
			u.messages.add(0, rec(i, "title", "消息" + i, "content", "内容" + i));
		ListMessageActivity m = row(R.id.t4, "消息", ListMessageActivity.class);
		assertEquals("沃传小秘书", text(m, R.id.txt_tittle));
		XListView lv = pages(m, 11);
		assertEquals("消息11  2024-05-21 10:00\n内容11\n", rowAt(lv, 0));
		assertEquals("消息1  2024-05-11 10:00\n内容1\n", rowAt(lv, 10));
		u.messages.add(0, rec(12, "title", "消息12", "content", "内容12"));
		// A press at y 10 and a release at y 200 make a 190-pixel pull, past the 80 of
		// PULL_DISTANCE, while the first row is at the top, so the list refreshes.
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 50, 200, 0));
		// The refresh reloads from the first page: 10 rows plus the header and footer give 12,
		// with the new message 12 on top.
		waitFor(() -> rowAt(lv, 0).startsWith("消息12") && lv.getAdapter().getCount() == 12);
	}

	@Test
	public void newsOpensInTheWebScreenWithSharing() throws Exception {
		ListZiXunActivity z = row(R.id.t1, "资讯", ListZiXunActivity.class);
		// Every news item fits on the first page, so no footer is shown.
		XListView lv = rows(z, api.news.size());
		assertEquals(View.GONE, footer(lv).getVisibility());
		assertEquals("商家如何发布一条推广任务\n", rowAt(lv, 1));
		// Position 2 is the second news row, one past the header; its id 2 ends up in the loaded
		// address.
		lv.performItemClick(null, 2, 2);
		WapActivity wap = next(z, WapActivity.class);
		assertEquals("http://m.adshare.example/news.php?id=2",
				shadowOf((WebView) wap.findViewById(R.id.web_view)).getLastLoadedUrl());
		assertEquals("资讯详情", text(wap, R.id.tv_topbar_title));
		// The row's title travels to the web screen as the shareTitle extra.
		assertEquals("商家如何发布一条推广任务", started.getStringExtra("shareTitle"));
		assertEquals(View.VISIBLE, wap.findViewById(R.id.btn_share).getVisibility());
		tap(wap, R.id.btn_share);
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "朋友圈").performClick();
		assertEquals("分享成功", toast());
	}

	@Test
	public void rankingsOfUsersAndMerchants() throws Exception {
		// Each seed row holds the phone, total task income, company (null for an ordinary user)
		// and total task pay.
		String[][] seed = { { "13800000001", "5", null, "0" }, { "13800000002", "8.5", null, "0" },
				{ "13900000003", "0", "甲公司", "120" }, { "13900000004", "1", "乙公司", "300" },
				{ "13900000005", "0", "丙公司", "0" } };
		for (String[] s : seed) {
			ApiServer.User u = login(s[0], s[2] != null);
			u.total_task_income = new BigDecimal(s[1]);
			u.total_task_pay = new BigDecimal(s[3]);
			if (s[2] != null) {
				u.shangjia = new HashMap<String, String>();
				u.shangjia.put("company", s[2]);
			}
		}
		ListPaiHangActivity p = row(R.id.t1, "排行榜", ListPaiHangActivity.class);
		XListView lv = rows(p, 3);
		assertTrue(p.findViewById(R.id.txt_left).isSelected());
		// The user tab ranks by income, highest first, with masked phone numbers. The two accounts
		// with income 0 are left out, and the merchant with income 1 is ranked among the users.
		assertEquals("1. 138****0002\n¥8.50\n2. 138****0001\n¥5.00\n3. 139****0004\n¥1.00\n",
				rowAt(lv, 0) + rowAt(lv, 1) + rowAt(lv, 2));
		assertEquals(View.GONE, footer(lv).getVisibility());
		tap(p, R.id.txt_right);
		rows(p, 2);
		assertTrue(p.findViewById(R.id.txt_right).isSelected() && !p.findViewById(R.id.txt_left).isSelected());
		// The merchant tab ranks companies by total task pay; 丙公司, with 0, is left out.
		assertEquals("1. 乙公司\n¥300.00\n2. 甲公司\n¥120.00\n", rowAt(lv, 0) + rowAt(lv, 1));
	}

	@Test
	public void pagingStopsAtTheLastPage() throws Exception {
		ApiServer.User u = login("13800000001", false);
		// no rows: the empty picture
		ListMessageActivity m = open(ListMessageActivity.class);
		// With no messages, the empty picture replaces the list and the spinner is gone.
		waitFor(() -> m.findViewById(R.id.img_empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list(m).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.progressbar).getVisibility());
		// exactly one full page: the next page is empty and ends the paging
		for (int i = 1; i <= 10; i++)
			u.messages.add(0, rec(i, "title", "消息" + i, "content", "内容" + i));
		// Exactly 10 messages fill the first page, so the footer tap fetches an empty page and
		// hides the footer.
		pages(open(ListMessageActivity.class), 10);
		// a refused next page ends it too
		u.messages.add(0, rec(11, "title", "消息11", "content", "内容11"));
		XListView lv = rows(open(ListMessageActivity.class), 10);
		// With no known user, the server refuses the next page; the footer hides and the count
		// stays at 10 rows plus 2.
		api.users.clear();
		footer(lv).performClick();
		waitFor(() -> footer(lv).getVisibility() == View.GONE);
		assertEquals(12, lv.getAdapter().getCount());
	}

	private static Map<String, String> item(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int k = 0; k < kv.length; k += 2)
			m.put(kv[k], kv[k + 1]);
		return m;
	}

	/** A next page lost in transport stops the footer and says so; a refused first page shows the empty picture. */
	@Test
	public void failedLoadsStopTheirSpinners() throws Exception {
		ApiServer.User u = login("13800000001", true);
		for (int i = 1; i <= 11; i++) {
			String id = String.valueOf(500 + i);
			// Eleven items in each list give every screen below a full first page of 10 and a
			// visible footer.
			api.coupons.put(id, item("id", id, "uid", u.uid, "title", "券" + i, "price", "5", "end_time", "2099-12-31"));
			api.adverts.put(id, item("id", id, "uid", u.uid, "title", "广告" + i, "picture", ""));
			api.news.add(item("id", id, "title", "资讯" + i, "link_url", ""));
			ApiServer.User m = new ApiServer.User();
			// The merchant uid is "3" plus the item id, such as 3501 for i = 1, in the industry
			// the list intent asks for.
			m.uid = "3" + id;
			m.shangjia = item("sid", m.uid, "company", "店" + i, "cityid", "165", "hangye_id", "1");
			api.users.put(m.uid, m);
		}
		Intent hy = new Intent(RuntimeEnvironment.getApplication(), ListHYShangJiaActivity.class)
				.putExtra("title", "餐饮美食").putExtra("hangye_id", "1");
		for (Activity a : new Activity[] { open(ListYouHuiQuanActivity.class), open(ListGuangGaoGuanLiActivity.class),
				open(ListZiXunActivity.class), open(ListHYShangJiaActivity.class, hy) }) {
			XListView lv = rows(a, 10);
			// Proxy port 1 makes the next request fail in transport; the footer text then returns
			// to 加载更多 so it can be tapped again.
			System.setProperty("http.proxyPort", "1");
			footer(lv).performClick();
			assertEquals("网络请求失败，请稍后重试", toast());
			assertEquals("加载更多", ((TextView) footer(lv)).getText().toString());
			// Restores the proxy before the next screen loads.
			api.useAsProxy();
		}
		// The server now sees an ordinary user, so the coupon and advert lists are refused from
		// their first page.
		u.group_id = 1;
		for (Activity a : new Activity[] { open(ListYouHuiQuanActivity.class), open(ListGuangGaoGuanLiActivity.class) }) {
			waitFor(() -> a.findViewById(R.id.progressbar).getVisibility() == View.GONE);
			assertEquals(View.VISIBLE, a.findViewById(R.id.img_empty).getVisibility());
		}
	}
}
