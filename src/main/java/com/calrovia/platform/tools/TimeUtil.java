/*
 * Splits a span of time into consecutive hour, day, week or month slots, each returned as a
 * TimePointer whose startTimeMillis and endTimeMillis are filled in here. Each array builder first
 * asks a count helper how many calendar periods the span touches. It then fills the first slot
 * from the start time's period and the last slot from the end time's period. Any middle slots come
 * from shifting the first slot's bounds by fixed offsets or, for months, by addManyMonth. Every
 * helper builds a fresh Calendar from Calendar.getInstance(), so results follow the default time
 * zone and this class keeps nothing between calls. The overloads taking sleepHour move boundaries
 * to that hour, and the week helpers without it read ServerAPI.CARRIER to choose where a week
 * starts.
 */
package com.calrovia.platform.tools;

import com.calrovia.platform.network.ServerAPI;

import java.util.Calendar;

/**
 * Holds only static methods and constants and keeps no state of its own.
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

		// Counts calendar days touched, not 24-hour spans: 23:00 on one day to 01:00 on the next
		// gives 2.
		final int dayCount = countDaysBetweentimeMillis1(startTimeMillis,
				endTimeMillis);
		// A span within one calendar day keeps the caller's exact start and end instead of
		// widening them to midnight bounds.
		if (dayCount == 1) {

			TimePointer[] timePointers = new TimePointer[1];
			timePointers[0] = new TimePointer();
			timePointers[0].startTimeMillis = startTimeMillis;
			timePointers[0].endTimeMillis = endTimeMillis;
			return timePointers;
		}
		// A dayCount of 0, which happens when the end falls on the day before the start, yields an
		// empty array. An end two or more days earlier gives a negative count, and the allocation
		// throws NegativeArraySizeException.
		TimePointer[] timePointers = new TimePointer[dayCount];
		for (int i = 0; i < timePointers.length; i++) {
			timePointers[i] = new TimePointer();
		}

		// Unlike the single-day case, the first and last slots cover whole days and are not
		// clipped to startTimeMillis and endTimeMillis. With dayCount 2 only the first and last
		// branches run.
		for (int i = 0; i < dayCount; i++) {
			if (i == 0) {
				timePointers[i].startTimeMillis = TimeUtil
								.getFirstSecondInDay(startTimeMillis);
				timePointers[i].endTimeMillis = TimeUtil
								.getLastSecondInDay(startTimeMillis);
			}
			if (i > 0 && i < dayCount - 1) {
				// Middle slots shift the start day's bounds by whole multiples of DAY_TIME_MILLIS.
				// For example, a start on the 10th with i = 2 gives the 12th from 00:00:00.000 to
				// 23:59:59.999.
				timePointers[i].startTimeMillis = TimeUtil
								.getFirstSecondInDay(startTimeMillis) + i
								* DAY_TIME_MILLIS;
				timePointers[i].endTimeMillis = TimeUtil
						.getLastSecondInDay(startTimeMillis) + i
						* DAY_TIME_MILLIS;
			}
			if (i == dayCount - 1) {
				// The last slot is taken from the end time's own day rather than shifted, so it
				// lands on the end's calendar date.
				timePointers[i].startTimeMillis = TimeUtil
						.getFirstSecondInDay(endTimeMillis);
				timePointers[i].endTimeMillis = TimeUtil
						.getLastSecondInDay(endTimeMillis);
			}
		}

		return timePointers;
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
		TimePointer[] timePointers;
		// countWeeksBetweentimeMillis never returns less than 1, so this array is never empty.
		int weekCount = countWeeksBetweentimeMillis(startTimeMillis,
				endTimeMillis);
		// When both times fall in one week, the slot keeps the exact start and end.
		if (weekCount == 1) {
			timePointers = new TimePointer[1];
			for (int i = 0; i < timePointers.length; i++) {
				timePointers[i] = new TimePointer();
			}

			timePointers[0].startTimeMillis = startTimeMillis;
			timePointers[0].endTimeMillis = endTimeMillis;
			return timePointers;
		}

		timePointers = new TimePointer[weekCount];
		for (int i = 0; i < timePointers.length; i++) {
			timePointers[i] = new TimePointer();
		}

		// The first and last slots are the full weeks holding the start and end times, bounded by
		// getFirstSecondInWeek and getLastSecondInWeek, including their ServerAPI.CARRIER shift.
		for (int i = 0; i < weekCount; i++) {

			if (i == 0) {
				timePointers[i].startTimeMillis = TimeUtil
								.getFirstSecondInWeek(startTimeMillis);
				timePointers[i].endTimeMillis = TimeUtil
								.getLastSecondInWeek(startTimeMillis);
			}

			if (i > 0 && i < weekCount - 1) {
				// Middle week i is the start's week moved by i times WEEK_TIME_MILLIS, that is i ×
				// 604,800,000 ms.
				timePointers[i].startTimeMillis = TimeUtil
								.getFirstSecondInWeek(startTimeMillis) + i
								* WEEK_TIME_MILLIS;
				timePointers[i].endTimeMillis = TimeUtil
						.getLastSecondInWeek(startTimeMillis) + i
						* WEEK_TIME_MILLIS;
			}

			if (i == weekCount - 1) {
				timePointers[i].startTimeMillis = TimeUtil
						.getFirstSecondInWeek(endTimeMillis);
				timePointers[i].endTimeMillis = TimeUtil
						.getLastSecondInWeek(endTimeMillis);
			}
		}

		return timePointers;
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
		TimePointer[] timePointers;
		// The count compares calendar months, so any two times in the same month take the
		// single-slot branch below.
		int monthCount = countMonthsBetweentimeMillis1(startTimeMillis,
				endTimeMillis);
		// Counts other than 1 include 0 and negatives, which occur when the end's month precedes
		// the start's. A count of 0 gives an empty array, and a negative count makes the
		// allocation throw NegativeArraySizeException.
		if (monthCount != 1) {
			timePointers = new TimePointer[monthCount];
			for (int i = 0; i < timePointers.length; i++) {
				timePointers[i] = new TimePointer();
			}

			for (int i = 0; i < monthCount; i++) {
				if (i == 0) {
					timePointers[i].startTimeMillis = TimeUtil
									.getFirstSecondInMonth(startTimeMillis);
					timePointers[i].endTimeMillis = TimeUtil
									.getLastSecondInMonth(startTimeMillis);
				}
				if (i > 0 && i < monthCount - 1) {
					// Middle month i starts at the start month's first millisecond plus the length
					// from startTimeMillis to the same moment i months later. For example, a start
					// on March 15 with i = 2 gives an offset of 61 days, and March 1 plus 61 days
					// is May 1.
					timePointers[i].startTimeMillis = TimeUtil
							.getFirstSecondInMonth(startTimeMillis)
							+ TimeUtil.addManyMonth(startTimeMillis, i);
					// The end is taken from the month the new start actually fell in, so it
					// follows that month's real length.
					timePointers[i].endTimeMillis = TimeUtil
							.getLastSecondInMonth(timePointers[i].startTimeMillis);
				}
				if (i == monthCount - 1) {
					timePointers[i].startTimeMillis = TimeUtil
									.getFirstSecondInMonth(endTimeMillis);
					timePointers[i].endTimeMillis = TimeUtil
									.getLastSecondInMonth(endTimeMillis);
				}
			}
		} else {
			// A single month keeps the caller's exact start and end.
			timePointers = new TimePointer[1];
			timePointers[0] = new TimePointer();
			timePointers[0].startTimeMillis = startTimeMillis;
			timePointers[0].endTimeMillis = endTimeMillis;
		}

		return timePointers;
	}

	/**
	 * Each product is evaluated in int before being widened to long. All three fit, the largest
	 * being the week at 604,800,000, below the int maximum of 2,147,483,647.
	 */
	public static final long HOURS_TIME_MILLIS = 1 * 60 * 60 * 1000;
	public static final long DAY_TIME_MILLIS = 1 * 24 * 60 * 60 * 1000;
	public static final long WEEK_TIME_MILLIS = 7 * 24 * 60 * 60 * 1000;

	/**
	 * Calendar days are counted from the first date to the second, across years. Example: day 40
	 * and day 42 of one year give 42 - 40 + 1 = 3, and the same day gives 1.
	 */
	public static int countDaysBetweentimeMillis1(long startTimeMillis, long endTimeMillis) {
		// Rounding keeps the count exact across a clock change. Two midnights 23 hours apart give
		// 23/24 ≈ 0.96, which rounds to 1 and returns 2.
		return (int) Math.round((double) (getFirstSecondInDay(endTimeMillis) - getFirstSecondInDay(startTimeMillis))
				/ DAY_TIME_MILLIS) + 1;
	}

	/**
	 * 算两个时间段内有多少小时
	 * 
	 * @param startTimeMillis
	 * @param endTimeMillis
	 */
	public static int countHoursBetweentimeMillis1(long startTimeMillis, long endTimeMillis) {
		// A negative difference also truncates toward zero: -90 minutes gives -1 hour plus 1 = 0,
		// and -2 hours gives -1.
		long difference = endTimeMillis - startTimeMillis;

		// Whole hours in the difference are counted, plus one. Example: a 26.5-hour difference
		// truncates to 26 and returns 27.
		int hours = (int) (difference / HOURS_TIME_MILLIS);
		return hours + 1;
	}

	/**
	 * Measures from the first millisecond of the first time's week to the first millisecond of the
	 * second time's week.
	 */
	public static int countWeeksBetweentimeMillis(long startTimeMillis, long endTimeMillis) {
		long startWeekMillis = getFirstSecondInWeek(startTimeMillis);
		long endWeekMillis = getFirstSecondInWeek(endTimeMillis);
		// Two times in the same week share a week start, so the result is 1.
		if ((endWeekMillis - startWeekMillis) <= 0) {
			return 1;
		}
		// As with days, rounding absorbs a clock change between the two week starts. Week starts
		// three weeks apart give 3 + 1 = 4.
		return (int) Math.round((double) (endWeekMillis - startWeekMillis) / WEEK_TIME_MILLIS) + 1;
	}

	/**
	 * Month numbers are compared together with the year. Example: March (3) to May (5) of one year
	 * gives 5 - 3 + 1 = 3.
	 */
	public static int countMonthsBetweentimeMillis1(long startTimeMillis, long endTimeMillis) {
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTimeInMillis(startTimeMillis);
		// Calendar.MONTH is zero-based, so the +1 only makes the index read like a month number,
		// and it cancels in the subtraction. December of one year to January of the next gives
		// indexes one apart and returns 2.
		int startMonthIndex = startCalendar.get(Calendar.YEAR) * 12 + startCalendar.get(Calendar.MONTH) + 1;
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.setTimeInMillis(endTimeMillis);
		int endMonthIndex = endCalendar.get(Calendar.YEAR) * 12 + endCalendar.get(Calendar.MONTH) + 1;

		return endMonthIndex - startMonthIndex + 1;
	}

	/**
	 * Setting each field to its maximum (23, 59, 59, 999) gives the day's last millisecond,
	 * 23:59:59.999 in the default time zone.
	 */
	public static long getLastSecondInDay(long timeMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMillis);
		calendar.set(Calendar.HOUR_OF_DAY,
				calendar.getMaximum(Calendar.HOUR_OF_DAY));
		calendar.set(Calendar.MINUTE,
				calendar.getMaximum(Calendar.MINUTE));
		calendar.set(Calendar.SECOND,
				calendar.getMaximum(Calendar.SECOND));
		calendar.set(Calendar.MILLISECOND,
				calendar.getMaximum(Calendar.MILLISECOND));
		return calendar.getTimeInMillis();
	}

	/**
	 * Setting hour, minute, second and millisecond to their minimum of 0 gives local midnight of
	 * the same date.
	 */
	public static long getFirstSecondInDay(long timeMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMillis);
		calendar.set(Calendar.HOUR_OF_DAY,
				calendar.getMinimum(Calendar.HOUR_OF_DAY));
		calendar.set(Calendar.MINUTE,
				calendar.getMinimum(Calendar.MINUTE));
		calendar.set(Calendar.SECOND,
				calendar.getMinimum(Calendar.SECOND));
		calendar.set(Calendar.MILLISECOND,
				calendar.getMinimum(Calendar.MILLISECOND));
		return calendar.getTimeInMillis();
	}

	/**
	 * With Sunday as the first day, the minimum of DAY_OF_WEEK (SUNDAY) and its maximum (SATURDAY)
	 * pick the Sunday and the Saturday of the week holding timeMillis.
	 */
	public static long getFirstSecondInWeek(long timeMillis) {
		Calendar calendar = Calendar.getInstance();
		// The first day of the week is set before DAY_OF_WEEK changes, because Calendar places
		// that field inside the week this setting defines. With a Monday first day, setting SUNDAY
		// would move to the Sunday that ends the week instead of the one that starts it.
		calendar.setFirstDayOfWeek(Calendar.SUNDAY);
		calendar.setTimeInMillis(timeMillis);
		// A Monday-started week holds a Sunday with the Saturday before it.
		if ("Airon".equals(ServerAPI.CARRIER))
			calendar.add(Calendar.DATE, -1);
		calendar.set(Calendar.DAY_OF_WEEK, calendar
				.getMinimum(Calendar.DAY_OF_WEEK));
		calendar.set(Calendar.HOUR_OF_DAY,
				calendar.getMinimum(Calendar.HOUR_OF_DAY));
		calendar.set(Calendar.MINUTE,
				calendar.getMinimum(Calendar.MINUTE));
		calendar.set(Calendar.SECOND,
				calendar.getMinimum(Calendar.SECOND));
		calendar.set(Calendar.MILLISECOND,
				calendar.getMinimum(Calendar.MILLISECOND));
		// When ServerAPI.CARRIER equals the literal compared here, the week runs Monday to Sunday:
		// the Sunday-started week of the day before, moved 24 hours later.
		return "Airon".equals(ServerAPI.CARRIER) ? calendar.getTimeInMillis() + DAY_TIME_MILLIS : calendar.getTimeInMillis();
	}

	/**
	 * When the ServerAPI.CARRIER branch is taken, a Sunday input steps back to Saturday, whose
	 * Sunday-started week ends that Saturday at 23:59:59.999. The added day then gives the input
	 * Sunday's 23:59:59.999, closing a Monday-to-Sunday week. Otherwise the result is the Saturday
	 * ending the Sunday-started week.
	 */
	public static long getLastSecondInWeek(long timeMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setFirstDayOfWeek(Calendar.SUNDAY);
		calendar.setTimeInMillis(timeMillis);
		if ("Airon".equals(ServerAPI.CARRIER))
			calendar.add(Calendar.DATE, -1);
		calendar.set(Calendar.DAY_OF_WEEK, calendar
				.getMaximum(Calendar.DAY_OF_WEEK));
		calendar.set(Calendar.HOUR_OF_DAY,
				calendar.getMaximum(Calendar.HOUR_OF_DAY));
		calendar.set(Calendar.MINUTE,
				calendar.getMaximum(Calendar.MINUTE));
		calendar.set(Calendar.SECOND,
				calendar.getMaximum(Calendar.SECOND));
		calendar.set(Calendar.MILLISECOND,
				calendar.getMaximum(Calendar.MILLISECOND));
		return "Airon".equals(ServerAPI.CARRIER) ? calendar.getTimeInMillis() + DAY_TIME_MILLIS : calendar.getTimeInMillis();
	}

	/**
	 * getActualMinimum(DATE) gives day 1, so the result is midnight on the first of the month.
	 */
	public static long getFirstSecondInMonth(long timeMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMillis);
		calendar.set(Calendar.DATE, calendar
				.getActualMinimum(Calendar.DATE));
		calendar.set(Calendar.HOUR_OF_DAY,
				calendar.getMinimum(Calendar.HOUR_OF_DAY));
		calendar.set(Calendar.MINUTE,
				calendar.getMinimum(Calendar.MINUTE));
		calendar.set(Calendar.SECOND,
				calendar.getMinimum(Calendar.SECOND));
		calendar.set(Calendar.MILLISECOND,
				calendar.getMinimum(Calendar.MILLISECOND));
		return calendar.getTimeInMillis();
	}

	public static long getLastSecondInMonth(long timeMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMillis);
		// getActualMaximum reads the month the calendar currently holds, so the last day varies: a
		// leap-year February gives 29 and April gives 30.
		calendar.set(Calendar.DATE, calendar
				.getActualMaximum(Calendar.DATE));
		calendar.set(Calendar.HOUR_OF_DAY,
				calendar.getMaximum(Calendar.HOUR_OF_DAY));
		calendar.set(Calendar.MINUTE,
				calendar.getMaximum(Calendar.MINUTE));
		calendar.set(Calendar.SECOND,
				calendar.getMaximum(Calendar.SECOND));
		calendar.set(Calendar.MILLISECOND,
				calendar.getMaximum(Calendar.MILLISECOND));
		return calendar.getTimeInMillis();
	}

	/**
	 * Returns a length in milliseconds, not a time: the gap from startTime to the same wall-clock
	 * moment many months later.
	 */
	public static long addManyMonth(long startTime, int many) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(startTime);
		// Setting MONTH past 11 relies on the lenient Calendar to roll into later years: November
		// (10) plus 3 becomes month 13, which resolves to February of the next year.
		calendar.set(Calendar.MONTH, calendar
				.get(Calendar.MONTH)
				+ many);
		return calendar.getTimeInMillis() - startTime;
	}

	/**
	 * 得到一个小时的的第一秒
	 * 
	 * @param startTimeMillis
	 */
	public static long getFirstSecondInHours(long startTimeMillis) {
		// For example, 10:15:30.250 gives 10:00:00.000 of the same hour.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(startTimeMillis);
		calendar.set(Calendar.MINUTE, calendar
				.getActualMinimum(Calendar.MINUTE));
		calendar.set(Calendar.SECOND, calendar
				.getActualMinimum(Calendar.SECOND));
		calendar.set(Calendar.MILLISECOND, calendar
				.getActualMinimum(Calendar.MILLISECOND));
		return calendar.getTimeInMillis();
	}

	/**
	 * 得到一个小时的的最后一秒
	 * 
	 * @param startTimeMillis
	 */
	public static long getLastSecondInHours(long startTimeMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(startTimeMillis);
		// This six-argument set leaves MILLISECOND untouched, so it is set to its maximum
		// afterwards. For example, 10:15:30.250 gives 10:59:59.999.
		calendar.set(calendar.get(Calendar.YEAR), calendar
				.get(Calendar.MONTH), calendar.get(Calendar.DATE),
				calendar.get(Calendar.HOUR_OF_DAY), calendar
						.getActualMaximum(Calendar.MINUTE), calendar
						.getActualMaximum(Calendar.SECOND));
		calendar.set(Calendar.MILLISECOND, calendar
				.getActualMaximum(Calendar.MILLISECOND));
		return calendar.getTimeInMillis();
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
		Calendar sleepCalendar = Calendar.getInstance();
		sleepCalendar.setTimeInMillis(startTimeMillis);
		// 当前时间的calendar
		Calendar inputCalendar = Calendar.getInstance();
		inputCalendar.setTimeInMillis(startTimeMillis);
		// 获取睡眠时间的起始calendar
		int year = inputCalendar.get(Calendar.YEAR);
		int month = inputCalendar.get(Calendar.MONTH);
		// The candidate is sleepHour on the input's own date.
		int day = inputCalendar.get(Calendar.DATE);

		// The six-argument set leaves MILLISECOND as copied from startTimeMillis, so the candidate
		// carries the input's millisecond and only hour, minute and second move.
		sleepCalendar.set(year, month, day, sleepHour,
				sleepCalendar.getMinimum(Calendar.MINUTE), sleepCalendar
						.getMinimum(Calendar.SECOND));

		// 睡眠时间跟当前时间比较
		long result = 0;
		// With sleepHour 21, an input at 10:00 is before that day's 21:00, so the result is 21:00
		// of the previous day, while an input at 22:30 returns 21:00 of the same day. The result
		// is the latest sleepHour mark at or before the input.
		int comparison = inputCalendar.compareTo(sleepCalendar);

		// An input earlier than the candidate moves one day back. An exact match returns
		// the input itself, and a later input returns the candidate.
		if (comparison == -1) {
			sleepCalendar.add(Calendar.DATE, -1);
			result = sleepCalendar.getTimeInMillis();

		} else if (comparison == 0) {
			result = startTimeMillis;

		} else if (comparison == 1) {
			result = sleepCalendar.getTimeInMillis();

		}
		return result;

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
		Calendar sleepCalendar = Calendar.getInstance();
		sleepCalendar.setTimeInMillis(startTimeMillis);
		// 当前时间的calendar
		Calendar inputCalendar = Calendar.getInstance();
		inputCalendar.setTimeInMillis(startTimeMillis);
		// 获取睡眠时间的起始calendar
		int year = inputCalendar.get(Calendar.YEAR);
		int month = inputCalendar.get(Calendar.MONTH);
		int day = inputCalendar.get(Calendar.DATE);
		// The candidate is one second before sleepHour on the input's date, (sleepHour − 1):59:59,
		// keeping the input's millisecond. A sleepHour of 0 gives hour −1, which the lenient
		// Calendar resolves to 23 on the previous date.
		sleepCalendar.set(year, month, day, sleepHour - 1,
				sleepCalendar.getMaximum(Calendar.MINUTE), sleepCalendar
						.getMaximum(Calendar.SECOND));

		// 睡眠时间跟当前时间比较
		long result = 0;
		// With sleepHour 21, an input at 10:00 gives 20:59:59 the same day and one at 22:00 gives
		// 20:59:59 the next day. Paired with getFirstSecondInNight, the two bound the
		// sleepHour-to-sleepHour day that holds the input.
		int comparison = inputCalendar.compareTo(sleepCalendar);

		// An earlier input returns the candidate, a later input returns the candidate one day on,
		// and an exact match returns the input.
		if (comparison == -1) {
			result = sleepCalendar.getTimeInMillis();

		} else if (comparison == 0) {
			result = startTimeMillis;

		} else if (comparison == 1) {
			sleepCalendar.add(Calendar.DATE, 1);
			result = sleepCalendar.getTimeInMillis();

		} else {
			sleepCalendar.add(Calendar.DATE, 1);

		}
		return result;

	}

	/**
	 * 得到一周的起始时间：默认上面是星期日，下面是星期六
	 * 
	 * @param sleepHour
	 * @param startTimeMillis
	 */
	public static long getFirstSecondInWeek(int sleepHour, long startTimeMillis) {
		// 睡眠时间
		Calendar sleepCalendar = Calendar.getInstance();
		sleepCalendar.setTimeInMillis(startTimeMillis);
		// 默认上面星期日
		sleepCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
		// Unlike getFirstSecondInWeek(long), this week always starts on Sunday, and the result is
		// that Sunday at sleepHour:00:00.000. The first day is still set before DAY_OF_WEEK, which
		// is the order that matters.
		sleepCalendar.set(Calendar.DAY_OF_WEEK, sleepCalendar
				.getMinimum(Calendar.DAY_OF_WEEK));
		sleepCalendar.set(Calendar.HOUR_OF_DAY, sleepHour);
		sleepCalendar.set(Calendar.MINUTE, sleepCalendar
				.getMinimum(Calendar.MINUTE));
		sleepCalendar.set(Calendar.SECOND, sleepCalendar
				.getMinimum(Calendar.SECOND));
		sleepCalendar.set(Calendar.MILLISECOND, sleepCalendar
				.getMinimum(Calendar.MILLISECOND));

		return sleepCalendar.getTimeInMillis();
	}

	/**
	 * 得到一周的结束时间：默认上面是星期日，下面是星期六
	 * 
	 * @param sleepHour
	 * @param startTimeMillis
	 */
	public static long getLastSecondInWeek(int sleepHour, long startTimeMillis) {
		// 睡眠时间
		Calendar sleepCalendar = Calendar.getInstance();
		sleepCalendar.setTimeInMillis(startTimeMillis);
		// 默认上面星期日
		sleepCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
		// The result is the Saturday of the same Sunday-started week at sleepHour:59:59.999, so
		// sleepHour 20 gives Saturday 20:59:59.999.
		sleepCalendar.set(Calendar.DAY_OF_WEEK, sleepCalendar
				.getMaximum(Calendar.DAY_OF_WEEK));
		sleepCalendar.set(Calendar.HOUR_OF_DAY, sleepHour);
		sleepCalendar.set(Calendar.MINUTE, sleepCalendar
				.getMaximum(Calendar.MINUTE));
		sleepCalendar.set(Calendar.SECOND, sleepCalendar
				.getMaximum(Calendar.SECOND));
		sleepCalendar.set(Calendar.MILLISECOND, sleepCalendar
				.getMaximum(Calendar.MILLISECOND));

		return sleepCalendar.getTimeInMillis();
	}

	/**
	 * 得到一个月的起始时间
	 * 
	 * @param sleepHour
	 * @param startTimeMillis
	 */
	public static long getFirstSecondInMonth(int sleepHour, long startTimeMillis) {
		// 保存周期的calendar
		Calendar sleepCalendar = Calendar.getInstance();
		sleepCalendar.setTimeInMillis(startTimeMillis);
		sleepCalendar.set(Calendar.DATE, sleepCalendar
				.getActualMinimum(Calendar.DATE));
		// Day 1 of the input's month at sleepHour:00:00.000.
		sleepCalendar.set(Calendar.HOUR_OF_DAY, sleepHour);
		sleepCalendar
				.set(Calendar.MINUTE, sleepCalendar
						.getMinimum(Calendar.MINUTE));
		sleepCalendar
				.set(Calendar.SECOND, sleepCalendar
						.getMinimum(Calendar.SECOND));
		sleepCalendar.set(Calendar.MILLISECOND, sleepCalendar
				.getMinimum(Calendar.MILLISECOND));

		return sleepCalendar.getTimeInMillis();
	}

	/**
	 * 得到一个月的结束时间
	 * 
	 * @param sleepHour
	 * @param startTimeMillis
	 */
	public static long getLastSecondInMonth(int sleepHour, long startTimeMillis) {
		// 保存周期的calendar
		Calendar sleepCalendar = Calendar.getInstance();
		sleepCalendar.setTimeInMillis(startTimeMillis);
		sleepCalendar.set(Calendar.DATE, sleepCalendar
				.getActualMaximum(Calendar.DATE));
		// The month's last day, taken from getActualMaximum, at sleepHour:59:59.999.
		sleepCalendar.set(Calendar.HOUR_OF_DAY, sleepHour);
		sleepCalendar.set(Calendar.MINUTE, sleepCalendar
				.getMaximum(Calendar.MINUTE));
		sleepCalendar.set(Calendar.SECOND, sleepCalendar
				.getMaximum(Calendar.SECOND));
		sleepCalendar.set(Calendar.MILLISECOND, sleepCalendar
				.getMaximum(Calendar.MILLISECOND));

		return sleepCalendar.getTimeInMillis();
	}

	/**
	 * 得到一个存储小时数组
	 * 
	 * @param startTimeMillis
	 * @param endTimeMillis
	 */
	public static TimePointer[] getTimePointerArrayByHours(long startTimeMillis,
														   long endTimeMillis) {

		// Hours are counted by truncating the raw difference, not by clock hours. From 10:15 to
		// 12:40 is 2 h 25 min, which gives 2 + 1 = 3 slots.
		final int hourCount = countHoursBetweentimeMillis1(startTimeMillis,
				endTimeMillis);

		// There is no single-slot shortcut here, so even one slot covers a whole clock hour. A
		// count of 0 gives an empty array, and a negative one throws NegativeArraySizeException.
		TimePointer[] timePointers = new TimePointer[hourCount];
		for (int i = 0; i < timePointers.length; i++) {
			timePointers[i] = new TimePointer();
		}

		for (int i = 0; i < hourCount; i++) {

			// Slot i is the hour holding startTimeMillis moved by i hours. The 10:15 example thus
			// gives 10:00–10:59:59.999, 11:00–11:59:59.999 and 12:00–12:59:59.999.
			timePointers[i].startTimeMillis = TimeUtil
							.getFirstSecondInHours(startTimeMillis)
							+ i * HOURS_TIME_MILLIS;
			timePointers[i].endTimeMillis = TimeUtil
							.getLastSecondInHours(startTimeMillis)
							+ i * HOURS_TIME_MILLIS;
		}

		return timePointers;
	}

	/**
	 * 以天为一周期的时间指针
	 */
	public static TimePointer[] getTimePointerArrayByDay(int sleepHour,
														 long startTimeMillis, long endTimeMillis) {
		// The slot count comes from midnight-based calendar days; only the slot bounds below use
		// sleepHour.
		final int dayCount = countDaysBetweentimeMillis1(startTimeMillis,
				endTimeMillis);
		if (dayCount == 1) {
			TimePointer[] timePointers = new TimePointer[1];
			timePointers[0] = new TimePointer();
			timePointers[0].startTimeMillis = startTimeMillis;
			timePointers[0].endTimeMillis = endTimeMillis;
			return timePointers;
		}
		TimePointer[] timePointers = new TimePointer[dayCount];
		for (int i = 0; i < timePointers.length; i++) {
			timePointers[i] = new TimePointer();
		}

		for (int i = 0; i < dayCount; i++) {
			if (i == 0) {
				// The first slot runs from the latest sleepHour mark at or before the start to the
				// next (sleepHour − 1):59:59 after it. For example, sleepHour 21 and a 22:00 start
				// give 21:00 that day to 20:59:59 the next.
				timePointers[i].startTimeMillis = TimeUtil
						.getFirstSecondInNight(sleepHour, startTimeMillis);
				timePointers[i].endTimeMillis = TimeUtil
						.getLastSecondInNight(sleepHour, startTimeMillis);
			}

			if (i > 0 && i < dayCount - 1) {
				// Middle slots shift the first slot's window by i whole days of DAY_TIME_MILLIS.
				timePointers[i].startTimeMillis = TimeUtil
						.getFirstSecondInNight(sleepHour, startTimeMillis) + i
						* DAY_TIME_MILLIS;
				timePointers[i].endTimeMillis = TimeUtil
						.getLastSecondInNight(sleepHour, startTimeMillis) + i
						* DAY_TIME_MILLIS;
			}
			if (i == dayCount - 1) {
				// The last slot is the night-bounded window around endTimeMillis, computed
				// directly rather than shifted.
				timePointers[i].startTimeMillis = TimeUtil
						.getFirstSecondInNight(sleepHour, endTimeMillis);
				timePointers[i].endTimeMillis = TimeUtil
						.getLastSecondInNight(sleepHour, endTimeMillis);
			}
		}

		return timePointers;
	}

	/**
	 * 以周为周期的时间指针
	 */
	public static TimePointer[] getTimePointerArrayByWeek(int sleepHour,
														  long startTimeMillis, long endTimeMillis) {
		TimePointer[] timePointers;
		int weekCount = countWeeksBetweentimeMillis(startTimeMillis,
				endTimeMillis);
		if (weekCount == 1) {
			timePointers = new TimePointer[1];
			for (int i = 0; i < timePointers.length; i++) {
				timePointers[i] = new TimePointer();
			}

			timePointers[0].startTimeMillis = startTimeMillis;
			timePointers[0].endTimeMillis = endTimeMillis;
			return timePointers;
		}

		timePointers = new TimePointer[weekCount];
		for (int i = 0; i < timePointers.length; i++) {
			timePointers[i] = new TimePointer();
		}

		for (int i = 0; i < weekCount; i++) {

			if (i == 0) {
				// The first and last slots run from Sunday at sleepHour:00 to Saturday at
				// sleepHour:59:59.999 of the start's and end's weeks.
				timePointers[i].startTimeMillis = TimeUtil
						.getFirstSecondInWeek(sleepHour, startTimeMillis);
				timePointers[i].endTimeMillis = TimeUtil
						.getLastSecondInWeek(sleepHour, startTimeMillis);
			}
			if (i > 0 && i < weekCount - 1) {
				// Middle slot i is the first slot moved by i times WEEK_TIME_MILLIS.
				timePointers[i].startTimeMillis = TimeUtil
						.getFirstSecondInWeek(sleepHour, startTimeMillis) + i
						* WEEK_TIME_MILLIS;
				timePointers[i].endTimeMillis = TimeUtil
						.getLastSecondInWeek(sleepHour, startTimeMillis) + i
						* WEEK_TIME_MILLIS;
			}
			if (i == weekCount - 1) {
				timePointers[i].startTimeMillis = TimeUtil
						.getFirstSecondInWeek(sleepHour, endTimeMillis);
				timePointers[i].endTimeMillis = TimeUtil
						.getLastSecondInWeek(sleepHour, endTimeMillis);
			}
		}

		return timePointers;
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
		TimePointer[] timePointers;
		int monthCount = countMonthsBetweentimeMillis1(startTimeMillis,
				endTimeMillis);
		// As in the other month builder, a count of 0 yields an empty array and a negative count
		// throws NegativeArraySizeException.
		if (monthCount != 1) {
			timePointers = new TimePointer[monthCount];
			for (int i = 0; i < timePointers.length; i++) {
				timePointers[i] = new TimePointer();
			}

			for (int i = 0; i < monthCount; i++) {

				if (i == 0) {
					timePointers[i].startTimeMillis = TimeUtil
							.getFirstSecondInMonth(sleepHour, startTimeMillis);
					timePointers[i].endTimeMillis = TimeUtil
							.getLastSecondInMonth(sleepHour, startTimeMillis);
				}
				if (i > 0 && i < monthCount - 1) {
					// Middle month i shifts the start month's sleepHour mark by the addManyMonth
					// offset, and its end comes from the month that start landed in.
					timePointers[i].startTimeMillis = TimeUtil
							.getFirstSecondInMonth(sleepHour, startTimeMillis)
							+ TimeUtil.addManyMonth(startTimeMillis, i);
					timePointers[i].endTimeMillis = TimeUtil
							.getLastSecondInMonth(sleepHour, timePointers[i].startTimeMillis);
				}
				if (i == monthCount - 1) {
					timePointers[i].startTimeMillis = TimeUtil
							.getFirstSecondInMonth(sleepHour, endTimeMillis);
					timePointers[i].endTimeMillis = TimeUtil
							.getLastSecondInMonth(sleepHour, endTimeMillis);
				}
			}
		} else {
			timePointers = new TimePointer[1];
			timePointers[0] = new TimePointer();
			timePointers[0].startTimeMillis = startTimeMillis;
			timePointers[0].endTimeMillis = endTimeMillis;
		}
		return timePointers;
	}
}
