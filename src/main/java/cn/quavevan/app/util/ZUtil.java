package cn.quavevan.app.util;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Small text helpers of the screens.
 */
public class ZUtil {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Sets the text when the view is a TextView (findViewById results are passed as they are).
	 */
	public static void setTextOfTextView(View view, String text) {
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}

	public static void setTextOfEditText(EditText editText, String text) {
		if (editText != null) {
			editText.setText(text);
		}
	}
}
