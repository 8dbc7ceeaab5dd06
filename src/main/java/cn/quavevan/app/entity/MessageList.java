/*
 * list is null until a reply fills it; getList returns it unchanged.
 */
package cn.quavevan.app.entity;

import java.util.ArrayList;

/**
 * One page of messages.
 */
public class MessageList {
	private ArrayList<MessageItem> list;

	public ArrayList<MessageItem> getList() {
		return list;
	}
}
