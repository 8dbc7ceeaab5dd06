package cn.quavevan.app.util;

/**
 * String helpers.
 */
public class StringHelper {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * src with every target replaced; null stays null.
	 */
	public static String getReplaceString(String src, String target, String replacement) {
		return src == null ? null : src.replace(target, replacement);
	}
}
