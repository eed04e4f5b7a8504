package com.calrovia.platform.tools;

import com.calrovia.platform.network.ServerAPI;

import java.util.Calendar;

/**
 * Splits a time range into hour, day, week or month buckets. Every boundary comes from
 * Calendar.getInstance(), so it uses the default time zone.
 */
public class TimeUtil {
	/**
	 * 以天为一周期的时间指针
	 * 
	 * @param startTimeMillis
	 *            起始时间
	 * @param endTimeMillis
	 *            结束时间
	 */
	public static TimePointer[] getTimePointerArrayByDay(long startTimeMillis,
														 long endTimeMillis) {

		final int tArrDay = countDaysBetweentimeMillis1(startTimeMillis,
				endTimeMillis);
		// A range within one day yields one bucket with the raw start and end, not whole-day
		// bounds. A count of zero gives an empty array, and a negative count throws
		// NegativeArraySizeException.
		if (tArrDay == 1) {

			TimePointer[] tArrTimePointer = new TimePointer[1];
			tArrTimePointer[0] = new TimePointer();
			tArrTimePointer[0].startTimeMillis = startTimeMillis;
			tArrTimePointer[0].endTimeMillis = endTimeMillis;
			return tArrTimePointer;
		}
		TimePointer[] tArrTimePointer = new TimePointer[tArrDay];
		for (int i = 0; i < tArrTimePointer.length; i++) {
			tArrTimePointer[i] = new TimePointer();
		}

		for (int i = 0; i < tArrDay; i++) {
			if (i == 0) {
				tArrTimePointer[i].startTimeMillis = TimeUtil
								.getFirstSecondInDay(startTimeMillis);
				tArrTimePointer[i].endTimeMillis = TimeUtil
								.getLastSecondInDay(startTimeMillis);
			}
			if (i > 0 && i < tArrDay - 1) {
				// Middle days step a fixed 24 hours from the first day's bounds. For example, i =
				// 2 starts 48 hours after the first day's midnight.
				tArrTimePointer[i].startTimeMillis = TimeUtil
								.getFirstSecondInDay(startTimeMillis) + i
								* DAY_TIME_MILLIS;
				tArrTimePointer[i].endTimeMillis = TimeUtil
						.getLastSecondInDay(startTimeMillis) + i
						* DAY_TIME_MILLIS;
			}
			if (i == tArrDay - 1) {
				// The last bucket is taken from endTimeMillis's own day, not stepped from the
				// start.
				tArrTimePointer[i].startTimeMillis = TimeUtil
						.getFirstSecondInDay(endTimeMillis);
				tArrTimePointer[i].endTimeMillis = TimeUtil
						.getLastSecondInDay(endTimeMillis);
			}
		}

		return tArrTimePointer;
	}

	/**
	 * 以周为周期的时间指针
	 * 
	 * @param startTimeMillis
	 *            起始时间
	 * @param endTimeMillis
	 *            结束时间
	 */
	public static TimePointer[] getTimePointerArrayByWeek(long startTimeMillis,
			long endTimeMillis) {
		TimePointer[] tArrTimePointer;
		int tArrWeek = countWeeksBetweentimeMillis(startTimeMillis,
				endTimeMillis);
		// As in the daily version, a one-week range keeps the raw start and end.
		if (tArrWeek == 1) {
			tArrTimePointer = new TimePointer[1];
			for (int i = 0; i < tArrTimePointer.length; i++) {
				tArrTimePointer[i] = new TimePointer();
			}

			tArrTimePointer[0].startTimeMillis = startTimeMillis;
			tArrTimePointer[0].endTimeMillis = endTimeMillis;
			return tArrTimePointer;
		}

		tArrTimePointer = new TimePointer[tArrWeek];
		for (int i = 0; i < tArrTimePointer.length; i++) {
			tArrTimePointer[i] = new TimePointer();
		}

		for (int i = 0; i < tArrWeek; i++) {

			if (i == 0) {
				tArrTimePointer[i].startTimeMillis = TimeUtil
								.getFirstSecondInWeek(startTimeMillis);
				tArrTimePointer[i].endTimeMillis = TimeUtil
								.getLastSecondInWeek(startTimeMillis);
			}

			if (i > 0 && i < tArrWeek - 1) {
				// Middle weeks step a fixed 7 days (604,800,000 ms) from the first week's bounds.
				tArrTimePointer[i].startTimeMillis = TimeUtil
								.getFirstSecondInWeek(startTimeMillis) + i
								* WEEK_TIME_MILLIS;
				tArrTimePointer[i].endTimeMillis = TimeUtil
						.getLastSecondInWeek(startTimeMillis) + i
						* WEEK_TIME_MILLIS;
			}

			if (i == tArrWeek - 1) {
				tArrTimePointer[i].startTimeMillis = TimeUtil
						.getFirstSecondInWeek(endTimeMillis);
				tArrTimePointer[i].endTimeMillis = TimeUtil
						.getLastSecondInWeek(endTimeMillis);
			}
		}

		return tArrTimePointer;
	}

