package com.calrovia.platform.tools;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class Tools {
	public static double KgToLb(byte accuracyStatus, double kgValue) {
		int tempInt;
		double lbValue = 0;
		// Status 0 rounds, then doubles. 10 kg gives (110230 + 5000) / 10000 = 11.523, which
		// truncates to 11, times 2 is 22. Any status other than 0 or 1 returns 0.
		if (accuracyStatus == 0) {
			tempInt = 2 * (int) ((11023 * kgValue + 5 * 1000) / 10000);
			lbValue = tempInt;
		} else if (accuracyStatus == 1) {
			// Status 1 example: 10 kg gives (220460 + 5000) / 10000 = 22.546, which truncates to
			// 22.
			tempInt = (int) ((22046 * kgValue + 5 * 1000) / 10000);
			lbValue = tempInt;
		}

		return lbValue;
	}

	public static double KgToSt(byte accuracyStatus, double kgValue) {
		// accuracyStatus is not read. For example, 70 gives 11.
		return (int) (kgValue * 2.2046 / 14);
	}

	public static double mmHgToKpa(byte accuracyStatus, double mmHgValue) {
		double kpaValue = 0.0;
		// The quotient counts tenths of a kPa and is truncated toward zero. For example, 120 gives
		// 986109 / 6138 ≈ 160.66, truncated to 160 tenths, so 16.0 kPa.
		kpaValue = (int) ((8192 * mmHgValue + 3069) / 6138) / 10.0;
		return kpaValue;
	}

	public static double meterToFt(double meterValue) {
		// Example: 1000 gives 1000 / 0.3048 ≈ 3280.84.
		return meterValue / 0.3048;
	}

	public static String getSystemDateFormat(Context context) {
		String format = android.provider.Settings.System.getString(context
				.getContentResolver(), Settings.System.DATE_FORMAT);
		format = format == null ? "" : format.trim();
		if ("".equals(format)) {
			// The fallback pattern ends with a space.
			format = "yyyy-MM-dd ";
		}
		return format;
	}

	public static String getDateSting(Context context, Date date) {
		String dateStr = "";
		String format = android.provider.Settings.System.getString(context
				.getContentResolver(), Settings.System.DATE_FORMAT);
		if (format == null || "".equals(format.trim())) {
			DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale
					.getDefault());
			dateStr = dateFormat.format(date);
		} else {
			SimpleDateFormat dateFromat = new SimpleDateFormat(format.trim(),
					Locale.getDefault());
			dateStr = dateFromat.format(date);
		}
		return dateStr;
	}

	public static String DateListToString(List<String> list) {
		String str = "";
		for (String date : list) {
			// Every element gets a leading comma, so ["a", "b"] becomes ",a,b" and an empty list
			// becomes "".
			str = str + "," + date;
		}
		return str;
	}

	public static List<String> DateStringToList(String str) {
		// String.split keeps the leading empty field and drops trailing empty ones, so ",a,b"
		// splits into ["", "a", "b"]; the leading field is then dropped, giving ["a", "b"].
		String[] arr = str.split(",");
		List<String> list = new ArrayList<String>();
		Collections.addAll(list, arr);
		if (!list.isEmpty() && list.get(0).isEmpty()) {
			list.remove(0);
		}
		return list;
	}

	public static boolean hasSdcard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isFileExists(String strFile) {
		try {
			// A null path makes the File constructor throw, and the catch turns that into false.
			File f = new File(strFile);
			if (!f.exists()) {
				return false;
			}

		} catch (Exception e) {
			return false;
		}

		return true;
	}

	public static String generateId() {
		String id = UUID.randomUUID().toString();
		// Removing the four hyphens leaves 32 hex characters.
		return id.replace("-", "");
	}
}
