package cn.quavevan.app.uploadp;

import java.io.Serializable;

/**
 * An uploaded photo; lists of them travel between the screens as intent extras.
 */
public class UploadPhoto implements Serializable {
	private static final long serialVersionUID = 1L;

	private String picture;

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
}