	/**
	 * 以月为周期的时间指针
	 * 
	 * @param startTimeMillis
	 *            起始时间
	 * @param endTimeMillis
	 *            结束时间
	 */
	public static TimePointer[] getTimePointerArrayByMonth(long startTimeMillis,
			long endTimeMillis) {
		TimePointer[] tArrTimePointer;
		int tArrMonthSize = countMonthsBetweentimeMillis1(startTimeMillis,
				endTimeMillis);
		// A one-month range keeps the raw start and end. Any other count builds month buckets.
		if (tArrMonthSize != 1) {
			tArrTimePointer = new TimePointer[tArrMonthSize];
			for (int i = 0; i < tArrTimePointer.length; i++) {
				tArrTimePointer[i] = new TimePointer();
			}

			for (int i = 0; i < tArrMonthSize; i++) {
				if (i == 0) {
					tArrTimePointer[i].startTimeMillis = TimeUtil
									.getFirstSecondInMonth(startTimeMillis);
					tArrTimePointer[i].endTimeMillis = TimeUtil
									.getLastSecondInMonth(startTimeMillis);
				}
				if (i > 0 && i < tArrMonthSize - 1) {
					// addManyMonth returns the span from startTimeMillis to the same date i months
					// later, and that span is added to the first month's start. Example: start Jan
					// 15 and i = 1 give a 31-day offset, so Jan 1 moves to Feb 1.
					tArrTimePointer[i].startTimeMillis = TimeUtil
							.getFirstSecondInMonth(startTimeMillis)
							+ TimeUtil.addManyMonth(startTimeMillis, i);
					tArrTimePointer[i].endTimeMillis = TimeUtil
							.getLastSecondInMonth(tArrTimePointer[i].startTimeMillis);
				}
				if (i == tArrMonthSize - 1) {
					tArrTimePointer[i].startTimeMillis = TimeUtil
									.getFirstSecondInMonth(endTimeMillis);
					tArrTimePointer[i].endTimeMillis = TimeUtil
									.getLastSecondInMonth(endTimeMillis);
				}
			}
		} else {
			tArrTimePointer = new TimePointer[1];
			tArrTimePointer[0] = new TimePointer();
			tArrTimePointer[0].startTimeMillis = startTimeMillis;
			tArrTimePointer[0].endTimeMillis = endTimeMillis;
		}

		return tArrTimePointer;
	}

	/**
	 * All three products fit in int before widening. A week is 604,800,000 ms, which is below
	 * Integer.MAX_VALUE.
	 */
	public static final long HOURS_TIME_MILLIS = 1 * 60 * 60 * 1000;
	public static final long DAY_TIME_MILLIS = 1 * 24 * 60 * 60 * 1000;
	public static final long WEEK_TIME_MILLIS = 7 * 24 * 60 * 60 * 1000;

	/**
	 * Calendar days are counted from the first date to the second, across years. Example: day 40
	 * and day 42 of one year give 42 - 40 + 1 = 3, and the same day gives 1.
	 */
	public static int countDaysBetweentimeMillis1(long long1, long long2) {
		Calendar tCal1 = Calendar.getInstance();
		tCal1.setTimeInMillis(long1);
		int tInt1 = tCal1.get(Calendar.DAY_OF_YEAR);
		Calendar tCal2 = Calendar.getInstance();
		tCal2.setTimeInMillis(long2);
		int tInt2 = tCal2.get(Calendar.DAY_OF_YEAR);
		return (int) Math.round((double) (getFirstSecondInDay(long2) - getFirstSecondInDay(long1))
				/ DAY_TIME_MILLIS) + 1;
	}

