package cn.quavevan.app.util;

/**
 * Input format checks.
 */
public class RegexUtil {

	/**
	 * A mainland mobile number: 1, then 3-9, then 9 digits.
	 */
	public static boolean isMobileNumber(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}
}
