/*
 * Uses ShopTest's helpers to seed merchant accounts into api.users and walk through the industry
 * list and a merchant's detail page. It also drives BecomeShangActivity through its city wheels,
 * industry picker, gallery licence and agreement checkbox. It then checks what the server stored,
 * Constant.userInfo, and the 商家 tab's new entry. The last test checks the order of the form's
 * refusals.
 */
package cn.quavevan.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import apistub.ApiServer;
import cn.quavevan.app.util.Constant;

/** An industry's merchants and one merchant's page; applying to become a merchant. */
public class MerchantTest extends ShopTest {

	/**
	 * The uid is "20" plus the current user count, so each call gets a new key. group_id 2 marks
	 * the account as a merchant.
	 */
	private void merchant(String company, String hangye, String city) {
		ApiServer.User u = new ApiServer.User();
		u.uid = "20" + api.users.size();
		u.group_id = 2;
		api.users.put(u.uid, u);
		u.shangjia = new HashMap<String, String>();
		String[] kv = { "sid", u.uid, "company", company, "address", company + "路1号", "phone", "075512345678",
				"info", "老店", "cityid", city, "hangye_id", hangye };
		// kv holds key and value pairs in turn, so the loop steps by two.
		for (int i = 0; i < kv.length; i += 2)
			u.shangjia.put(kv[i], kv[i + 1]);
	}

	@Test
	public void industryShowsItsMerchantsInTheCityAndOnePage() throws Exception {
		merchant("星光影城", "2", "165");
		merchant("京味烤鸭", "1", "170");
		// Only 王记餐馆 has industry 1 and city 165. 京味烤鸭 is in another city and 星光影城 is in another
		// industry, so the list below holds one row.
		merchant("王记餐馆", "1", "165");
		MainActivity m = open(MainActivity.class);
		tapText(m, "餐饮美食");
		ListHYShangJiaActivity l = next(m, ListHYShangJiaActivity.class);
		assertEquals("餐饮美食", text(l, R.id.txt_tittle));
		ListView lv = (ListView) l.findViewById(R.id.listview);
		waitFor(() -> l.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		// Pull headers and footers are subtracted so only merchant rows are counted.
		assertEquals(1, lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		assertEquals("王记餐馆", title(lv, 0));
		// The position is shifted past the header rows to reach the first merchant.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		HYShangJiaInfoActivity info = next(l, HYShangJiaInfoActivity.class);
		waitFor(() -> text(info, R.id.txt_company).equals("王记餐馆"));
		assertEquals("地址：王记餐馆路1号", text(info, R.id.txt_address));
		assertEquals("电话：075512345678", text(info, R.id.txt_phone));
	}

	@Test
	public void applyWithCityIndustryLicenceAndAgreement() throws Exception {
		ApiServer.User u = login("13800000001", false);
		BecomeShangActivity b = shopRow("申请成为商家", BecomeShangActivity.class);
		// Waits for the industry list to load before the picker needs it.
		waitFor(() -> Constant.listHangYe != null);
		type(b, R.id.edt_company, "小李美发");
		type(b, R.id.edt_address, "中关村1号");
		type(b, R.id.edt_phone, "01088886666");
		tap(b, R.id.txt_personal);
		tap(b, R.id.layout_city);
		List<NumberPicker> w = inDialog(NumberPicker.class);
		// spin notifies the wheel's listener, so the city and district wheels refill. A plain
		// setValue would not notify it.
		spin(w.get(0), 1);
		assertArrayEquals(new String[] { "朝阳区", "海淀区" }, w.get(2).getDisplayedValues());
		// Index 1 of the district wheel selects 海淀区, which the server later stores as cityid 171.
		w.get(2).setValue(1);
		ok();
		assertEquals("北京市 北京市 海淀区", text(b, R.id.txt_city));
		tap(b, R.id.layout_hangye);
		ListSelectedHangYeActivity s = next(b, ListSelectedHangYeActivity.class);
		((ListView) s.findViewById(R.id.listview)).performItemClick(null, 2, 2);
		back(b, s);
		assertEquals("丽人美发", text(b, R.id.txt_hangye));
		byte[] pic = fromGallery(b);
		tap(b, R.id.ibtn_xieyi);
		tap(b, R.id.btn_submit);
		waitFor(b::isFinishing);
		assertEquals(2, u.group_id);
		assertEquals(2, Constant.userInfo.getGroup_id());
		assertEquals("171", u.shangjia.get("cityid"));
		// hangye_id 3 comes from the picker's row 2.
		assertEquals("3", u.shangjia.get("hangye_id"));
		assertEquals("2", u.shangjia.get("type"));
		assertArrayEquals(pic, uploaded(u.shangjia.get("license")));
		tap(main, R.id.t1);
		// Switching away and back makes the 商家 tab show the merchant entry.
		tap(main, R.id.t3);
		idle();
		assertNotNull(search(main.fragmentthree.getView(), "发布推广任务"));
	}

	@Test
	public void applyNeedsAgreementAndEveryField() throws Exception {
		ApiServer.User u = login("13800000002", false);
		BecomeShangActivity b = open(BecomeShangActivity.class);
		type(b, R.id.edt_company, "小李美发");
		type(b, R.id.edt_address, "中关村1号");
		type(b, R.id.edt_phone, "01088886666");
		tap(b, R.id.btn_submit);
		// The agreement is checked before any field.
		assertEquals("请阅读《乐享商家服务协议》", toast());
		tap(b, R.id.ibtn_xieyi);
		tap(b, R.id.layout_city);
		ok();
		// Confirming the wheels without turning them keeps the default region.
		assertEquals("广东省 深圳市 南山区", text(b, R.id.txt_city));
		tap(b, R.id.btn_submit);
		// The licence is still missing here; after it is added, the industry is still missing.
		assertEquals("先看看您是不是漏填了什么？", toast());
		fromGallery(b);
		tap(b, R.id.btn_submit);
		assertEquals("先看看您是不是漏填了什么？", toast());
		tap(b, R.id.layout_hangye);
		next(b, ListSelectedHangYeActivity.class);
		// The industry list has not been waited for in this test, and the picker reports this
		// toast instead.
		assertEquals("数据出错，请重新启动app", toast());
		assertTrue(api.uploads.isEmpty());
		// A refused application neither uploads the licence nor changes the group.
		assertEquals(1, u.group_id);
		assertFalse(b.isFinishing());
	}
}
