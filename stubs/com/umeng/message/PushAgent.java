// Stand-in for the Umeng push SDK's PushAgent (outside SDK): keeps the click handler and a
// registration id made once per install.
package com.umeng.message;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.entity.UMessage;

/** Push entry point. clickNotification plays the push service delivering a tapped message. */
public class PushAgent {
	private static PushAgent instance;
	private final Context context;
	private UmengNotificationClickHandler handler;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized PushAgent getInstance(Context context) {
		// one per application: a new application (each Robolectric test) gets a new agent
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	public void onAppStart() {
	}

	public void enable() {
	}

	/** A random id, made on the first call and kept in SharedPreferences. */
	public String getRegistrationId() {
		SharedPreferences sp = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
		String id = sp.getString("registration_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("registration_id", id).commit();
		}
		return id;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		this.handler = handler;
	}

	/** Delivers a tapped notification to the click handler, as the device's push service would. */
	public void clickNotification(UMessage msg) {
		if (handler != null) {
			handler.dealWithCustomAction(context, msg);
		}
	}
}
