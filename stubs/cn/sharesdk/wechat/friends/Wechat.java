// Stand-in for ShareSDK's WeChat friends platform class (outside SDK): only its name.
package cn.sharesdk.wechat.friends;

/** Platform name of WeChat friends. */
public class Wechat {
	public static final String NAME = "Wechat";
}
