/*
 * Decides whether two records of the same kind fall in the same calendar day, week or month. Each
 * check picks a branch by the exact class of the first record and formats both measurement dates
 * to text with the shared formatter. It passes that text to the matching DataTranslateUtil helper
 * and compares the two longs it returns. Weight, height, pedometer and blood pressure records are
 * handled; any other class, including member goals, yields false.
 */
package com.calrovia.platform.plugin;

import android.annotation.SuppressLint;

import com.calrovia.ble.commom.DataTranslateUtil;
import com.calrovia.platform.database.bean.BPRecord;
import com.calrovia.platform.database.bean.HeightRecord;
import com.calrovia.platform.database.bean.PedometerRecord;
import com.calrovia.platform.database.bean.WeightRecord;

import java.text.SimpleDateFormat;

/**
 * 设备数据管理类 根据不同的设备类型 分别管理
 * 
 */
public class DeviceDataManager {
	public static final int ADDITION = 0;// 增加
	public static final int SUBTRACTION = 1;// 减去
	/**
	 * Public and static, so every instance and any outside caller share this one formatter. The
	 * pattern keeps date and time down to the second, and that text is what the DataTranslateUtil
	 * helpers receive.
	 */
	@SuppressLint("SimpleDateFormat")
	public static SimpleDateFormat dateFormater = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * 是否 同一天下
	 * 
	 * @return 同一天返回 true，否则或类型不支持时返回 false
	 */
	public boolean isInSameDay(Object record1, Object record2) {
		// record2 is cast to the first record's type without a check, so passing two different
		// record kinds throws ClassCastException instead of returning false.
		boolean isSame = true;
		// Exact class equality is used rather than instanceof, so a subclass of a record type
		// matches none of the branches.
		if (record1.getClass().equals(WeightRecord.class)) {
			String date1 = dateFormater
					.format(((WeightRecord) record1).measurementDate);
			String date2 = dateFormater
					.format(((WeightRecord) record2).measurementDate);

			long time1 = DataTranslateUtil.getFristMillisecondInDay(date1);
			long time2 = DataTranslateUtil.getFristMillisecondInDay(date2);
			// Equality of the two longs is the whole test. The time of day travels in the
			// formatted text, so how records group by day is decided by the helper, not by this
			// class.
			isSame = time1 == time2 ? true : false;
			return isSame;
		}
		if (record1.getClass().equals(HeightRecord.class)) {
			String date1 = dateFormater
					.format(((HeightRecord) record1).measurementDate);
			String date2 = dateFormater
					.format(((HeightRecord) record2).measurementDate);
			long time1 = DataTranslateUtil.getFristMillisecondInDay(date1);
			long time2 = DataTranslateUtil.getFristMillisecondInDay(date2);
			isSame = time1 == time2 ? true : false;
			return isSame;
		}
		if (record1.getClass().equals(PedometerRecord.class)) {
			String date1 = dateFormater
					.format(((PedometerRecord) record1).measurementDate);
			String date2 = dateFormater
					.format(((PedometerRecord) record2).measurementDate);
			long time1 = DataTranslateUtil.getFristMillisecondInDay(date1);
			long time2 = DataTranslateUtil.getFristMillisecondInDay(date2);
			isSame = time1 == time2 ? true : false;

			return isSame;
		}
		if (record1.getClass().equals(BPRecord.class)) {
			String date1 = dateFormater
					.format(((BPRecord) record1).measurementDate);
			String date2 = dateFormater
					.format(((BPRecord) record2).measurementDate);

			long time1 = DataTranslateUtil.getFristMillisecondInDay(date1);
			long time2 = DataTranslateUtil.getFristMillisecondInDay(date2);
			isSame = time1 == time2 ? true : false;

			return isSame;
		}

		// Reached for unsupported classes such as MemberGoal; callers cannot tell this apart from
		// a real "not the same day" answer.
		return false;
	}

