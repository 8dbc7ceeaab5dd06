// Stand-in for the WeChat SDK's response base class (outside SDK).
package com.tencent.mm.sdk.modelbase;

/** A response from WeChat; errCode 0 is success, -2 cancelled. */
public abstract class BaseResp {
	public int errCode;
	public String errStr;

	public abstract int getType();
}
