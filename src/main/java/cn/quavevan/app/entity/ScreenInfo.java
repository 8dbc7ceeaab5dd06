package cn.quavevan.app.entity;

import android.app.Activity;

/**
 * Screen size of the device the activity runs on.
 */
public class ScreenInfo {
	private Activity mActivity;

	public ScreenInfo(Activity activity) {
		mActivity = activity;
	}

	/** Display height in pixels. */
	public int getHeight() {
		return mActivity.getResources().getDisplayMetrics().heightPixels;
	}
}