	/**
	 * 算两个时间段内有多少小时
	 * 
	 * @param long1
	 * @param long2
	 */
	public static int countHoursBetweentimeMillis1(long long1, long long2) {
		long tLongHour = HOURS_TIME_MILLIS;
		long tLongDay = DAY_TIME_MILLIS;

		long tInt1 = long2 - long1;

		// Whole hours in the difference are counted, plus one. Example: a 26.5-hour difference
		// truncates to 26 and returns 27.
		int tHours = (int) (tInt1 / tLongHour);
		return tHours + 1;
	}

	/**
	 * Measures from the first millisecond of the first time's week to the first millisecond of the
	 * second time's week.
	 */
	public static int countWeeksBetweentimeMillis(long long1, long long2) {
		long tInt1 = getFirstSecondInWeek(long1);
		long tI2 = getFirstSecondInWeek(long2);
		// Two times in the same week share a week start, so the result is 1.
		if ((tI2 - tInt1) <= 0) {
			return 1;
		}
		return (int) Math.round((double) (tI2 - tInt1) / WEEK_TIME_MILLIS) + 1;
	}

	/**
	 * Month numbers are compared together with the year. Example: March (3) to May (5) of one year
	 * gives 5 - 3 + 1 = 3.
	 */
	public static int countMonthsBetweentimeMillis1(long long1, long long2) {
		Calendar tCal1 = Calendar.getInstance();
		tCal1.setTimeInMillis(long1);
		int tInt1 = tCal1.get(Calendar.YEAR) * 12 + tCal1.get(Calendar.MONTH) + 1;
		Calendar tCal2 = Calendar.getInstance();
		tCal2.setTimeInMillis(long2);
		int tInt2 = tCal2.get(Calendar.YEAR) * 12 + tCal2.get(Calendar.MONTH) + 1;

		return tInt2 - tInt1 + 1;
	}

	/**
	 * getMaximum on each field gives 23:59:59.999 of the same date.
	 */
	public static long getLastSecondInDay(long long1) {
		Calendar tCalendar = Calendar.getInstance();
		tCalendar.setTimeInMillis(long1);
		tCalendar.set(Calendar.HOUR_OF_DAY,
				tCalendar.getMaximum(Calendar.HOUR_OF_DAY));
		tCalendar.set(Calendar.MINUTE,
				tCalendar.getMaximum(Calendar.MINUTE));
		tCalendar.set(Calendar.SECOND,
				tCalendar.getMaximum(Calendar.SECOND));
		tCalendar.set(Calendar.MILLISECOND,
				tCalendar.getMaximum(Calendar.MILLISECOND));
		return tCalendar.getTimeInMillis();
	}

	public static long getFirstSecondInDay(long long1) {
		Calendar tCalendar = Calendar.getInstance();
		tCalendar.setTimeInMillis(long1);
		tCalendar.set(Calendar.HOUR_OF_DAY,
				tCalendar.getMinimum(Calendar.HOUR_OF_DAY));
		tCalendar.set(Calendar.MINUTE,
				tCalendar.getMinimum(Calendar.MINUTE));
		tCalendar.set(Calendar.SECOND,
				tCalendar.getMinimum(Calendar.SECOND));
		tCalendar.set(Calendar.MILLISECOND,
				tCalendar.getMinimum(Calendar.MILLISECOND));
		return tCalendar.getTimeInMillis();
	}

	/**
	 * With Sunday as the first day, the minimum of DAY_OF_WEEK (SUNDAY) and its maximum (SATURDAY)
	 * pick the Sunday and the Saturday of the week holding long1.
	 */
	public static long getFirstSecondInWeek(long long1) {
		Calendar tCalendarl = Calendar.getInstance();
		tCalendarl.setFirstDayOfWeek(Calendar.SUNDAY);
		tCalendarl.setTimeInMillis(long1);
		// A Monday-started week holds a Sunday with the Saturday before it.
		if ("Airon".equals(ServerAPI.CARRIER))
			tCalendarl.add(Calendar.DATE, -1);
		tCalendarl.set(Calendar.DAY_OF_WEEK, tCalendarl
				.getMinimum(Calendar.DAY_OF_WEEK));
		tCalendarl.set(Calendar.HOUR_OF_DAY,
				tCalendarl.getMinimum(Calendar.HOUR_OF_DAY));
		tCalendarl.set(Calendar.MINUTE,
				tCalendarl.getMinimum(Calendar.MINUTE));
		tCalendarl.set(Calendar.SECOND,
				tCalendarl.getMinimum(Calendar.SECOND));
		tCalendarl.set(Calendar.MILLISECOND,
				tCalendarl.getMinimum(Calendar.MILLISECOND));
		// When ServerAPI.CARRIER equals the literal compared here, the week runs Monday to Sunday:
		// the Sunday-started week of the day before, moved 24 hours later.
		return "Airon".equals(ServerAPI.CARRIER) ? tCalendarl.getTimeInMillis() + DAY_TIME_MILLIS : tCalendarl.getTimeInMillis();
	}

