package cn.quavevan.app.entity;

/**
 * A user's task subscription (hangye is a comma list of ids, "0" for all).
 */
public class DingYueData {
	private String hangye;
	private int type;
	private int is_yhq;
	private String min_price;
	private String max_price;

	public String getHangye() {
		return hangye;
	}

	public int getType() {
		return type;
	}

	public int getIs_yhq() {
		return is_yhq;
	}

	public String getMin_price() {
		return min_price;
	}

	public String getMax_price() {
		return max_price;
	}
}
