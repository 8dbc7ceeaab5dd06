package cn.quavevan.app.entity;

/**
 * Reply of a withdrawal request.
 */
public class TiXianSuccess {
	private String id;

	public String getId() {
		return id;
	}
}
