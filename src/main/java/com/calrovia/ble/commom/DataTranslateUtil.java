/*
 * Forwards each date string to the matching SleepAndStep.Time method and returns its result
 * unchanged. Parsing and time-zone rules therefore live in that class.
 */
package com.calrovia.ble.commom;

import com.calrovia.platform.plugin.pedometer.SleepAndStep;

/**
 * 时间换算："yyyy-MM-dd HH:mm:ss" 所在日、周、月的第一毫秒
 */
public class DataTranslateUtil {

	public static long getFristMillisecondInDay(String date) {
		return SleepAndStep.Time.getFristMillisecondInDay(date);
	}

	public static long getFristMillisecondInWeek(String date) {
		return SleepAndStep.Time.getFristMillisecondInWeek(date);
	}

	public static long getFristMillisecondInMonth(String date) {
		return SleepAndStep.Time.getFristMillisecondInMonth(date);
	}
}
