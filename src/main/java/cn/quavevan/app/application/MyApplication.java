package cn.quavevan.app.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.quavevan.app.MainActivity;
import cn.quavevan.app.manager.AutoLoginManager;
import cn.quavevan.app.util.AppConfig;
import cn.quavevan.app.util.PushUtil;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * The app: starts push, keeps its registration id as "device_token" for the login requests, and
 * routes a tapped push message to the main screen (app closed) or straight to its page.
 */
public class MyApplication extends Application {
	/** True while MainActivity is open; MainActivity sets and clears it. */
	public static boolean startedApp;

	@Override
	public void onCreate() {
		super.onCreate();
		PushAgent pushAgent = PushAgent.getInstance(this);
		pushAgent.enable();
		getConfig().setString("device_token", pushAgent.getRegistrationId());
		pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				if (!startedApp) {
					PushUtil.mUMessage = msg;
					Intent intent = new Intent(context, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else {
					PushUtil.openNotification(context, msg);
				}
			}
		});
	}

	public AppConfig getConfig() {
		return AppConfig.getInstance(this);
	}

	public AutoLoginManager getAutoLoginManager() {
		return new AutoLoginManager(this);
	}
}
