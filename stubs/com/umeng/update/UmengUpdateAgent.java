// Stand-in for the Umeng update SDK (outside SDK): never finds an update.
package com.umeng.update;

import android.content.Context;

/** Update check; there is no update server, so no update is ever found. */
public class UmengUpdateAgent {
	public static void update(Context context) {
	}
}