	public static long getLastSecondInWeek(long long1) {
		Calendar tCalendar = Calendar.getInstance();
		tCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
		tCalendar.setTimeInMillis(long1);
		if ("Airon".equals(ServerAPI.CARRIER))
			tCalendar.add(Calendar.DATE, -1);
		tCalendar.set(Calendar.DAY_OF_WEEK, tCalendar
				.getMaximum(Calendar.DAY_OF_WEEK));
		tCalendar.set(Calendar.HOUR_OF_DAY,
				tCalendar.getMaximum(Calendar.HOUR_OF_DAY));
		tCalendar.set(Calendar.MINUTE,
				tCalendar.getMaximum(Calendar.MINUTE));
		tCalendar.set(Calendar.SECOND,
				tCalendar.getMaximum(Calendar.SECOND));
		tCalendar.set(Calendar.MILLISECOND,
				tCalendar.getMaximum(Calendar.MILLISECOND));
		// The same carrier check moves the week end 24 hours later, so both week bounds shift
		// together.
		return "Airon".equals(ServerAPI.CARRIER) ? tCalendar.getTimeInMillis() + DAY_TIME_MILLIS : tCalendar.getTimeInMillis();
	}

	public static long getFirstSecondInMonth(long Long1) {
		Calendar tCalendar = Calendar.getInstance();
		tCalendar.setTimeInMillis(Long1);
		// getActualMinimum(DATE) is 1 for every month.
		tCalendar.set(Calendar.DATE, tCalendar
				.getActualMinimum(Calendar.DATE));
		tCalendar.set(Calendar.HOUR_OF_DAY,
				tCalendar.getMinimum(Calendar.HOUR_OF_DAY));
		tCalendar.set(Calendar.MINUTE,
				tCalendar.getMinimum(Calendar.MINUTE));
		tCalendar.set(Calendar.SECOND,
				tCalendar.getMinimum(Calendar.SECOND));
		tCalendar.set(Calendar.MILLISECOND,
				tCalendar.getMinimum(Calendar.MILLISECOND));
		return tCalendar.getTimeInMillis();
	}

	public static long getLastSecondInMonth(long Long1) {
		Calendar tCalendar = Calendar.getInstance();
		tCalendar.setTimeInMillis(Long1);
		// getActualMaximum(DATE) follows the month's length, 28 to 31, including leap years.
		tCalendar.set(Calendar.DATE, tCalendar
				.getActualMaximum(Calendar.DATE));
		tCalendar.set(Calendar.HOUR_OF_DAY,
				tCalendar.getMaximum(Calendar.HOUR_OF_DAY));
		tCalendar.set(Calendar.MINUTE,
				tCalendar.getMaximum(Calendar.MINUTE));
		tCalendar.set(Calendar.SECOND,
				tCalendar.getMaximum(Calendar.SECOND));
		tCalendar.set(Calendar.MILLISECOND,
				tCalendar.getMaximum(Calendar.MILLISECOND));
		return tCalendar.getTimeInMillis();
	}

	/**
	 * Returns an offset in milliseconds, not a point in time. MONTH values past 11 roll into the
	 * next year because Calendar is lenient by default.
	 */
	public static long addManyMonth(long startTime, int many) {
		Calendar tCalendar = Calendar.getInstance();
		tCalendar.setTimeInMillis(startTime);
		tCalendar.set(Calendar.MONTH, tCalendar
				.get(Calendar.MONTH)
				+ many);
		return tCalendar.getTimeInMillis() - startTime;
	}

	/**
	 * 得到一个小时的的第一秒
	 * 
	 * @param startTimeMillis
	 */
	public static long getFirstSecondInHours(long startTimeMillis) {
		Calendar tCalendar = Calendar.getInstance();
		tCalendar.setTimeInMillis(startTimeMillis);
		tCalendar.set(Calendar.MINUTE, tCalendar
				.getActualMinimum(Calendar.MINUTE));
		tCalendar.set(Calendar.SECOND, tCalendar
				.getActualMinimum(Calendar.SECOND));
		tCalendar.set(Calendar.MILLISECOND, tCalendar
				.getActualMinimum(Calendar.MILLISECOND));
		return tCalendar.getTimeInMillis();
	}

