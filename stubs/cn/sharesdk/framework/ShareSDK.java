// Stand-in for ShareSDK's entry class (outside SDK).
package cn.sharesdk.framework;

import android.content.Context;

/** Gives the share platform of a name. */
public class ShareSDK {
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
