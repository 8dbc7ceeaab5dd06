// Stand-in for ShareSDK's WeChat Moments platform class (outside SDK): only its name.
package cn.sharesdk.wechat.moments;

/** Platform name of WeChat Moments. */
public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
