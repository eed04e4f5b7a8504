package com.calrovia.ui.tools;

import android.util.Patterns;

import com.calrovia.platform.tools.TimeTool;

import java.util.Date;

/**
 * 格式校验与日期格式化工具
 */
public class FormatUtil {

	/**
	 * 是否为邮箱地址. The text is checked as typed (no trim), since it becomes the user name.
	 * 
	 * @param mail
	 * @return false for null or a malformed address
	 */
	public static boolean isMail(String mail) {
		if (mail == null) {
			return false;
		}
		return Patterns.EMAIL_ADDRESS.matcher(mail).matches();
	}

	/**
	 * "MM-dd" 字符串转 Date. The year is the epoch year, as the pattern has none. Never null: a
	 * null or unparsable text gives the current time.
	 * 
	 * @param day e.g. "03-08"
	 * @return Date
	 */
	public static Date dayStringToDate(String day) {
		if (day == null) {
			return new Date();
		}
		return TimeTool.StringToDate(day, TimeTool.TIME_TYPE_MD, null);
	}

	/**
	 * Date 转 "MM-dd" 字符串
	 * 
	 * @param date must not be null
	 * @return e.g. "03-07"
	 */
	public static String dateToDayString(Date date) {
		return TimeTool.DateToString(date, TimeTool.TIME_TYPE_MD, null);
	}
}
