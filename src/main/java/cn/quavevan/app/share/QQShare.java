/*
 * Fixes the ShareSDK platform to QQ.NAME and hands the rest to BaseShare, which toasts the
 * outcome.
 */
package cn.quavevan.app.share;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;

/**
 * Shares a link to QQ.
 */
public class QQShare extends BaseShare {

	public QQShare(Context context) {
		super(context);
	}

	public void share(String title, String text, String url, String imageUrl) {
		share(QQ.NAME, title, text, url, imageUrl);
	}
}
