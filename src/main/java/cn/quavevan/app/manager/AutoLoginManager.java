package cn.quavevan.app.manager;

import android.content.Context;

import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.UserInfo;
import cn.quavevan.app.event.BaseEvent;
import cn.quavevan.app.event.EventType;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.service.PassportService;
import cn.quavevan.app.util.AppConfig;
import cn.quavevan.app.util.Constant;

import de.greenrobot.event.EventBus;

/**
 * Logs the stored account in again: LoginActivity keeps "user_info_id" and "auto_login", and this
 * fetches that user and sets the login state as LoginActivity does.
 */
public class AutoLoginManager {
	private Context context;

	public AutoLoginManager(Context context) {
		this.context = context;
	}

	public void autoLogin() {
		AppConfig config = AppConfig.getInstance(context);
		String uid = config.getString("user_info_id");
		if (!config.getBoolean("auto_login") || uid.length() == 0) {
			return;
		}
		new PassportService(context).getUserInfo(uid, new HttpCallback<GenEntity<UserInfo>>() {
			@Override
			public void success(GenEntity<UserInfo> t) {
				if (t.getSuccess() == 1 && t.getData() != null) {
					Constant.isLogin = true;
					Constant.userInfo = t.getData();
					Constant.isShangjia = Constant.userInfo.getGroup_id() > 1;
					BaseEvent refreshEvent = new BaseEvent();
					refreshEvent.what = EventType.EVENTBUS_LOGIN;
					EventBus.getDefault().post(refreshEvent);
				}
			}

			@Override
			public void error(String message) {
				// Stays logged out; the user can log in by hand.
			}
		});
	}
}
