package cn.quavevan.app.event;

/**
 * Values of BaseEvent.what.
 */
public class EventType {
	/** A WeChat payment was made. */
	public static final int EVENTBUS_PAYBYWEIXIN = 1;
	/** The wallet changed. */
	public static final int EVENTBUS_REFRESHWALLET = 2;
	/** A user logged in. */
	public static final int EVENTBUS_LOGIN = 3;
	/** The balance shown on a task may have changed. */
	public static final int EVENTBUS_REFRESHITEMYUE = 4;
}
