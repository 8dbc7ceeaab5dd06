/*
 * Exercises the checkout (RenwuJieSuanActivity) that the publish screen of an experience task
 * leads to. It covers editing before paying, paying by balance, Alipay and WeChat, and the
 * refusals for a short balance or an already paid task. checkout() opens and submits the publish
 * screen and keeps that screen and the starting intent in fields. paid() then follows the success
 * screen and hands the checkout's result back to the publish screen. Task, order and balance state
 * is checked on ApiServer's records.
 */
package cn.quavevan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import apistub.ApiServer;
import cn.quavevan.app.wxapi.WXPayEntryActivity;

import com.alipay.sdk.app.PayTask;

/** Edit a published task, pay for it; the paid answers and the refusals of paying. */
public class TaskPayTest extends TabPathTest {
	/**
	 * The publish screen of the latest checkout() or edit; paid() delivers the result to it, and
	 * later taps reuse it.
	 */
	private RenwuFabuTiyanActivity pub;
	private Intent payIntent;

	/** An Alipay that answers paid: made only here, among the tests. */
	@Implements(PayTask.class)
	public static class PaidPayTask {
		@Implementation
		protected String pay(String info) {
			// Status 9000 is the answer the checkout treats as paid; the order info is echoed back
			// inside result.
			return "resultStatus={9000};memo={};result={" + info + "}";
		}
	}

