/*
 * Publishes a promotion task through RenwuFabuTuiGuangActivity and an experience task through
 * RenwuFabuTiyanActivity, then checks the fees on RenwuJieSuanActivity. Areas come from
 * RenWuAreaActivity, either checked cities or the current position. Photos, coupons and gallery
 * results come from ShopTest's helpers. After the checkout opens, the fields stored in api.tasks
 * are compared with what was typed. The last two tests cover an empty area list sent with a
 * position, and each form's refusals, which must leave api.tasks empty.
 */
package cn.quavevan.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import apistub.ApiServer;

/** Publishing a promotion task and an experience task, then the checkout's fees. */
public class PublishTest extends ShopTest {

	/** Submits the form and opens the checkout it starts. */
	private RenwuJieSuanActivity submit(Activity f) throws Exception {
		// The task is created asynchronously, so the test polls until the checkout has been
		// started.
		tap(f, R.id.btn_submit);
		waitFor(() -> shadowOf(f).peekNextStartedActivity() != null);
		RenwuJieSuanActivity j = next(f, RenwuJieSuanActivity.class);
		// Each test creates one task, so the first entry in api.tasks is it. Its fee_total must
		// match the total shown.
		assertEquals(api.tasks.values().iterator().next().get("fee_total") + "元", text(j, R.id.txt_price_all));
		return j;
	}

	/**
	 * num is varied so the tests can check that a zero task count is refused.
	 */
	private static void tiyan(Activity e, String num) {
		type(e, R.id.edt_renwu_title, "试吃新品");
		type(e, R.id.edt_price_share, "0.50");
		type(e, R.id.edt_price_one, "2");
		type(e, R.id.edt_renwu_num, num);
	}

	@Test
	public void promotionTaskWithAreasPhotoCouponAndPricesShowsItsFees() throws Exception {
		ApiServer.User u = login("13600000001", true);
		Map<String, String> yhq = new HashMap<String, String>();
		// The coupon belongs to this merchant and its dates cover today, so the chooser lists one
		// row.
		String[] kv = { "id", "77", "uid", u.uid, "title", "到店立减10元", "price", "10", "start_time", "2020-01-01",
				"end_time", "2099-12-31" };
		for (int i = 0; i < kv.length; i += 2)
			yhq.put(kv[i], kv[i + 1]);
		api.coupons.put("77", yhq);
		RenwuFabuTuiGuangActivity f = shopRow("发布推广任务", RenwuFabuTuiGuangActivity.class);
		tap(f, R.id.layout_areas);
		RenWuAreaActivity area = next(f, RenWuAreaActivity.class);
		ListView al = (ListView) area.findViewById(R.id.listview);
		waitFor(() -> al.getAdapter() != null);
		// Checking rows 0 and 2 is sent as areaid "165,167".
		al.setItemChecked(0, true);
		al.setItemChecked(2, true);
		tap(area, R.id.btn_submit);
		back(f, area);
		assertEquals("已按城市选择", text(f, R.id.txt_area_type));
		byte[] pic = withPhoto(f);
		tap(f, R.id.layout_youhuiquan);
		RenWuChooseYHQActivity y = next(f, RenWuChooseYHQActivity.class);
		LinearLayout rows = (LinearLayout) y.findViewById(R.id.layout_yhq);
		waitFor(() -> rows.getChildCount() == 1);
		// Tapping the row's title selects the coupon.
		rows.getChildAt(0).findViewById(R.id.txt_title).performClick();
		tap(y, R.id.txt_submit);
		back(f, y);
		assertEquals("已选择优惠券", text(f, R.id.txt_yhq_id));
		type(f, R.id.edt_renwu_title, "周末特惠");
		type(f, R.id.edt_renwu_rul, "http://m.shop.example/sale");
		type(f, R.id.edt_price_look, "0.10");
		// Share pricing is selected and click pricing is not, so price_click is sent empty.
		tap(f, R.id.txt_cbox_share);
		type(f, R.id.edt_price_share, "0.50");
		type(f, R.id.edt_price_all, "100");
		RenwuJieSuanActivity j = submit(f);
		// Example: a total of 100 gives a 10.00 deposit, which is 10% of the task amount. The
		// experience task below gives 30 tasks × 2 = 60.00 and a 6.00 deposit.
		assertEquals("100.00元", text(j, R.id.txt_price_renwu));
		assertEquals("10.00元", text(j, R.id.txt_price_baozhengjin));
		Map<String, String> t = api.tasks.values().iterator().next();
		assertEquals("165,167", t.get("areaid"));
		// searchtype 1 means areas were chosen by city; the position path below sends 2.
		assertEquals("1", t.get("searchtype"));
		assertEquals("77", t.get("yhq_id"));
		assertEquals("0.50", t.get("price_share"));
		assertEquals("", t.get("price_click"));
		// The task stays unpaid until the checkout is paid.
		assertEquals("0", t.get("paid"));
		assertArrayEquals(pic, uploaded(t.get("pictures")));
	}

