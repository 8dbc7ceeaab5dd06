package cn.quavevan.app.share;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

/**
 * Shares a link to WeChat and tells the caller on the main thread when the share is complete.
 */
public class WXShareOnly extends BaseShare {

	public interface onShareCompleteListener {
		void onOK();
	}

	private onShareCompleteListener mListener;

	public WXShareOnly(Context context) {
		super(context);
	}

	public void share(String title, String text, String url, String imageUrl,
			String platformName, onShareCompleteListener listener) {
		mListener = listener;
		share(platformName, title, text, url, imageUrl);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onOK();
				}
			}
		});
	}
}