	/**
	 * 得到一个小时的的最后一秒
	 * 
	 * @param startTimeMillis
	 */
	public static long getLastSecondInHours(long startTimeMillis) {
		Calendar tCalendar = Calendar.getInstance();
		tCalendar.setTimeInMillis(startTimeMillis);
		// This six-argument set leaves MILLISECOND untouched, so it is set to its maximum
		// afterwards. For example, 10:15:30.250 gives 10:59:59.999.
		tCalendar.set(tCalendar.get(Calendar.YEAR), tCalendar
				.get(Calendar.MONTH), tCalendar.get(Calendar.DATE),
				tCalendar.get(Calendar.HOUR_OF_DAY), tCalendar
						.getActualMaximum(Calendar.MINUTE), tCalendar
						.getActualMaximum(Calendar.SECOND));
		tCalendar.set(Calendar.MILLISECOND, tCalendar
				.getActualMaximum(Calendar.MILLISECOND));
		return tCalendar.getTimeInMillis();
	}

	/**
	 * 得到一天之内的黄昏时间
	 * 
	 * @param sleepHour
	 *            黄昏的时间 21
	 * @param startTimeMillis
	 *            一个时间的毫秒表示
	 * @return 一个黄昏时间的毫秒表示
	 */
	public static long getFirstSecondInNight(int sleepHour, long startTimeMillis) {
		// 保存周期的calendar
		Calendar cysleepTimeC = Calendar.getInstance();
		cysleepTimeC.setTimeInMillis(startTimeMillis);
		// 当前时间的calendar
		Calendar cysystTimeC = Calendar.getInstance();
		cysystTimeC.setTimeInMillis(startTimeMillis);
		// 获取睡眠时间的起始calendar
		int ysystYear = cysystTimeC.get(Calendar.YEAR);
		int ysystMon = cysystTimeC.get(Calendar.MONTH);
		// The candidate is sleepHour on the input's own date.
		int ysystDayBegin = cysystTimeC.get(Calendar.DATE);

		// The six-argument set keeps the input's milliseconds in this candidate time.
		cysleepTimeC.set(ysystYear, ysystMon, ysystDayBegin, sleepHour,
				cysleepTimeC.getMinimum(Calendar.MINUTE), cysleepTimeC
						.getMinimum(Calendar.SECOND));

		// 睡眠时间跟当前时间比较
		long retuLong = 0;
		int temp = cysystTimeC.compareTo(cysleepTimeC);

		// An input earlier than the candidate moves one day back. An exact match returns
		// the input itself, and a later input returns the candidate.
		if (temp == -1) {
			cysleepTimeC.add(Calendar.DATE, -1);
			retuLong = cysleepTimeC.getTimeInMillis();

		} else if (temp == 0) {
			retuLong = startTimeMillis;

		} else if (temp == 1) {
			retuLong = cysleepTimeC.getTimeInMillis();

		}
		return retuLong;

	}

	/**
	 * 得到一天之内黄昏前的最后一秒
	 * 
	 * @param sleepHour
	 *            黄昏的时间 21
	 * @param startTimeMillis
	 *            一个时间的毫秒表示
	 * @return 黄昏前最后一秒的毫秒表示
	 */
	public static long getLastSecondInNight(int sleepHour, long startTimeMillis) {
		// 保存周期的calendar
		Calendar cysleepTimeC = Calendar.getInstance();
		cysleepTimeC.setTimeInMillis(startTimeMillis);
		// 当前时间的calendar
		Calendar cysystTimeC = Calendar.getInstance();
		cysystTimeC.setTimeInMillis(startTimeMillis);
		// 获取睡眠时间的起始calendar
		int ysystYear = cysystTimeC.get(Calendar.YEAR);
		int ysystMon = cysystTimeC.get(Calendar.MONTH);
		int ysystDayBegin = cysystTimeC.get(Calendar.DATE);
		// The candidate is the same date at sleepHour - 1 with maximum minute and second. For
		// example, sleepHour 21 gives 20:59:59 plus the input's milliseconds.
		cysleepTimeC.set(ysystYear, ysystMon, ysystDayBegin, sleepHour - 1,
				cysleepTimeC.getMaximum(Calendar.MINUTE), cysleepTimeC
						.getMaximum(Calendar.SECOND));

		// 睡眠时间跟当前时间比较
		long retuLong = 0;
		int temp = cysystTimeC.compareTo(cysleepTimeC);

		// An earlier input returns the candidate, a later input returns the candidate one day on,
		// and an exact match returns the input.
		if (temp == -1) {
			retuLong = cysleepTimeC.getTimeInMillis();

		} else if (temp == 0) {
			retuLong = startTimeMillis;

		} else if (temp == 1) {
			cysleepTimeC.add(Calendar.DATE, 1);
			retuLong = cysleepTimeC.getTimeInMillis();

		} else {
			cysleepTimeC.add(Calendar.DATE, 1);

		}
		return retuLong;

	}

