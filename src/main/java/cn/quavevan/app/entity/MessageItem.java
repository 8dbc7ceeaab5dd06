/*
 * A read-only record; MessageAdapter shows the title and time on one line and the content below.
 */
package cn.quavevan.app.entity;

/**
 * One message.
 */
public class MessageItem {
	private String id;
	private String title;
	private String content;
	private String time;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
