package cn.quavevan.app.entity;

/**
 * An industry, or a task area.
 */
public class HangYeItem {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