	/**
	 * 得到一周的起始时间：默认上面是星期日，下面是星期六
	 * 
	 * @param sleepHour
	 * @param startTimeMillis
	 */
	public static long getFirstSecondInWeek(int sleepHour, long startTimeMillis) {
		// 睡眠时间
		Calendar cysleepTimeC = Calendar.getInstance();
		cysleepTimeC.setTimeInMillis(startTimeMillis);
		// 默认上面星期日
		cysleepTimeC.setFirstDayOfWeek(Calendar.SUNDAY);
		// Unlike the one-argument overload, this sets HOUR_OF_DAY to sleepHour and applies no
		// carrier shift. For example, sleepHour 21 gives Sunday 21:00:00.000.
		cysleepTimeC.set(Calendar.DAY_OF_WEEK, cysleepTimeC
				.getMinimum(Calendar.DAY_OF_WEEK));
		cysleepTimeC.set(Calendar.HOUR_OF_DAY, sleepHour);
		cysleepTimeC.set(Calendar.MINUTE, cysleepTimeC
				.getMinimum(Calendar.MINUTE));
		cysleepTimeC.set(Calendar.SECOND, cysleepTimeC
				.getMinimum(Calendar.SECOND));
		cysleepTimeC.set(Calendar.MILLISECOND, cysleepTimeC
				.getMinimum(Calendar.MILLISECOND));

		return cysleepTimeC.getTimeInMillis();
	}

	/**
	 * 得到一周的结束时间：默认上面是星期日，下面是星期六
	 * 
	 * @param sleepHour
	 * @param startTimeMillis
	 */
	public static long getLastSecondInWeek(int sleepHour, long startTimeMillis) {
		// 睡眠时间
		Calendar cysleepTimeC = Calendar.getInstance();
		cysleepTimeC.setTimeInMillis(startTimeMillis);
		// 默认上面星期日
		cysleepTimeC.setFirstDayOfWeek(Calendar.SUNDAY);
		cysleepTimeC.set(Calendar.DAY_OF_WEEK, cysleepTimeC
				.getMaximum(Calendar.DAY_OF_WEEK));
		// The end falls on Saturday at sleepHour:59:59.999, for example 21:59:59.999 when
		// sleepHour is 21.
		cysleepTimeC.set(Calendar.HOUR_OF_DAY, sleepHour);
		cysleepTimeC.set(Calendar.MINUTE, cysleepTimeC
				.getMaximum(Calendar.MINUTE));
		cysleepTimeC.set(Calendar.SECOND, cysleepTimeC
				.getMaximum(Calendar.SECOND));
		cysleepTimeC.set(Calendar.MILLISECOND, cysleepTimeC
				.getMaximum(Calendar.MILLISECOND));

		return cysleepTimeC.getTimeInMillis();
	}

	/**
	 * 得到一个月的起始时间
	 * 
	 * @param sleepHour
	 * @param startTimeMillis
	 */
	public static long getFirstSecondInMonth(int sleepHour, long startTimeMillis) {
		// 保存周期的calendar
		Calendar cysleepTimeC = Calendar.getInstance();
		cysleepTimeC.setTimeInMillis(startTimeMillis);
		cysleepTimeC.set(Calendar.DATE, cysleepTimeC
				.getActualMinimum(Calendar.DATE));
		// The month start is the 1st at sleepHour:00:00.000.
		cysleepTimeC.set(Calendar.HOUR_OF_DAY, sleepHour);
		cysleepTimeC
				.set(Calendar.MINUTE, cysleepTimeC
						.getMinimum(Calendar.MINUTE));
		cysleepTimeC
				.set(Calendar.SECOND, cysleepTimeC
						.getMinimum(Calendar.SECOND));
		cysleepTimeC.set(Calendar.MILLISECOND, cysleepTimeC
				.getMinimum(Calendar.MILLISECOND));

		return cysleepTimeC.getTimeInMillis();
	}

