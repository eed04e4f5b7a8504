/*
 * Static getters and setters for strings and booleans over one preferences file. Every method
 * reopens the file by its name, so callers can pass any Context and need no setup or call order.
 */
package com.calrovia.platform.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读写应用配置 (login name, remembered password flag, client id, main page order...), all kept
 * in one private SharedPreferences file.
 */
public class AccessSharedPreferences {
	/**
	 * Name of the preferences file. Changing it sends every read to a new, empty file, so values
	 * already saved can no longer be read.
	 */
	public static final String CONFIG_INFO = "CONFIG_INFO";

	public static void saveProperty(Context context, String key, String value) {
		SharedPreferences preferences = context.getSharedPreferences(CONFIG_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();//获取编辑器
		editor.putString(key, value);
		// apply updates memory at once and writes to disk in the background, so a read right after
		// sees the new value.
		editor.apply();
	}

	public static void saveProperty(Context context, String key, boolean value) {
		SharedPreferences preferences = context.getSharedPreferences(CONFIG_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();//获取编辑器
		editor.putBoolean(key, value);
		editor.apply();
	}

	public static String readProperty(Context context, String key, String defValue) {
		SharedPreferences preferences = context.getSharedPreferences(CONFIG_INFO, Context.MODE_PRIVATE);
		return preferences.getString(key, defValue);
	}

	public static boolean readProperty(Context context, String key, boolean defValue) {
		SharedPreferences preferences = context.getSharedPreferences(CONFIG_INFO, Context.MODE_PRIVATE);
		return preferences.getBoolean(key, defValue);
	}
}
