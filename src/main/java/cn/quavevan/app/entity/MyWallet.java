/*
 * Read-only holder of wallet amounts, exposed through getters only. Every amount is kept as a
 * String, so any sum or comparison has to parse it first.
 */
package cn.quavevan.app.entity;

/**
 * Wallet totals of the user or merchant.
 */
public class MyWallet {
	private String money;
	private String total_tixian;
	private String total_task_income;
	private String total_task_pay;
	/**
	 * Frozen money is kept separately for the user side and the merchant side.
	 */
	private String frozen_money_user;
	private String frozen_money_shangjia;

	public String getMoney() {
		return money;
	}

	public String getTotal_tixian() {
		return total_tixian;
	}

	public String getTotal_task_income() {
		return total_task_income;
	}

	public String getTotal_task_pay() {
		return total_task_pay;
	}

	public String getFrozen_money_user() {
		return frozen_money_user;
	}

	public String getFrozen_money_shangjia() {
		return frozen_money_shangjia;
	}
}
