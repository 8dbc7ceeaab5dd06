package cn.quavevan.app.entity;

/**
 * Reply of a new coupon.
 */
public class YouHuiQuanAddSuccess {
	private String id;

	public String getId() {
		return id;
	}
}