	/**
	 * 得到一个月的结束时间
	 * 
	 * @param sleepHour
	 * @param startTimeMillis
	 */
	public static long getLastSecondInMonth(int sleepHour, long startTimeMillis) {
		// 保存周期的calendar
		Calendar cysleepTimeC = Calendar.getInstance();
		cysleepTimeC.setTimeInMillis(startTimeMillis);
		cysleepTimeC.set(Calendar.DATE, cysleepTimeC
				.getActualMaximum(Calendar.DATE));
		// The month end is the last day at sleepHour:59:59.999.
		cysleepTimeC.set(Calendar.HOUR_OF_DAY, sleepHour);
		cysleepTimeC.set(Calendar.MINUTE, cysleepTimeC
				.getMaximum(Calendar.MINUTE));
		cysleepTimeC.set(Calendar.SECOND, cysleepTimeC
				.getMaximum(Calendar.SECOND));
		cysleepTimeC.set(Calendar.MILLISECOND, cysleepTimeC
				.getMaximum(Calendar.MILLISECOND));

		return cysleepTimeC.getTimeInMillis();
	}

	/**
	 * 得到一个存储小时数组
	 * 
	 * @param startTimeMillis
	 * @param endTimeMillis
	 */
	public static TimePointer[] getTimePointerArrayByHours(long startTimeMillis,
														   long endTimeMillis) {

		final int tArrHours = countHoursBetweentimeMillis1(startTimeMillis,
				endTimeMillis);

		// Every hour bucket steps a fixed 60 minutes from the start's hour. Unlike the other
		// builders, there is no single-bucket case.
		TimePointer[] tArrTimePointer = new TimePointer[tArrHours];
		for (int i = 0; i < tArrTimePointer.length; i++) {
			tArrTimePointer[i] = new TimePointer();
		}

		for (int i = 0; i < tArrHours; i++) {

			tArrTimePointer[i].startTimeMillis = TimeUtil
							.getFirstSecondInHours(startTimeMillis)
							+ i * HOURS_TIME_MILLIS;
			tArrTimePointer[i].endTimeMillis = TimeUtil
							.getLastSecondInHours(startTimeMillis)
							+ i * HOURS_TIME_MILLIS;
		}

		return tArrTimePointer;
	}

	/**
	 * 以天为一周期的时间指针
	 */
	public static TimePointer[] getTimePointerArrayByDay(int sleepHour,
														 long startTimeMillis, long endTimeMillis) {
		final int tArrDay = countDaysBetweentimeMillis1(startTimeMillis,
				endTimeMillis);
		// As in the overload without sleepHour, a one-day range keeps the raw start and end.
		if (tArrDay == 1) {
			TimePointer[] tArrTimePointer = new TimePointer[1];
			tArrTimePointer[0] = new TimePointer();
			tArrTimePointer[0].startTimeMillis = startTimeMillis;
			tArrTimePointer[0].endTimeMillis = endTimeMillis;
			return tArrTimePointer;
		}
		TimePointer[] tArrTimePointer = new TimePointer[tArrDay];
		for (int i = 0; i < tArrTimePointer.length; i++) {
			tArrTimePointer[i] = new TimePointer();
		}

		for (int i = 0; i < tArrDay; i++) {
			if (i == 0) {
				// The first bucket runs from getFirstSecondInNight to getLastSecondInNight, both
				// computed for the start time.
				tArrTimePointer[i].startTimeMillis = TimeUtil
						.getFirstSecondInNight(sleepHour, startTimeMillis);
				tArrTimePointer[i].endTimeMillis = TimeUtil
						.getLastSecondInNight(sleepHour, startTimeMillis);
			}

			if (i > 0 && i < tArrDay - 1) {
				tArrTimePointer[i].startTimeMillis = TimeUtil
						.getFirstSecondInNight(sleepHour, startTimeMillis) + i
						* DAY_TIME_MILLIS;
				tArrTimePointer[i].endTimeMillis = TimeUtil
						.getLastSecondInNight(sleepHour, startTimeMillis) + i
						* DAY_TIME_MILLIS;
			}
			if (i == tArrDay - 1) {
				tArrTimePointer[i].startTimeMillis = TimeUtil
						.getFirstSecondInNight(sleepHour, endTimeMillis);
				tArrTimePointer[i].endTimeMillis = TimeUtil
						.getLastSecondInNight(sleepHour, endTimeMillis);
			}
		}

		return tArrTimePointer;
	}

