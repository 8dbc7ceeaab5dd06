package cn.quavevan.app.entity;

/**
 * One row of a ranking.
 */
public class PaiHangItem {
	private String name;
	private String money;

	public String getName() {
		return name;
	}

	public String getMoney() {
		return money;
	}
}
