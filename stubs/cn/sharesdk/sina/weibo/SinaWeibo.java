// Stand-in for ShareSDK's Sina Weibo platform class (outside SDK): only its name.
package cn.sharesdk.sina.weibo;

/** Platform name of Sina Weibo. */
public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