	/**
	 * 是否 同一周下
	 * 
	 * @return 同一周返回 true，否则或类型不支持时返回 false
	 */
	public boolean isInSameWeek(Object record1, Object record2) {
		// Same flow as the day check, but each branch uses the week helper; record2 must again be
		// the first record's type.
		boolean isSame = true;
		if (record1.getClass().equals(WeightRecord.class)) {
			String date1 = dateFormater
					.format(((WeightRecord) record1).measurementDate);
			String date2 = dateFormater
					.format(((WeightRecord) record2).measurementDate);

			// Whether two dates on either side of a week boundary match is decided entirely by
			// getFristMillisecondInWeek on the formatted text.
			long time1 = DataTranslateUtil.getFristMillisecondInWeek(date1);
			long time2 = DataTranslateUtil.getFristMillisecondInWeek(date2);
			isSame = time1 == time2 ? true : false;
			return isSame;
		}
		if (record1.getClass().equals(HeightRecord.class)) {
			String date1 = dateFormater
					.format(((HeightRecord) record1).measurementDate);
			String date2 = dateFormater
					.format(((HeightRecord) record2).measurementDate);
			long time1 = DataTranslateUtil.getFristMillisecondInWeek(date1);
			long time2 = DataTranslateUtil.getFristMillisecondInWeek(date2);
			isSame = time1 == time2 ? true : false;
			return isSame;
		}
		if (record1.getClass().equals(PedometerRecord.class)) {
			String date1 = dateFormater
					.format(((PedometerRecord) record1).measurementDate);
			String date2 = dateFormater
					.format(((PedometerRecord) record2).measurementDate);
			long time1 = DataTranslateUtil.getFristMillisecondInWeek(date1);
			long time2 = DataTranslateUtil.getFristMillisecondInWeek(date2);
			isSame = time1 == time2 ? true : false;

			return isSame;
		}
		if (record1.getClass().equals(BPRecord.class)) {
			String date1 = dateFormater
					.format(((BPRecord) record1).measurementDate);
			String date2 = dateFormater
					.format(((BPRecord) record2).measurementDate);

			long time1 = DataTranslateUtil.getFristMillisecondInWeek(date1);
			long time2 = DataTranslateUtil.getFristMillisecondInWeek(date2);
			isSame = time1 == time2 ? true : false;

			return isSame;
		}

		// Unsupported classes give false here too, the same result as records in different weeks.
		return false;
	}

	/**
	 * 是否 同一月下
	 * 
	 * @return 同一月返回 true，否则或类型不支持时返回 false
	 */
	public boolean isInSameMonth(Object record1, Object record2) {

		// Same flow again, using the month helper. Only the helper call differs between the three
		// checks, so a new record type has to be added to all three.
		boolean isSame = true;
		if (record1.getClass().equals(WeightRecord.class)) {
			String date1 = dateFormater
					.format(((WeightRecord) record1).measurementDate);
			String date2 = dateFormater
					.format(((WeightRecord) record2).measurementDate);

			// Both readings are reduced by getFristMillisecondInMonth and compared; equal values
			// are the only path to true.
			long time1 = DataTranslateUtil.getFristMillisecondInMonth(date1);
			long time2 = DataTranslateUtil.getFristMillisecondInMonth(date2);
			isSame = time1 == time2 ? true : false;
			return isSame;
		}
		if (record1.getClass().equals(HeightRecord.class)) {
			String date1 = dateFormater
					.format(((HeightRecord) record1).measurementDate);
			String date2 = dateFormater
					.format(((HeightRecord) record2).measurementDate);
			long time1 = DataTranslateUtil.getFristMillisecondInMonth(date1);
			long time2 = DataTranslateUtil.getFristMillisecondInMonth(date2);
			isSame = time1 == time2 ? true : false;
			return isSame;
		}
		if (record1.getClass().equals(PedometerRecord.class)) {
			String date1 = dateFormater
					.format(((PedometerRecord) record1).measurementDate);
			String date2 = dateFormater
					.format(((PedometerRecord) record2).measurementDate);
			long time1 = DataTranslateUtil.getFristMillisecondInMonth(date1);
			long time2 = DataTranslateUtil.getFristMillisecondInMonth(date2);
			isSame = time1 == time2 ? true : false;

			return isSame;
		}
		if (record1.getClass().equals(BPRecord.class)) {
			String date1 = dateFormater
					.format(((BPRecord) record1).measurementDate);
			String date2 = dateFormater
					.format(((BPRecord) record2).measurementDate);

			long time1 = DataTranslateUtil.getFristMillisecondInMonth(date1);
			long time2 = DataTranslateUtil.getFristMillisecondInMonth(date2);
			isSame = time1 == time2 ? true : false;

			return isSame;
		}

		// Unsupported classes, including MemberGoal, fall through to false.
		return false;
	}

}
