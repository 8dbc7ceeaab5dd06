package cn.quavevan.app.share;

import android.content.Context;

/**
 * Shares a link to WeChat; the platform name picks friends (Wechat.NAME) or moments
 * (WechatMoments.NAME).
 */
public class WXShare extends BaseShare {

	public WXShare(Context context) {
		super(context);
	}

	public void share(String title, String text, String url, String imageUrl,
			String platformName) {
		super.share(platformName, title, text, url, imageUrl);
	}
}
