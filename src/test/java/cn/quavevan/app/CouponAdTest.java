/*
 * Runs the merchant coupon and advert screens against the test server api, and checks its coupons
 * and adverts maps after each step. Helpers set the three number wheels of the date dialog, fill
 * the shared coupon fields, trigger the list's long-press delete, and wait for a list's progress
 * bar to go away. Each test logs in a merchant first. Setting group_id to 1 on the server later
 * turns the same account into an ordinary user, which is how the refusals are reached.
 */
package cn.quavevan.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import apistub.ApiServer;

/** Coupons listed and added; ads listed, added with photos, deleted by long press. */
public class CouponAdTest extends ShopTest {
	/**
	 * One year after the current one; the expected saved dates are built from it.
	 */
	private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

	private static NumberPicker wheel(int id) {
		// Looks the wheel up in the latest dialog, so the date dialog must be the one shown last.
		return (NumberPicker) ShadowDialog.getLatestDialog().findViewById(id);
	}

	/** Picks a date in the screen's date dialog and saves it. */
	private static void date(Activity a, int layout, int month, int day) {
		tap(a, layout);
		spin(wheel(R.id.np_year), YEAR);
		spin(wheel(R.id.np_month), month);
		spin(wheel(R.id.np_day), day);
		ok();
	}

	private static void fill(Activity a) {
		type(a, R.id.edt_title, "满100减20");
		type(a, R.id.edt_price, "20");
		type(a, R.id.edt_use_info, "到店出示");
		type(a, R.id.edt_address, "南山路2号");
		type(a, R.id.edt_name, "王先生");
		type(a, R.id.edt_phonenum, "13700000001");
	}

	private static void longPress(ListView lv) {
		// The position equal to the header count is the first row below the list's headers; the
		// view and id arguments are left empty.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, lv.getHeaderViewsCount(), 0);
		ok();
	}

	private static void loaded(Activity l) throws Exception {
		// The progress bar goes GONE once a load has finished, which these tests take as the list
		// being filled.
		waitFor(() -> l.findViewById(R.id.progressbar).getVisibility() == View.GONE);
	}

	@Test
	public void couponAddedWithTypeDatesAndPhotoShowsInTheList() throws Exception {
		ApiServer.User u = login("13700000001", true);
		ListYouHuiQuanActivity l = shopRow("优惠券管理", ListYouHuiQuanActivity.class);
		loaded(l);
		tap(l, R.id.btn_add);
		AddYouhuiquanActivity a = next(l, AddYouhuiquanActivity.class);
		fill(a);
		tap(a, R.id.layout_yhq_type);
		choose(2);
		assertEquals("兑换券", text(a, R.id.txt_yhq_type));
		date(a, R.id.layout_start_time, 3, 5);
		date(a, R.id.layout_end_time, 12, 31);
		byte[] pic = fromGallery(a);
		tap(a, R.id.btn_submit);
		// Submitting waits on the server, so the test waits for the screen to finish before
		// handing its result to the list.
		waitFor(a::isFinishing);
		back(l, a);
		loaded(l);
		assertEquals("满100减20  ¥20", title((ListView) l.findViewById(R.id.listview), 0));
		Map<String, String> c = api.coupons.values().iterator().next();
		assertEquals(u.uid, c.get("uid"));
		// The choice made with choose(2), shown as 兑换券, is sent as type 2.
		assertEquals("2", c.get("type"));
		assertEquals(YEAR + "-03-05", c.get("start_time"));
		assertEquals(YEAR + "-12-31", c.get("end_time"));
		assertArrayEquals(pic, uploaded(c.get("picture")));
	}

