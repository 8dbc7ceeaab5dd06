package cn.quavevan.app.entity;

/**
 * Reply of an image upload: the address of the stored picture.
 */
public class LoadImage {
	private String pic_url;

	public String getPic_url() {
		return pic_url;
	}
}
