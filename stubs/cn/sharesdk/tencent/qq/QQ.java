// Stand-in for ShareSDK's QQ platform class (outside SDK): only its name.
package cn.sharesdk.tencent.qq;

/** Platform name of QQ. */
public class QQ {
	public static final String NAME = "QQ";
}
