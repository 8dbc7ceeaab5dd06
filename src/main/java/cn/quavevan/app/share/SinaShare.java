package cn.quavevan.app.share;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;

/**
 * Shares to Sina Weibo; the link is part of the text.
 */
public class SinaShare extends BaseShare {

	public SinaShare(Context context) {
		super(context);
	}

	public void share(String title, String textWithUrl, String imageUrl) {
		share(SinaWeibo.NAME, title, textWithUrl, null, imageUrl);
	}
}
