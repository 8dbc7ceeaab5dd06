// Stand-in for the WeChat SDK's constants (outside SDK).
package com.tencent.mm.sdk.constants;

/** Command types of WeChat requests and responses. */
public class ConstantsAPI {
	public static final int COMMAND_PAY_BY_WX = 5;
}
