package cn.quavevan.app.entity;

/**
 * The logged-in user (group_id 1 user, 2 merchant).
 */
public class UserInfo {
	private String uid;
	private String mobile;
	private int group_id;

	public String getUid() {
		return uid;
	}

	public String getMobile() {
		return mobile;
	}

	public int getGroup_id() {
		return group_id;
	}
}
