// Stand-in for the Umeng push SDK's notification click handler (outside SDK).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/** Called when a push notification is tapped; the app overrides dealWithCustomAction. */
public class UmengNotificationClickHandler {
	public void dealWithCustomAction(Context context, UMessage msg) {
	}
}
