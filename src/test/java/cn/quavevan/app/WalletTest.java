/*
 * Tests the wallet screens against ApiServer's user records. It covers balances and frozen amounts
 * as user and as merchant, top-up by Alipay and WeChat, phone credit and withdrawal behind the
 * trade password, and refusals that move no money. Money is set on the ApiServer.User before a
 * screen opens and checked on it afterwards, with is() comparing by value. ShadowPayTask fixes
 * Alipay's answer only in the test that installs it; the other tests leave Alipay unshadowed, and
 * there it answers unpaid.
 */
package cn.quavevan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import apistub.ApiServer;
import cn.quavevan.app.wxapi.WXPayEntryActivity;

import com.alipay.sdk.app.PayTask;

/**
 * The wallet as user and merchant, top-up, phone credit, withdrawal to Alipay; then
 * the trade password and balance refusals and the Alipay answers.
 */
public class WalletTest extends AppTest {

	/** Alipay answering what the test sets. */
	@Implements(PayTask.class)
	public static class ShadowPayTask {
		/**
		 * The raw string that pay returns, set before each tap of btn_pay in
		 * onlyAlipay9000OpensTheSuccessScreen.
		 */
		static String answer;

		@Implementation
		public String pay(String payInfo) {
			return answer;
		}
	}

