package com.calrovia.platform.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读写应用配置 (login name, remembered password flag, client id, main page order...), all kept
 * in one private SharedPreferences file.
 */
public class AccessSharedPreferences {
	public static final String CONFIG_INFO = "CONFIG_INFO";

	public static void saveProperty(Context mContext, String key, String value) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(CONFIG_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();//获取编辑器
		editor.putString(key, value);
		editor.apply();
	}

	public static void saveProperty(Context mContext, String key, boolean value) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(CONFIG_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();//获取编辑器
		editor.putBoolean(key, value);
		editor.apply();
	}

	public static String readProperty(Context mContext, String key, String defValue) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(CONFIG_INFO, Context.MODE_PRIVATE);
		return mSharedPreferences.getString(key, defValue);
	}

	public static boolean readProperty(Context mContext, String key, boolean defValue) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(CONFIG_INFO, Context.MODE_PRIVATE);
		return mSharedPreferences.getBoolean(key, defValue);
	}
}
