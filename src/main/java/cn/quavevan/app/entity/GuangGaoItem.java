/*
 * Holds id, title, picture and link address, with getters only; GuanggaoAdapter shows just the
 * title.
 */
package cn.quavevan.app.entity;

/**
 * One ad or news item (资讯).
 */
public class GuangGaoItem {
	private String id;
	private String title;
	private String picture;
	private String link_url;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPicture() {
		return picture;
	}

	public String getLink_url() {
		return link_url;
	}
}