	@Test
	public void datePickerAndCouponChecks() throws Exception {
		ApiServer.User u = login("13700000002", true);
		AddYouhuiquanActivity a = open(AddYouhuiquanActivity.class);
		Calendar now = Calendar.getInstance();
		tap(a, R.id.layout_start_time);
		// With no date set yet, the dialog opens on today's month and day.
		assertEquals(now.get(Calendar.MONTH) + 1, wheel(R.id.np_month).getValue());
		assertEquals(now.get(Calendar.DATE), wheel(R.id.np_day).getValue());
		spin(wheel(R.id.np_year), YEAR);
		spin(wheel(R.id.np_month), 4);
		// April has 30 days, so the day wheel's maximum follows the chosen month.
		assertEquals(30, wheel(R.id.np_day).getMaxValue());
		spin(wheel(R.id.np_day), 7);
		ok();
		assertEquals(YEAR + "-04-07", text(a, R.id.txt_start_time));
		tap(a, R.id.layout_start_time);
		// Reopening the dialog starts from the saved date.
		assertEquals(YEAR, wheel(R.id.np_year).getValue());
		assertEquals(4, wheel(R.id.np_month).getValue());
		spin(wheel(R.id.np_day), 9);
		// The cancel button leaves the shown date unchanged even though the day wheel was moved.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
		assertEquals(YEAR + "-04-07", text(a, R.id.txt_start_time));
		fill(a);
		tap(a, R.id.btn_submit);
		// The end date is still empty, so the screen refuses before sending.
		assertEquals("先看看您是不是漏填了什么？", toast());
		date(a, R.id.layout_end_time, 2, 9);
		assertEquals(YEAR + "-02-09", text(a, R.id.txt_end_time));
		tap(a, R.id.btn_submit);
		// 9 February is earlier than the start date of 7 April in the same year.
		assertEquals("结束日期不能早于开始日期", toast());
		date(a, R.id.layout_end_time, 12, 31);
		fromGallery(a);
		// The server now sees an ordinary user and refuses the coupon: nothing is stored and the
		// screen stays open.
		u.group_id = 1;
		tap(a, R.id.btn_submit);
		assertEquals("请先申请成为商家", toast());
		// The last dialog shown during the submit is closed again after the refusal.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(api.coupons.isEmpty());
		assertFalse(a.isFinishing());
	}

	@Test
	public void adAddedWithPhotoThenDeletedByLongPress() throws Exception {
		login("13700000003", true);
		ListGuangGaoGuanLiActivity l = shopRow("广告管理", ListGuangGaoGuanLiActivity.class);
		loaded(l);
		tap(l, R.id.btn_add);
		AddGuangGaoActivity a = next(l, AddGuangGaoActivity.class);
		byte[] pic = withPhoto(a);
		assertEquals("已上传1张照片", text(a, R.id.txt_photo_num));
		type(a, R.id.edt_guanggao_title, "开业大酬宾");
		type(a, R.id.edt_guanggao_content, "全场八折");
		tap(a, R.id.btn_submit);
		waitFor(a::isFinishing);
		back(l, a);
		loaded(l);
		ListView lv = (ListView) l.findViewById(R.id.listview);
		assertEquals("开业大酬宾", title(lv, 0));
		assertArrayEquals(pic, uploaded(api.adverts.values().iterator().next().get("pictures")));
		longPress(lv);
		// The delete empties the server map, and with no rows left the list shows its empty
		// picture.
		waitFor(() -> api.adverts.isEmpty() && l.findViewById(R.id.img_empty).getVisibility() == View.VISIBLE);
	}

	@Test
	public void adRefusals() throws Exception {
		ApiServer.User u = login("13700000004", true);
		Map<String, String> ad = new HashMap<String, String>();
		ad.put("id", "1");
		ad.put("uid", u.uid);
		ad.put("title", "旧广告");
		api.adverts.put("1", ad);
		ListGuangGaoGuanLiActivity l = open(ListGuangGaoGuanLiActivity.class);
		loaded(l);
		// The owner changes only on the server after the list has loaded, so the delete is refused
		// with 广告不存在 and the advert stays.
		ad.put("uid", "999");
		longPress((ListView) l.findViewById(R.id.listview));
		assertEquals("广告不存在", toast());
		assertTrue(api.adverts.containsKey("1"));
		AddGuangGaoActivity a = open(AddGuangGaoActivity.class);
		type(a, R.id.edt_guanggao_title, "新广告");
		tap(a, R.id.btn_submit);
		// The empty content field is caught on the screen before any request is sent.
		assertEquals("请填写完整资料~", toast());
		type(a, R.id.edt_guanggao_content, "内容");
		u.group_id = 1;
		tap(a, R.id.btn_submit);
		assertEquals("请先申请成为商家", toast());
		// Neither refusal added an advert, so only the seeded one remains.
		assertEquals(1, api.adverts.size());
	}
}
