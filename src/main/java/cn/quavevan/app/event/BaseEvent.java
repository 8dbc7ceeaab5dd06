package cn.quavevan.app.event;

/**
 * The EventBus event of the app; what is one of the EventType values.
 */
public class BaseEvent {
	public int what;
}
