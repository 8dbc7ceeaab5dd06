/*
 * Read-only holder of one coupon. Price and both times are Strings, so comparing amounts or
 * checking validity dates needs parsing by the caller.
 */
package cn.quavevan.app.entity;

/**
 * One coupon.
 */
public class YouHuiQuanItem {
	private String id;
	private String title;
	private String price;
	private String start_time;
	private String end_time;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}
}
