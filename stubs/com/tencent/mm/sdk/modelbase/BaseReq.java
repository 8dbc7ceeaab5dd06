// Stand-in for the WeChat SDK's request base class (outside SDK).
package com.tencent.mm.sdk.modelbase;

/** A request sent to WeChat. */
public abstract class BaseReq {
	public abstract int getType();
}
