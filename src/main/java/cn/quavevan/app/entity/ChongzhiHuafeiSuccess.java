package cn.quavevan.app.entity;

/**
 * Reply of a phone credit top-up.
 */
public class ChongzhiHuafeiSuccess {
	private String id;

	public String getId() {
		return id;
	}
}