	/** Opens the main screen, taps the tab and then its row with this text; follows the screen. */
	/** The shown texts under v, one per line. */
	static String texts(View v) {
		// A TextView adds its text and a newline only when its own visibility is VISIBLE; then the
		// children of a ViewGroup are added in order, depth first. A dialog with a title, a
		// message and a button therefore gives three lines, as in the frozen-money dialog below.
		String s = v instanceof TextView && v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + "\n" : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	static void see(Activity a, int id, String s) throws Exception {
		// Polls until the view's text equals s, for texts that are filled in after the screen
		// opens.
		waitFor(() -> s.equals(text(a, id)));
	}

	static boolean is(String s, BigDecimal m) {
		// compareTo ignores scale, so "30.00" matches 30, where BigDecimal.equals would not.
		return new BigDecimal(s).compareTo(m) == 0;
	}

	private MyWalletActivity wallet(boolean merchant) throws Exception {
		// The merchant wallet is a row of tab t3, the user wallet a row of tab t4.
		return row(merchant ? R.id.t3 : R.id.t4, merchant ? "商家钱包" : "我的钱包", MyWalletActivity.class);
	}

	private static String dialog() {
		return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** Types the trade password into the dialog and confirms. */
	private static void tradePwd(String pwd) {
		// Acts on the latest dialog, so it must follow right after the tap that shows the password
		// dialog.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edt_result)).setText(pwd);
		d.findViewById(R.id.btn_pos).performClick();
	}

	/** Taps 充值 once the previous tap's one-second lock is over. */
	private static void pay(Activity c) {
		// Two seconds of main-looper time pass so that the previous tap's one-second lock has
		// ended before the button is checked and tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(c.findViewById(R.id.btn_pay).isEnabled());
		tap(c, R.id.btn_pay);
	}

	@Test
	public void walletAsUserAndMerchantWithFrozenNote() throws Exception {
		ApiServer.User u = login("13800000001", false);
		u.money = new BigDecimal("12.5");
		// total_tixian and frozen_money_user share the one BigDecimal 3.
		u.total_tixian = u.frozen_money_user = new BigDecimal("3");
		u.total_task_income = new BigDecimal("15.5");
		MyWalletActivity w = wallet(false);
		see(w, R.id.txt_money_my, "12.50");
		assertEquals("¥3.00 任务总收入 ¥15.50 冻结金额：¥3.00", text(w, R.id.txt_money_tixian) + " "
				+ text(w, R.id.txt_renwu) + " " + text(w, R.id.txt_money) + " " + text(w, R.id.txt_money_frozen));
		// A user sees phone credit but not top-up; the merchant wallet below is the reverse.
		assertEquals(View.VISIBLE, w.findViewById(R.id.layout_huafei).getVisibility());
		assertEquals(View.GONE, w.findViewById(R.id.layout_chongzhi).getVisibility());
		tap(w, R.id.txt_money_frozen);
		assertEquals("提现冻结金额\n提现成功后自动取消冻结并扣除！\n确定\n", dialog());

		// Logs in again as a merchant whose balance is never set, so it shows 0.00.
		u = login("13900000002", true);
		u.total_task_pay = new BigDecimal("40");
		u.frozen_money_shangjia = new BigDecimal("20");
		w = wallet(true);
		see(w, R.id.txt_money_frozen, "冻结金额：¥20.00");
		assertEquals("任务总支出 ¥40.00 0.00", text(w, R.id.txt_renwu) + " " + text(w, R.id.txt_money) + " "
				+ text(w, R.id.txt_money_my));
		assertEquals(View.GONE, w.findViewById(R.id.layout_huafei).getVisibility());
		assertEquals(View.VISIBLE, w.findViewById(R.id.layout_chongzhi).getVisibility());
		tap(w, R.id.txt_money_frozen);
		assertTrue(dialog().startsWith("任务冻结金额\n任务结束后自动取消冻结"));
	}

	@Test
	public void topUpUnpaidByAlipayThenPaidByWeChat() throws Exception {
		ApiServer.User u = login("13900000002", true);
		MyWalletActivity w = wallet(true);
		tap(w, R.id.layout_chongzhi);
		ChongZhiActivity c = next(w, ChongZhiActivity.class);
		// Kept for the final return to the wallet, because started is replaced as later screens
		// open.
		Intent toC = started;
		type(c, R.id.edt_money, "30");
		tap(c, R.id.layout_payway_zhifubao);
		pay(c);
		assertEquals("充值失败", toast());
		assertNull(shadowOf(c).getNextStartedActivity());
		Map<String, String> ali = api.chongzhiOrders.values().iterator().next();
		// The failed Alipay attempt still left an order: paytype 2, paid 0, amount 30.00.
		assertEquals("2 0 30.00", ali.get("paytype") + " " + ali.get("paid") + " " + ali.get("money"));

		tap(c, R.id.layout_payway_weixin);
		pay(c);
		waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
		next(c, WXPayEntryActivity.class);
		assertEquals("支付未完成", toast());
		assertNull(shadowOf(c).getNextStartedActivity());
		assertTrue(is("0", u.money));
		// the paid answer of WeChat
		open(WXPayEntryActivity.class, new Intent(started).putExtra("_wxapi_baseresp_errcode", 0));
		ChongZhiSuccessActivity s = next(c, ChongZhiSuccessActivity.class);
		see(s, R.id.txt_pay_money, "30.00");
		Map<String, String> wx = api.chongzhiOrders.get(started.getStringExtra("chongzhi_id"));
		assertEquals("1 1", wx.get("paytype") + " " + wx.get("paid"));
		assertEquals(wx.get("time") + " 微信支付", text(s, R.id.txt_pay_time) + " " + text(s, R.id.txt_pay_type));
		// Only the WeChat order (paytype 1) is marked paid; the earlier Alipay order stays unpaid.
		assertEquals("0", ali.get("paid"));
		tap(s, R.id.btn_reback);
		back(c, s);
		assertTrue(c.isFinishing());
		// started is set back to the top-up screen's intent before that screen is left for the
		// wallet.
		started = toC;
		back(w, c);
		see(w, R.id.txt_money_my, "30.00");
		assertTrue(is("30", u.money));
		assertEquals("充值成功", u.messages.get(0).get("title"));
	}

	@Test
	public void phoneCreditFromTheBalanceWithTradePassword() throws Exception {
		ApiServer.User u = login("13800000001", false);
		u.money = new BigDecimal("100");
		u.tradePwd = "123456";
		MyWalletActivity w = wallet(false);
		see(w, R.id.txt_money_my, "100.00");
		tap(w, R.id.layout_huafei);
		ChongZhiHuafeiActivity h = next(w, ChongZhiHuafeiActivity.class);
		// The phone number is filled in from the logged-in account.
		assertEquals("13800000001", text(h, R.id.edt_phonenum));
		// The 20 amount asks for the trade password first; after that the balance goes from 100 to
		// 80.
		tap(h, R.id.layout_20);
		assertTrue(dialog().startsWith("请输入交易密码"));
		tradePwd("123456");
		assertEquals("充值成功!", toast());
		assertTrue(h.isFinishing());
		back(w, h);
		see(w, R.id.txt_money_my, "80.00");
		assertTrue(is("80", u.money));
		assertEquals("话费充值", u.messages.get(0).get("title"));
	}

	@Test
	public void withdrawToAlipayFreezesTheAmount() throws Exception {
		ApiServer.User u = login("13800000001", false);
		u.money = new BigDecimal("50");
		u.tradePwd = "123456";
		MyWalletActivity w = wallet(false);
		tap(w, R.id.layout_tixian);
		TiXianAlipayActivity t = next(w, TiXianAlipayActivity.class);
		type(t, R.id.edt_zhanghao, "pay@example.com");
		type(t, R.id.edt_money, "20");
		// Submit stays disabled until a password is typed.
		assertFalse(t.findViewById(R.id.btn_submit).isEnabled());
		type(t, R.id.edt_password, "123456");
		tap(t, R.id.btn_submit);
		// A toast of account and amount joined by --- comes first, then the server's answer.
		assertEquals("pay@example.com---20", toast());
		assertEquals("提现成功，请等待审核~", toast());
		assertTrue(t.isFinishing());
		// The 20 leaves the balance (50 to 30) and is held as frozen and counted in total_tixian
		// while it waits for review.
		assertTrue(is("30", u.money) && is("20", u.frozen_money_user) && is("20", u.total_tixian));
		assertEquals("审核中", u.tixian.get(0).get("status"));
		w = wallet(false);
		see(w, R.id.txt_money_frozen, "冻结金额：¥20.00");
		assertEquals("30.00", text(w, R.id.txt_money_my));
	}

	@Test
	public void wrongTradePasswordAndPastBalanceMoveNothing() throws Exception {
		ApiServer.User u = login("13800000001", false);
		u.money = new BigDecimal("60");
		TiXianAlipayActivity t = open(TiXianAlipayActivity.class);
		type(t, R.id.edt_zhanghao, "pay@example.com");
		// The cases run in order on one screen: no trade password yet, a wrong one, then 60.01
		// against a balance of 60. The password is set at the end of each pass, so only the first
		// case runs without one.
		String[][] cases = { { "20", "123456", "请先设置交易密码" }, { "20", "654321", "交易密码错误" },
				{ "60.01", "123456", "余额不足" } };
		for (String[] k : cases) {
			type(t, R.id.edt_money, k[0]);
			type(t, R.id.edt_password, k[1]);
			tap(t, R.id.btn_submit);
			assertEquals("pay@example.com---" + k[0], toast());
			assertEquals(k[2], toast());
			u.tradePwd = "123456";
		}
		assertFalse(t.isFinishing());
		assertTrue(u.tixian.isEmpty() && is("0", u.frozen_money_user));

		ChongZhiHuafeiActivity h = open(ChongZhiHuafeiActivity.class);
		// A 100 credit is refused first for the wrong password, then for the balance of 60.
		tap(h, R.id.layout_100);
		tradePwd("654321");
		assertEquals("交易密码错误", toast());
		tap(h, R.id.layout_100);
		tradePwd("123456");
		assertEquals("余额不足", toast());
		Dialog last = ShadowDialog.getLatestDialog();
		type(h, R.id.edt_phonenum, "1380000");
		// With a seven-digit number the phone check refuses before any password dialog, so the
		// latest dialog is still the earlier one.
		tap(h, R.id.layout_10);
		assertEquals(h.getString(R.string.formcheck_phone_error), toast());
		assertSame(last, ShadowDialog.getLatestDialog());
		type(h, R.id.edt_phonenum, "");
		assertFalse(h.findViewById(R.id.layout_10).isEnabled());
		assertFalse(h.isFinishing());
		assertTrue(is("60", u.money) && u.messages.isEmpty());
	}

	@Test
	@Config(shadows = ShadowPayTask.class)
	public void onlyAlipay9000OpensTheSuccessScreen() throws Exception {
		ApiServer.User u = login("13900000002", true);
		ChongZhiActivity c = open(ChongZhiActivity.class);
		tap(c, R.id.layout_payway_zhifubao);
		pay(c);
		// An empty amount and then 0 are refused before any order is made.
		assertEquals("请输入金额后再进行充值", toast());
		type(c, R.id.edt_money, "0");
		pay(c);
		assertEquals("请输入正确的充值金额", toast());
		assertTrue(api.chongzhiOrders.isEmpty());
		type(c, R.id.edt_money, "20");
		// Statuses 8000 and 4000 each give their own toast and open nothing, though each still
		// leaves an order.
		String[][] answers = { { "8000", "充值结果确认中" }, { "4000", "充值失败" } };
		for (String[] a : answers) {
			ShadowPayTask.answer = "resultStatus={" + a[0] + "};memo={};result={}";
			pay(c);
			assertEquals(a[1], toast());
			assertNull(shadowOf(c).getNextStartedActivity());
		}
		assertTrue(is("0", u.money));
		ShadowPayTask.answer = "resultStatus={9000};memo={处理成功};result={partner=\"p\"&success=\"true\"}";
		pay(c);
		assertEquals("充值成功", toast());
		ChongZhiSuccessActivity s = next(c, ChongZhiSuccessActivity.class);
		see(s, R.id.txt_pay_type, "支付宝支付");
		assertEquals("20.00", text(s, R.id.txt_pay_money));
		// Three orders come from the 8000, 4000 and 9000 attempts; the empty and zero amounts made
		// none.
		assertEquals(3, api.chongzhiOrders.size());
		assertEquals("1", api.chongzhiOrders.get(started.getStringExtra("chongzhi_id")).get("paid"));
		assertTrue(is("20", u.money));
	}
}
