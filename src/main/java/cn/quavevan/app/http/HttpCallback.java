package cn.quavevan.app.http;

/**
 * Answer of a request, always delivered on the main thread. success gets any parsed reply (callers
 * test getSuccess()); error gets a message for a transport or parse failure, shown as is.
 */
public interface HttpCallback<T> {

	public void success(T t);

	public void error(String message);
}