	@Test
	public void experienceTaskByPositionShowsItsFees() throws Exception {
		login("13600000002", true);
		RenwuFabuTiyanActivity e = shopRow("发布体验任务", RenwuFabuTiyanActivity.class);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.5);
		here.setLongitude(113.9);
		LocationManager lm = (LocationManager) e.getSystemService(Activity.LOCATION_SERVICE);
		// Gives the location manager a fix for btn_location to read; its latitude is what is sent
		// as lat.
		shadowOf(lm).simulateLocation(here);
		tap(e, R.id.layout_areas);
		RenWuAreaActivity area = next(e, RenWuAreaActivity.class);
		tap(area, R.id.btn_location);
		back(e, area);
		assertEquals("已按坐标选择", text(e, R.id.txt_area_type));
		tiyan(e, "30");
		RenwuJieSuanActivity j = submit(e);
		assertEquals("60.00元", text(j, R.id.txt_price_renwu));
		assertEquals("6.00元", text(j, R.id.txt_price_baozhengjin));
		Map<String, String> t = api.tasks.values().iterator().next();
		assertEquals("2", t.get("type"));
		assertEquals("2", t.get("searchtype"));
		assertEquals("22.5", t.get("lat"));
		assertEquals("30", t.get("task_num"));
	}

	@Test
	public void positionWithAnEmptyAreaListIsSent() throws Exception {
		login("13600000004", true);
		RenwuFabuTiyanActivity e = open(RenwuFabuTiyanActivity.class);
		tap(e, R.id.layout_areas);
		// Answers the area screen's request directly with type 2 and an empty area array. This
		// checks that the coordinates are still submitted.
		shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("type", "2")
				.putExtra("areaIds", new String[0]).putExtra("lat", "22.5").putExtra("lng", "113.9"));
		assertEquals("已按坐标选择", text(e, R.id.txt_area_type));
		tiyan(e, "30");
		submit(e);
		assertEquals("113.9", api.tasks.values().iterator().next().get("lng"));
	}

	@Test
	public void tasksNeedAMerchantAndTheirFields() throws Exception {
		ApiServer.User u = login("13600000003", true);
		RenWuAreaActivity area = open(RenWuAreaActivity.class);
		waitFor(() -> ((ListView) area.findViewById(R.id.listview)).getAdapter() != null);
		tap(area, R.id.btn_submit);
		// The area screen refuses to return with nothing checked.
		assertEquals("请至少选择一个区域", toast());
		RenwuFabuTuiGuangActivity f = open(RenwuFabuTuiGuangActivity.class);
		type(f, R.id.edt_renwu_title, "周末特惠");
		type(f, R.id.edt_price_look, "0.10");
		type(f, R.id.edt_price_all, "100");
		tap(f, R.id.btn_submit);
		// The link is checked after the title and prices are filled.
		assertEquals("请填写推广链接", toast());
		type(f, R.id.edt_renwu_rul, "http://m.shop.example/sale");
		tap(f, R.id.txt_cbox_share);
		type(f, R.id.edt_price_share, "0.50");
		// Checking click pricing without a click price is refused.
		tap(f, R.id.txt_cbox_click);
		tap(f, R.id.btn_submit);
		assertEquals("请选择按点击或按转发计价并填写单价", toast());
		RenwuFabuTiyanActivity e = open(RenwuFabuTiyanActivity.class);
		tiyan(e, "0");
		tap(e, R.id.btn_submit);
		// A task count of zero is refused.
		assertEquals("请填写正确的任务数量", toast());
		// With the server account set back to group 1, the form refuses a submit that would
		// otherwise pass.
		u.group_id = 1;
		tiyan(e, "30");
		tap(e, R.id.btn_submit);
		assertEquals("请先申请成为商家", toast());
		assertTrue(api.tasks.isEmpty());
		// None of the refusals started the checkout.
		assertNull(shadowOf(f).getNextStartedActivity());
		assertNull(shadowOf(e).getNextStartedActivity());
	}
}
