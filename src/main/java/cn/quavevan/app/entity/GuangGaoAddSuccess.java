package cn.quavevan.app.entity;

/**
 * Reply of a new ad.
 */
public class GuangGaoAddSuccess {
	private String id;

	public String getId() {
		return id;
	}
}
