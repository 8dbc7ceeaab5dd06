/*
 * Makes a new Gson for every call and parses the JSON into the given Type.
 */
package cn.quavevan.app.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson parsing.
 */
public class GsonHelper {

	public static <T> T fromJson(String json, Type type) {
		return new Gson().fromJson(json, type);
	}
}
