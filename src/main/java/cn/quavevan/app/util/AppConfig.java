package cn.quavevan.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in the SharedPreferences file "config".
 */
public class AppConfig {
	private SharedPreferences prefs;

	private AppConfig(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("config",
				Context.MODE_PRIVATE);
	}

	/**
	 * A view of the preferences of this context's application (the platform keeps one copy).
	 */
	public static AppConfig getInstance(Context context) {
		return new AppConfig(context);
	}

	/**
	 * @return the value, or "" when absent
	 */
	public String getString(String key) {
		return prefs.getString(key, "");
	}

	public void setString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public void setBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}
}
