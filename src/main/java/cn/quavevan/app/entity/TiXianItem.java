/*
 * Read-only holder of one withdrawal record. Status and time stay raw Strings, so turning them
 * into display text is up to the caller.
 */
package cn.quavevan.app.entity;

/**
 * One withdrawal.
 */
public class TiXianItem {
	private String id;
	private String zhanghao;
	private String money;
	private String time;
	private String status;

	public String getId() {
		return id;
	}

	public String getZhanghao() {
		return zhanghao;
	}

	public String getMoney() {
		return money;
	}

	public String getTime() {
		return time;
	}

	public String getStatus() {
		return status;
	}
}
