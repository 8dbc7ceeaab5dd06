/*
 * The first line is the title followed by the time, two spaces apart. The content goes in the info
 * line, which BaseListAdapter hides when it is null.
 */
package cn.quavevan.app.adapter;

import android.content.Context;

import java.util.ArrayList;

import cn.quavevan.app.entity.MessageItem;

/**
 * Rows of messages: title, time and content.
 */
public class MessageAdapter extends BaseListAdapter<MessageItem> {

	public MessageAdapter(Context context, ArrayList<MessageItem> list) {
		super(context, list);
	}

	@Override
	protected String getTitle(int position, MessageItem item) {
		return item.getTitle() + "  " + item.getTime();
	}

	@Override
	protected String getInfo(MessageItem item) {
		return item.getContent();
	}
}