	/** The task's publish screen as the merchant tab opens it, submitted, then its checkout. */
	private RenwuJieSuanActivity checkout(Map<String, String> t) throws Exception {
		pub = open(RenwuFabuTiyanActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				RenwuFabuTiyanActivity.class).putExtra("task_id", t.get("id")));
		// Waits until the task loaded by task_id fills the form, then submits it unchanged.
		waitFor(() -> text(pub, R.id.edt_renwu_title).equals(t.get("title")));
		tap(pub, R.id.btn_submit);
		RenwuJieSuanActivity pay = waitNext(pub, RenwuJieSuanActivity.class);
		payIntent = started;
		return pay;
	}

	/** The success screen shows the order; leaving it closes the checkout and the publish screen. */
	private void paid(RenwuJieSuanActivity pay, String way) throws Exception {
		PaySuccessActivity ok = waitNext(pay, PaySuccessActivity.class);
		waitFor(() -> text(ok, R.id.txt_pay_type).equals("支付方式：" + way));
		// 110.00 is the fee_total of each task made by task(): 100 for 10 × ¥10 plus a 10
		// guarantee.
		assertEquals("支付金额：¥ 110.00", text(ok, R.id.txt_pay_money));
		assertEquals("1", api.taskOrders.get(started.getStringExtra("orderNum")).get("paid"));
		tap(ok, R.id.btn_reback);
		back(pay, ok);
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		// Robolectric does not pass a finished screen's result to the screen that started it, so
		// the checkout's OK result is handed to the publish screen here; both must then be
		// finishing.
		shadowOf(pub).receiveResult(payIntent, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
		assertTrue(pay.isFinishing() && pub.isFinishing());
	}

	@Test
	public void editUnpaidTaskFromMerchantTab() throws Exception {
		ApiServer.User m = login("13800000001", true);
		Map<String, String> t = task(m.uid, "试吃新品", "165", false);
		MainActivity main = tab(R.id.t3);
		tapText(main, "试吃新品（体验任务）");
		pub = next(main, RenwuFabuTiyanActivity.class);
		waitFor(() -> text(pub, R.id.edt_renwu_num).equals("10"));
		assertEquals("试吃新品", text(pub, R.id.edt_renwu_title));
		type(pub, R.id.edt_renwu_title, "试吃新品二期");
		type(pub, R.id.edt_renwu_num, "20");
		tap(pub, R.id.btn_submit);
		RenwuJieSuanActivity pay = waitNext(pub, RenwuJieSuanActivity.class);
		// Twenty tasks at ¥10 give 200, and the guarantee grows with it (10 on 100, 20 on 200),
		// which makes 220.00.
		assertEquals("220.00元", text(pay, R.id.txt_price_all));
		// The edit updates the same task record in place instead of adding one, so t itself holds
		// the new values.
		assertEquals(1, api.tasks.size());
		assertEquals("试吃新品二期", t.get("title"));
		assertEquals("20", t.get("task_num"));
		assertEquals("220.00", t.get("fee_total"));
	}

	@Test
	public void payFromBalanceAfterUnpaidAlipayAndWechat() throws Exception {
		ApiServer.User m = login("13800000001", true);
		m.money = new BigDecimal("500");
		Map<String, String> t = task(m.uid, "试吃新品", "165", false);
		RenwuJieSuanActivity pay = checkout(t);
		waitFor(() -> text(pay, R.id.txt_yue).equals("当前账户可用资金：¥ 500.00"));
		tap(pay, R.id.btn_submit);
		// The first submit uses Alipay, which answers unpaid unless PaidPayTask is installed.
		assertEquals("支付失败", toast());
		tap(pay, R.id.layout_payway_weixin);
		tap(pay, R.id.btn_submit);
		WXPayEntryActivity wx = waitNext(pay, WXPayEntryActivity.class);
		// WeChat answers with error code -2, which the app reports as not completed, and nothing
		// else is started.
		assertEquals(-2, started.getIntExtra("_wxapi_baseresp_errcode", 0));
		assertEquals("支付未完成", toast());
		assertTrue(wx.isFinishing());
		idle();
		assertNull(shadowOf(pay).peekNextStartedActivity());
		assertEquals("0", t.get("paid"));
		// Each failed attempt still left an order, two in all, while the task stays unpaid.
		assertEquals(2, api.taskOrders.size());
		tap(pay, R.id.layout_payway_yue);
		tap(pay, R.id.img_on_off);
		assertEquals(View.VISIBLE, pay.findViewById(R.id.layout_fapiao).getVisibility());
		type(pay, R.id.edt_fapiao_title, "某某餐饮有限公司");
		type(pay, R.id.edt_fapiao_address, "南山区科技园1号");
		type(pay, R.id.edt_fapiao_person, "王五");
		tap(pay, R.id.btn_submit);
		paid(pay, "余额支付");
		assertEquals("某某餐饮有限公司", api.taskOrders.get(started.getStringExtra("orderNum")).get("fapiao_title"));
		assertEquals("王五", api.taskOrders.get(started.getStringExtra("orderNum")).get("fapiao_person"));
		// 500 − 110 = 390.00.
		assertEquals("390.00", m.money.toPlainString());
		assertEquals("1", t.get("paid"));
	}

	@Test
	@Config(shadows = PaidPayTask.class)
	public void paidAlipayOrWechatAnswerFinishesCheckout() throws Exception {
		ApiServer.User m = login("13800000001", true);
		Map<String, String> a = task(m.uid, "试吃新品", "165", false), b = task(m.uid, "到店体验", "165", false);
		RenwuJieSuanActivity pay = checkout(a);
		tap(pay, R.id.btn_submit);
		paid(pay, "支付宝支付");
		assertEquals("支付成功", toast());
		assertEquals(1, api.taskOrders.size());
		RenwuJieSuanActivity wxPay = checkout(b);
		tap(wxPay, R.id.layout_payway_weixin);
		tap(wxPay, R.id.btn_submit);
		waitNext(wxPay, WXPayEntryActivity.class);
		// The WeChat entry screen is opened again with error code 0, the paid answer for command
		// type 5.
		open(WXPayEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
				.putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", 0));
		paid(wxPay, "微信支付");
		assertEquals(2, api.taskOrders.size());
		assertEquals("1", b.get("paid"));
		assertEquals(0, m.money.signum());
	}

	@Test
	public void balanceTooSmallAndPaidTaskAreRefused() throws Exception {
		ApiServer.User m = login("13800000001", true);
		// A checkout opened without a task closes itself at once.
		assertTrue(open(RenwuJieSuanActivity.class).isFinishing());
		m.money = new BigDecimal("100");
		Map<String, String> t = task(m.uid, "试吃新品", "165", false);
		// Two checkouts of one task: the second replaces pub and payIntent, so the publish screen
		// tapped at the end is the second one.
		RenwuJieSuanActivity first = checkout(t), second = checkout(t);
		tap(first, R.id.layout_payway_yue);
		tap(first, R.id.btn_submit);
		assertEquals("余额不足，请先充值", toast());
		assertNull(shadowOf(first).peekNextStartedActivity());
		assertEquals(new BigDecimal("100"), m.money);
		assertEquals(0, api.taskOrders.size());
		m.money = new BigDecimal("500");
		tap(first, R.id.btn_submit);
		waitNext(first, PaySuccessActivity.class);
		tap(second, R.id.layout_payway_yue);
		tap(second, R.id.btn_submit);
		// After the first checkout has paid, the second is refused and the publish screen refuses
		// edits. The balance dropped from 500 to 390 once only, with one order.
		assertEquals("该任务已支付", toast());
		tap(pub, R.id.btn_submit);
		assertEquals("任务已支付发布，不能修改", toast());
		assertEquals("390.00", m.money.toPlainString());
		assertEquals(1, api.taskOrders.size());
	}
}
