package cn.quavevan.app.entity;

/**
 * One task of a list (type "1" promotion, "2" experience).
 */
public class RenwuItem {
	private String id;
	private String title;
	private String type;
	private String price_share;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getPrice_share() {
		return price_share;
	}
}
