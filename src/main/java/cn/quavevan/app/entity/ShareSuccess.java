package cn.quavevan.app.entity;

/**
 * Reply of a shared task: the amount credited.
 */
public class ShareSuccess {
	private String money;

	public String getMoney() {
		return money;
	}
}
