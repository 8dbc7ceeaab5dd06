// Stand-in for the Umeng push SDK's message entity (outside SDK).
package com.umeng.message.entity;

/** A push message as delivered to the click handler. */
public class UMessage {
	public String title;
	public String text;
	public String url;

	public UMessage(String title, String text, String url) {
		this.title = title;
		this.text = text;
		this.url = url;
	}
}