	/**
	 * 以周为周期的时间指针
	 */
	public static TimePointer[] getTimePointerArrayByWeek(int sleepHour,
														  long startTimeMillis, long endTimeMillis) {
		TimePointer[] tArrTimePointer;
		int tArrWeek = countWeeksBetweentimeMillis(startTimeMillis,
				endTimeMillis);
		if (tArrWeek == 1) {
			tArrTimePointer = new TimePointer[1];
			for (int i = 0; i < tArrTimePointer.length; i++) {
				tArrTimePointer[i] = new TimePointer();
			}

			tArrTimePointer[0].startTimeMillis = startTimeMillis;
			tArrTimePointer[0].endTimeMillis = endTimeMillis;
			return tArrTimePointer;
		}

		tArrTimePointer = new TimePointer[tArrWeek];
		for (int i = 0; i < tArrTimePointer.length; i++) {
			tArrTimePointer[i] = new TimePointer();
		}

		for (int i = 0; i < tArrWeek; i++) {

			if (i == 0) {
				tArrTimePointer[i].startTimeMillis = TimeUtil
						.getFirstSecondInWeek(sleepHour, startTimeMillis);
				tArrTimePointer[i].endTimeMillis = TimeUtil
						.getLastSecondInWeek(sleepHour, startTimeMillis);
			}
			if (i > 0 && i < tArrWeek - 1) {
				tArrTimePointer[i].startTimeMillis = TimeUtil
						.getFirstSecondInWeek(sleepHour, startTimeMillis) + i
						* WEEK_TIME_MILLIS;
				tArrTimePointer[i].endTimeMillis = TimeUtil
						.getLastSecondInWeek(sleepHour, startTimeMillis) + i
						* WEEK_TIME_MILLIS;
			}
			if (i == tArrWeek - 1) {
				tArrTimePointer[i].startTimeMillis = TimeUtil
						.getFirstSecondInWeek(sleepHour, endTimeMillis);
				tArrTimePointer[i].endTimeMillis = TimeUtil
						.getLastSecondInWeek(sleepHour, endTimeMillis);
			}
		}

		return tArrTimePointer;
	}

	/**
	 * 以月为周期的时间指针
	 * 
	 * @param sleepHour
	 * @param startTimeMillis
	 *            起始时间
	 * @param endTimeMillis
	 *            结束时间
	 */
	public static TimePointer[] getTimePointerArrayByMonth(int sleepHour,
														   long startTimeMillis, long endTimeMillis) {
		TimePointer[] tArrTimePointer;
		int tArrMonthSize = countMonthsBetweentimeMillis1(startTimeMillis,
				endTimeMillis);
		if (tArrMonthSize != 1) {
			tArrTimePointer = new TimePointer[tArrMonthSize];
			for (int i = 0; i < tArrTimePointer.length; i++) {
				tArrTimePointer[i] = new TimePointer();
			}

			for (int i = 0; i < tArrMonthSize; i++) {

				if (i == 0) {
					tArrTimePointer[i].startTimeMillis = TimeUtil
							.getFirstSecondInMonth(sleepHour, startTimeMillis);
					tArrTimePointer[i].endTimeMillis = TimeUtil
							.getLastSecondInMonth(sleepHour, startTimeMillis);
				}
				if (i > 0 && i < tArrMonthSize - 1) {
					// Months are stepped the same way as in the overload without sleepHour.
					tArrTimePointer[i].startTimeMillis = TimeUtil
							.getFirstSecondInMonth(sleepHour, startTimeMillis)
							+ TimeUtil.addManyMonth(startTimeMillis, i);
					tArrTimePointer[i].endTimeMillis = TimeUtil
							.getLastSecondInMonth(sleepHour, tArrTimePointer[i].startTimeMillis);
				}
				if (i == tArrMonthSize - 1) {
					tArrTimePointer[i].startTimeMillis = TimeUtil
							.getFirstSecondInMonth(sleepHour, endTimeMillis);
					tArrTimePointer[i].endTimeMillis = TimeUtil
							.getLastSecondInMonth(sleepHour, endTimeMillis);
				}
			}
		} else {
			tArrTimePointer = new TimePointer[1];
			tArrTimePointer[0] = new TimePointer();
			tArrTimePointer[0].startTimeMillis = startTimeMillis;
			tArrTimePointer[0].endTimeMillis = endTimeMillis;
		}
		return tArrTimePointer;
	}
}
