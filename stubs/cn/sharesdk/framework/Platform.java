// Stand-in for the ShareSDK Platform (outside SDK): a share is printed and reported complete.
package cn.sharesdk.framework;

import java.util.HashMap;

/** A share target (WeChat, QQ, Weibo) by name. */
public class Platform {
	public static final int ACTION_SHARE = 9;
	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams p) {
		System.out.println("ShareSDK stand-in: " + name + " title=" + p.title + " text=" + p.text + " url=" + p.url
				+ " image=" + p.imageUrl);
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	/** What is shared. */
	public static class ShareParams {
		String title, text, url, imageUrl;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}
}
