// Stand-in for the Umeng analytics SDK (outside SDK): records nothing.
package com.umeng.analytics;

import android.content.Context;

/** Page statistics; the stand-in keeps none. */
public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
