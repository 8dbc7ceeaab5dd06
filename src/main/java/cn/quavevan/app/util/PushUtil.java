package cn.quavevan.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.quavevan.app.WapActivity;

import com.umeng.message.entity.UMessage;

/**
 * Opens tapped push messages. A message tapped while the app was closed waits in mUMessage until
 * the main screen opens it.
 */
public class PushUtil {
	public static UMessage mUMessage;

	/**
	 * Shows the message's page in WapActivity and drops the waiting message.
	 */
	public static void openNotification(Context context, UMessage msg) {
		Intent intent = new Intent(context, WapActivity.class);
		intent.putExtra(WapActivity.PARAM_URL, msg.url);
		intent.putExtra(WapActivity.PARAM_TITLE, msg.title);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		mUMessage = null;
	}
}
