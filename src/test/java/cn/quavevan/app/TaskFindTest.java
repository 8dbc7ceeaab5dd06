/*
 * Drives the two ways the task tab finds tasks. The subscription screen saves its chip and price
 * choices to the user in ApiServer and shows them selected when it reopens. The text search lists
 * the matching tasks and opens one in WapActivity at its task page url.
 */
package cn.quavevan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;
import cn.quavevan.app.entity.RenwuItem;
import cn.quavevan.app.util.Constant;

/** Subscribe to tasks, search tasks and open one. */
public class TaskFindTest extends TabPathTest {

	/**
	 * Presses and releases the price bar at x, 5 pixels down, with no move in between. In the
	 * test, presses at one fifth and four fifths of the width give min_price 1000 and max_price
	 * 1900.
	 */
	private static void drag(View bar, float x) {
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
	}

	@Test
	public void subscriptionIsSavedAndShownOnReopening() throws Exception {
		ApiServer.User u = login("13800000002", false);
		MainActivity main = tab(R.id.t2);
		// Constant.listHangYe must be filled before the subscription screen opens; its industry
		// chips are checked below.
		waitFor(() -> Constant.listHangYe != null);
		tapText(main, "任务订阅");
		RenwuDingyueActivity d = next(main, RenwuDingyueActivity.class);
		find(d.findViewById(R.id.flowlayout_hangye), "休闲娱乐").performClick();
		find(d.findViewById(R.id.flowlayout_type), "分享任务").performClick();
		find(d.findViewById(R.id.flowlayout_daijinquan), "必须有").performClick();
		View bar = d.findViewById(R.id.multitouchseekbar_price);
		// Runs a second of pending main-looper work before the bar's width is read for the
		// presses.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drag(bar, bar.getWidth() / 5f);
		drag(bar, bar.getWidth() * 4 / 5f);
		tap(d, R.id.txt_save);
		waitFor(d::isFinishing);
		assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
		// Each chosen chip becomes one key (hangye 2, type 2, is_yhq 1), followed by the two price
		// bounds.
		assertEquals("{hangye=2, type=2, is_yhq=1, min_price=1000, max_price=1900}", u.dingyue.toString());
		tapText(main, "任务订阅");
		RenwuDingyueActivity again = next(main, RenwuDingyueActivity.class);
		assertTrue(find(again.findViewById(R.id.flowlayout_hangye), "休闲娱乐").isSelected());
		// Picking a specific chip leaves the all-choice chip of the same group unselected.
		assertFalse(search(again.findViewById(R.id.flowlayout_hangye), "全部").isSelected());
		assertTrue(search(again.findViewById(R.id.flowlayout_type), "分享任务").isSelected());
		assertFalse(search(again.findViewById(R.id.flowlayout_type), "不限").isSelected());
		assertTrue(search(again.findViewById(R.id.flowlayout_daijinquan), "必须有").isSelected());
	}

	@Test
	public void searchFindsPaidTasksOfTheAreaAndOpensOne() throws Exception {
		// Each of the other three tasks differs from this one in a single point: area 167, unpaid,
		// or a title without the search word.
		Map<String, String> t = task("7", "南山咖啡节", "166,165", true);
		task("7", "天河咖啡节", "167", true);
		task("7", "未付咖啡券", "165", false);
		task("7", "南山茶馆", "165", true);
		MainActivity main = tab(R.id.t2);
		tapText(main, "搜索任务");
		SearchRenwuTxtActivity s = next(main, SearchRenwuTxtActivity.class);
		WapActivity w = search(s, "咖啡");
		ListView l = (ListView) s.findViewById(R.id.listview);
		assertEquals(3, l.getCount());
		assertEquals("南山咖啡节", ((RenwuItem) l.getItemAtPosition(1)).getTitle());
		// The opened url is the task page for this id, with user_id 0 because this test logs
		// nobody in, and a code of 32 lowercase hex digits.
		String url = started.getStringExtra("url");
		assertTrue(url, url.matches("http://m\\.taskapp\\.example/taskinfo\\.php\\?task_id=" + t.get("id")
				+ "&user_id=0&code=[0-9a-f]{32}"));
		assertEquals(url, shadowOf((WebView) w.findViewById(R.id.web_view)).getLastLoadedUrl());
		assertEquals("任务详情", text(w, R.id.tv_topbar_title));
	}
}
