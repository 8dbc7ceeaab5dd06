package cn.quavevan.app.entity;

/**
 * The reply envelope of every request: {"success":1|0,"msg":"...","data":...}.
 */
public class GenEntity<T> {
	private int success;
	private String msg;
	private T data;

	public int getSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}
}
