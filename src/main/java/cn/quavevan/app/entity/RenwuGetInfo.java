/*
 * Read-only holder of a task's editable fields. Every value is a String, prices, counts and
 * coordinates included, so a screen can put each straight into a text field but must parse it
 * before doing arithmetic.
 */
package cn.quavevan.app.entity;

/**
 * A published task as the publish screens edit it (pictures and areaid are comma lists).
 */
public class RenwuGetInfo {
	private String title;
	private String price_share;
	private String price_one;
	private String task_num;
	private String link_url;
	private String miaoshu;
	/**
	 * Split pictures on commas to get the separate addresses. An empty value means no pictures.
	 */
	private String pictures;
	private String areaid;
	private String yhq_id;
	private String searchtype;
	/**
	 * lat and lng are Strings too, so parse both before building a location from them.
	 */
	private String lat;
	private String lng;
	/**
	 * price_look, price_click and fee_task sit beside price_share and price_one, and nothing here
	 * says which ones a task type uses.
	 */
	private String price_look;
	private String price_click;
	private String fee_task;

	public String getTitle() {
		return title;
	}

	public String getPrice_share() {
		return price_share;
	}

	public String getPrice_one() {
		return price_one;
	}

	public String getTask_num() {
		return task_num;
	}

	public String getLink_url() {
		return link_url;
	}

	public String getMiaoshu() {
		return miaoshu;
	}

	public String getPictures() {
		return pictures;
	}

	public String getAreaid() {
		return areaid;
	}

	public String getYhq_id() {
		return yhq_id;
	}

	public String getSearchtype() {
		return searchtype;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getPrice_look() {
		return price_look;
	}

	public String getPrice_click() {
		return price_click;
	}

	public String getFee_task() {
		return fee_task;
	}
}
