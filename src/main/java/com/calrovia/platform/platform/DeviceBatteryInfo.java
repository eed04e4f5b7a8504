/*
 * Keeps the last reported battery level for each device id in the private BATTERY_INFO preferences
 * file. Writes use apply, so they complete asynchronously.
 */
package com.calrovia.platform.platform;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceBatteryInfo {
	public static final String BATTERY_INFO="BATTERY_INFO";
	public static void writeBatteryInfo(Context mContext,String deviceId,int power){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(BATTERY_INFO, Context.MODE_PRIVATE);  
        SharedPreferences.Editor editor = mSharedPreferences.edit();//获取编辑器
        editor.putInt(deviceId, power);
        editor.apply();
	}
	public static int readBatteryInfo(Context mContext,String deviceName){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(BATTERY_INFO, Context.MODE_PRIVATE);  
		// -1 means no level was ever written for this id.
		return mSharedPreferences.getInt(deviceName, -1);
	}
}
