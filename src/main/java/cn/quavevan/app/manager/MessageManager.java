package cn.quavevan.app.manager;

import android.content.Context;

import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.MessageItem;
import cn.quavevan.app.entity.MessageList;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.service.ServiceUrl;
import cn.quavevan.app.util.Constant;

import java.util.ArrayList;

/**
 * Pages of the user's messages.
 */
public class MessageManager extends BasePageManager<MessageItem, MessageList> {

	public MessageManager(Context context) {
		super(context, ServiceUrl.URL_POST_USER_GETMESSAGELIST);
	}

	public void getList(HttpCallback<GenEntity<MessageList>> callback) {
		load(callback, "uid", Constant.userInfo.getUid());
	}

	@Override
	protected ArrayList<MessageItem> rowsOf(MessageList data) {
		return data.getList();
	}
}
