package cn.quavevan.app.entity;

/**
 * A paid top-up or task order (paytype 1 WeChat, 2 Alipay, 3 balance).
 */
public class PaySuccessChongzhi {
	private String money;
	private String time;
	private int paytype;

	public String getMoney() {
		return money;
	}

	public String getTime() {
		return time;
	}

	public int getPaytype() {
		return paytype;
	}
}
