package cn.quavevan.app.util;

/**
 * String helpers.
 */
public class StringHelper {

	/** The same check as ZUtil's; both names are called by the screens. */
	public static boolean isNullOrEmpty(String str) {
		return ZUtil.isNullOrEmpty(str);
	}

	/**
	 * src with every target replaced; null stays null.
	 */
	public static String getReplaceString(String src, String target, String replacement) {
		return src == null ? null : src.replace(target, replacement);
	}
}
