package cn.quavevan.app.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * Date text checks.
 */
public class JudgeDate {

	/**
	 * True when the whole value is a real date in pattern (strict: 2015-02-30 is not).
	 */
	public static boolean isDate(String value, String pattern) {
		if (value == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		return format.parse(value, position) != null && position.getIndex() == value.length();
	}
}
