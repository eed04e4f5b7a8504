/*
 * Shows a popup with date, hour and minute wheels that pick a moment in the year ending today, and
 * formats it as yyyy-MM-dd HH:mm. Date rows run from January to December. Rows up to today's index
 * are in the current year and later rows are in the previous year, which isLastYear tracks. When
 * the date wheel lands on today, the time wheels are rebuilt to stop at the hour and minute the
 * window was built at, and they are rebuilt full when it leaves today. Each change refreshes the
 * footer and notifies the optional change listener, and scroll start and finish go to the optional
 * scroll listener.
 */
package com.calrovia.ui.view.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.ui.view.picker.wheel.OnWheelChangedListener;
import com.calrovia.ui.view.picker.wheel.OnWheelScrollListener;
import com.calrovia.ui.view.picker.wheel.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeSelectWindow extends PopupWindow {
	/**
	 * 英文月份
	 */
	private static final String[] MONTHS_EN = { "Jan.", "Feb.", "Mar.", "Apr.", "May.", "June.", "July.", "Aug.", "Sept.", "Oct.", "Nov.", "Dec." };

	/**
	 * 英文日编号
	 */
	private static final String[] DAYS_EN = { "1st.", "2nd", "3rd", "4th", "5th", "6th", "7th", "8th", "9th", "10th", "11th", "12th", "13th", "14th",
			"15th", "16th", "17th", "18th", "19th", "20th", "21st", "22nd", "23rd", "24th", "25th", "26th", "27th", "28th", "29th", "30th", "31st" };

	/**
	 * 英文星期数据
	 */
	private static final String[] DATES_OF_WEEK_EN = { "Sun.", "Mon.", "Tues.", "Wed.", "Thur.", "Fri.", "Sat." };

	/**
	 * 上下文
	 */
	private Context mContext = null;
	/**
	 * LayoutInflater
	 */
	private LayoutInflater mLayoutInflater = null;

	/**
	 * Made focusable in touch mode in init, so it can receive the focus changes passed to
	 * setOnFocusChangeListener.
	 */
	private LinearLayout mContentLayout = null;
	/**
	 * 日期数据显示
	 */
	private StringWheelAdapter mAdapterDate = null;
	/**
	 * 小时数据显示
	 */
	private StringWheelAdapter mAdapterHour = null;
	/**
	 * 分钟数据显示
	 */
	private StringWheelAdapter mAdapterMinute = null;
	/**
	 * 日期wheel
	 */
	private WheelView mDateWheel = null;
	/**
	 * 小时wheel
	 */
	private WheelView mHourWheel = null;
	/**
	 * 分钟wheel
	 */
	private WheelView mMinuteWheel = null;
	/**
	 * 最终呈现时间
	 */
	private TextView mFinalValueView = null;
	/**
	 * 当前默认显示以1月1日开始对应当前date的位置
	 */
	private int mCurrentDateIndex = -1;
	/**
	 * 当前年份
	 */
	private int mCurrentYear = 2015;
	/**
	 * Hour when the window was built. It is the initial hour row and, while today is selected, the
	 * last hour row.
	 */
	private int mCurrentHourIndex = -1;
	/**
	 * Minute when the window was built; it has the same two roles as the hour.
	 */
	private int mCurrentMinuteIndex = -1;
	/**
	 * 所选日期是否属于上一年
	 */
	private boolean isLastYear = false;
	private PickerScrollerListener scrollerListener;
	private OnScrollerChangeListener scrollerChangeListener;

	/**
	 * 构造函数
	 */
	public TimeSelectWindow(Context _context, LayoutInflater _layoutInflater) {
		super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.mContext = _context;
		this.mLayoutInflater = _layoutInflater;
		init();
	}

	/**
	 * Order matters here. The calendar fields are read before generateDateStrings moves the same
	 * Calendar into the previous year, and all three wheels must exist before setWheels selects
	 * today.
	 */
	private void init() {
		View time_popupwindow = mLayoutInflater.inflate(R.layout.window_picker_time, null);
		setContentView(time_popupwindow);

		mContentLayout = (LinearLayout) time_popupwindow.findViewById(R.id.window_picker_time_window);
		mContentLayout.setFocusableInTouchMode(true);

		// 最终呈现时间
		mFinalValueView = (TextView) time_popupwindow.findViewById(R.id.window_picker_time_footer);

		// 初始化日期时间和当前最大支持天数
		Calendar c = Calendar.getInstance();
		mCurrentYear = c.get(Calendar.YEAR);
		mCurrentHourIndex = c.get(Calendar.HOUR_OF_DAY);
		mCurrentMinuteIndex = c.get(Calendar.MINUTE);
		// Zero-based day of the year, e.g. 1 March of a non-leap year gives 31 + 28 = 59.
		mCurrentDateIndex = daysAfterTarget(mCurrentYear, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), mCurrentYear, Calendar.JANUARY, 1);

		// 绑定日期滚动框 年份默认当前年份
		mDateWheel = (WheelView) time_popupwindow.findViewById(R.id.window_picker_time_first_wheel);
		mAdapterDate = new StringWheelAdapter(mContext, generateDateStrings(c, MONTHS_EN, DAYS_EN, DATES_OF_WEEK_EN, Calendar.JANUARY), -1);
		mDateWheel.setViewAdapter(mAdapterDate);
		mDateWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mAdapterDate.setCurrentIndex(newValue);

				// 判断当前日期属于哪一年
				if (newValue <= mCurrentDateIndex) {
					// 以下都是当前年份
					isLastYear = false;
				} else {
					// 上一年
					isLastYear = true;
				}

				// Only moving onto or off today's row rebuilds the time wheels. Moves between two
				// other days keep the full 24 by 60 range.
				if (newValue == mCurrentDateIndex) {
					// 返回当前后面的日期则时间可供选择的数值减少
					changeTimeWheel(false);
				} else if (oldValue == mCurrentDateIndex) {
					// 新的日期不再是当前日期 复原时间到最大值
					changeTimeWheel(true);
				}

				// 更改最终呈现值
				mFinalValueView.setText(getValue());
				 if (scrollerChangeListener != null) {
					scrollerChangeListener.change(getValue());
				}
			}
		});
		// Scroll start and finish on any of the three wheels report the current value to the same
		// scroll listener.
		mDateWheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				if (scrollerListener != null) {
					scrollerListener.onScrollingStarted(getValue());
				}
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				if (scrollerListener != null) {
					scrollerListener.onScrollingFinished(getValue());
				}
			}
		});

		// 绑定时滚动框 默认当前时间或者选择当前日期为默认的全天小时数
		mHourWheel = (WheelView) time_popupwindow.findViewById(R.id.window_picker_time_second_wheel);
		mAdapterHour = new StringWheelAdapter(mContext, generateHourStrings(mCurrentHourIndex), -1);
		mHourWheel.setViewAdapter(mAdapterHour);
		// Reads the field mAdapterHour, so it still works after bindHourWheel swaps in a new
		// adapter.
		mHourWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mAdapterHour.setCurrentIndex(newValue);
				// 更新最终显示值
				mFinalValueView.setText(getValue());
				 if (scrollerChangeListener != null) {
					scrollerChangeListener.change(getValue());
				}
			}
		});
		mHourWheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				if (scrollerListener != null) {
					scrollerListener.onScrollingStarted(getValue());
				}
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				if (scrollerListener != null) {
					scrollerListener.onScrollingFinished(getValue());
				}
			}
		});

		// 绑定分钟滚动框
		mMinuteWheel = (WheelView) time_popupwindow.findViewById(R.id.window_picker_time_thirth_wheel);
		mAdapterMinute = new StringWheelAdapter(mContext, generateMinuteStrings(mCurrentMinuteIndex), -1);
		mMinuteWheel.setViewAdapter(mAdapterMinute);
		mMinuteWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mAdapterMinute.setCurrentIndex(newValue);
				// 更新最终显示值
				mFinalValueView.setText(getValue());
				 if (scrollerChangeListener != null) {
					scrollerChangeListener.change(getValue());
				}
			}
		});
		mMinuteWheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				if (scrollerListener != null) {
					scrollerListener.onScrollingStarted(getValue());
				}
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				if (scrollerListener != null) {
					scrollerListener.onScrollingFinished(getValue());
				}
			}
		});

		// Today's hour and minute are the last rows of the limited time wheels.
		setWheels(mCurrentDateIndex, mCurrentHourIndex, mCurrentMinuteIndex);
	}

	/**
	 * Selects rows without rebuilding the time wheels or changing isLastYear. Each adapter index
	 * is set along with its wheel because getValue reads the adapters.
	 */
	private void setWheels(int date, int hour, int minute) {
		mDateWheel.setCurrentItem(date);
		mAdapterDate.setCurrentIndex(date);
		mHourWheel.setCurrentItem(hour);
		mAdapterHour.setCurrentIndex(hour);
		mMinuteWheel.setCurrentItem(minute);
		mAdapterMinute.setCurrentIndex(minute);
	}

	private void changeTimeWheel(boolean isWholeDay) {
		bindHourWheel(isWholeDay, mAdapterHour.getCurrentIndex());
		bindMinuteWheel(isWholeDay, mAdapterMinute.getCurrentIndex());
	}

	/**
	 * 绑定小时滚动框
	 */
	private void bindHourWheel(boolean isFull, int index) {
		String[] hourStrings;
		// When not full, rows run from 00 up to the build-time hour.
		if (isFull) {
			hourStrings = new String[24];
		} else {
			hourStrings = new String[mCurrentHourIndex + 1];
		}
		for (int i = 0; i < hourStrings.length; i++) {
			hourStrings[i] = String.format(Locale.ENGLISH, "%02d", i);
		}
		mAdapterHour = new StringWheelAdapter(mContext, hourStrings, -1);
		mHourWheel.setViewAdapter(mAdapterHour);
		// Clamps to the last row, e.g. built at 14:30 with hour 20 selected, returning to today
		// selects 14.
		if (index < hourStrings.length) {
			mHourWheel.setCurrentItem(index);
			mAdapterHour.setCurrentIndex(index);
		} else {
			mHourWheel.setCurrentItem(hourStrings.length - 1);
			mAdapterHour.setCurrentIndex(hourStrings.length - 1);
		}
	}

	/**
	 * 绑定分钟滚动框
	 */
	private void bindMinuteWheel(boolean isFull, int index) {
		String[] minuteStrings;
		if (isFull) {
			minuteStrings = new String[60];
		} else {
			minuteStrings = new String[mCurrentMinuteIndex + 1];
		}

		for (int i = 0; i < minuteStrings.length; i++) {
			minuteStrings[i] = String.format(Locale.ENGLISH, "%02d", i);
		}

		mAdapterMinute = new StringWheelAdapter(mContext, minuteStrings, -1);
		mMinuteWheel.setViewAdapter(mAdapterMinute);
		// The minute limit ignores the selected hour: built at 14:30, minute 45 becomes 30 even
		// with hour 10 selected.
		if (index < minuteStrings.length) {
			mMinuteWheel.setCurrentItem(index);
			mAdapterMinute.setCurrentIndex(index);
		} else {
			mMinuteWheel.setCurrentItem(minuteStrings.length - 1);
			mAdapterMinute.setCurrentIndex(minuteStrings.length - 1);
		}
	}

	/**
	 * 生成日期字符串
	 */
	private String[] generateDateStrings(Calendar c, String[] months, String[] days, String[] weekName, int style) {

		// 确定一年多少天
		int dateCounts = judgingDateCounts(c);

		// One row per day, 365 or 366 as judgingDateCounts decides, filled with labels such as
		// "Apr.2nd" before a weekday is appended.
		String dates[] = new String[dateCounts];
		// 当前月份 和date
		int currentMonth = c.get(Calendar.MONTH);
		int currentDate = c.get(Calendar.DAY_OF_MONTH);

		int index = 0;

		// Each month walks all 31 day labels and keeps as many as the month has: 30 for April,
		// June, September and November, 29 or 28 for February, and 31 otherwise. This way index
		// ends exactly at dateCounts.
		for (int i = 0; i < months.length; i++) {
			for (int j = 0; j < days.length; j++) {
				// 获得一年多少天 判断2月份多少天
				if (i == Calendar.APRIL || i == Calendar.JUNE || i == Calendar.SEPTEMBER || i == Calendar.NOVEMBER) {
					if (j < 30) {
						dates[index] = months[i] + days[j];
						index++;
					}
				} else if (i == Calendar.FEBRUARY) {
					// 二月
					if (dateCounts == 366) {
						if (j < 29) {
							dates[index] = months[i] + days[j];
							index++;
						}

					} else {
						if (j < 28) {
							dates[index] = months[i] + days[j];
							index++;
						}
					}
				} else {
					dates[index] = months[i] + days[j];
					index++;
				}
			}
		}

		// 判断当前date以1月1日开始是多少天后
		int daysAfterNewYear = daysAfterTarget(mCurrentYear, currentMonth, currentDate, mCurrentYear, Calendar.JANUARY, 1);

		// 时间已经排列好 顺序是从1月到12月
		// 由当前日期的星期倒推出1月1日的星期
		int newYearDayOfWeekIndex = ((c.get(Calendar.DAY_OF_WEEK) - 1 - daysAfterNewYear) % 7 + 7) % 7;

		// 求出上一年当前日期后一天的星期
		c.set(mCurrentYear - 1, currentMonth, currentDate);
		// c now holds today one year earlier, and this mutates the caller's Calendar. One day
		// later is the first previous-year row, and DAY_OF_WEEK - 1 indexes weekName with Sunday
		// as 0.
		c.add(Calendar.DATE, 1);
		int tomorrowOfLastYesr = c.get(Calendar.DAY_OF_WEEK) - 1;

		int temp;
		// 1月1日到当前日期 都是当前年份
		for (int i = 0; i < daysAfterNewYear + 1; i++) {
			// newYearDayOfWeekIndex counts back from today's weekday. For example, a Wednesday (3)
			// that is 10 days into the year gives (3 - 10) mod 7 = 0, a Sunday. The + 7 and the
			// second % 7 keep the result non-negative.
			temp = (newYearDayOfWeekIndex + i) % 7;
			dates[i] = dates[i] + weekName[temp];
		}

		// 当前日期之后的日期属于上一年 进行对应星期转换
		for (int i = 0; i < dateCounts - daysAfterNewYear - 1; i++) {
			// Rows after today continue one weekday per row from tomorrow a year ago. For example,
			// with 365 rows and today at 59, this labels rows 60 to 364.
			temp = (tomorrowOfLastYesr + i) % 7;
			int index1 = daysAfterNewYear + 1 + i;
			dates[index1] = dates[index1] + weekName[temp];
		}

		return dates;
	}

	/**
	 * An hour from 0 to 23 gives rows 00 up to that hour, so today offers no later hour; any other
	 * value gives all 24.
	 */
	private String[] generateHourStrings(int hour) {
		String[] hourStrings;
		if (hour >= 0 && hour <= 23) {
			hourStrings = new String[hour + 1];
		} else {
			hourStrings = new String[24];
		}
		for (int i = 0; i < hourStrings.length; i++) {
			hourStrings[i] = String.format(Locale.ENGLISH, "%02d", i);
		}
		return hourStrings;
	}

	private String[] generateMinuteStrings(int minute) {
		String[] minuteStrings;
		if (minute >= 0 && minute <= 59) {
			minuteStrings = new String[minute + 1];
		} else {
			minuteStrings = new String[60];
		}
		for (int i = 0; i < minuteStrings.length; i++) {
			minuteStrings[i] = String.format(Locale.ENGLISH, "%02d", i);
		}
		return minuteStrings;
	}

	/**
	 * 两个日期以天为单位的间隔
	 */
	private int daysAfterTarget(int currentYear, int currentMonth, int currentDate, int newYear, int newMonth, int newDate) {
		// Both dates keep the present time of day from getInstance, so the gap is whole days
		// except for daylight-saving shifts. Math.round absorbs those: a 23-hour day gives 0.958,
		// which rounds to 1. The gap is absolute, so argument order does not matter.
		Calendar c = Calendar.getInstance();
		c.set(currentYear, currentMonth, currentDate);

		long daysOfCurrent = c.getTimeInMillis();

		c.set(newYear, newMonth, newDate);
		long daysOfNewYear = c.getTimeInMillis();

		long betweenDays = Math.round(Math.abs(daysOfCurrent - daysOfNewYear) / (1000.0 * 60 * 60 * 24));
		int betweenDay = Integer.parseInt(String.valueOf(betweenDays));

		return betweenDay;
	}

	/**
	 * Row count for the date wheel. It is 366 when the current year is leap and today is February
	 * 29 or later, or when the previous year is leap and today is in January or February; otherwise it is 365.
	 * Month 1 is February because Calendar months start at 0.
	 */
	private int judgingDateCounts(Calendar c) {
		int currentYear = c.get(Calendar.YEAR);
		// 当前月份 和date
		int currentMonth = c.get(Calendar.MONTH);
		int currentDate = c.get(Calendar.DAY_OF_MONTH);

		int dateCounts = 365;
		// 判断当前年是否是闰年 不是的话判断上一年是否是闰年
		if (isLeapYear(currentYear)) {
			if ((currentMonth == 1 && currentDate == 29) || currentMonth >= 2) {
				dateCounts = 366;
			}
		} else {
			// For example, with today at 2025-01-10, the rows after today are 2024 dates,
			// including 29 February.
			if (isLeapYear(currentYear - 1) && currentMonth <= 1) {
				// 上一年是闰年
				dateCounts = 366;
			}
		}

		return dateCounts;
	}

	private boolean isLeapYear(int year) {
		// Divisible by 4 but not by 100, or divisible by 400: 2000 and 2024 are leap years, 1900
		// is not.
		return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
	}

	/**
	 * 设置滚动框的值
	 */
	public void setValue(String value) {
		// 日期格式yyyy-MM-dd HH:mm
		try {
			Calendar c = Calendar.getInstance();
			// Uses the default locale. Unparseable text goes to the catch and leaves the wheels
			// unchanged.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
			Date date = formatter.parse(value);
			c.setTime(date);
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);

			// Zero-based day of the year of the parsed date, e.g. 2023-03-01 gives 59.
			int dateIndex = daysAfterTarget(year, 0, 1, year, month, day);
			// Rows after February follow the wheel's layout, judged from the clock's today. For
			// example, 2024-03-01 gives 60, but on a 365-row wheel 1 March is row 59, so 1 is
			// subtracted; a non-leap date on a 366-row wheel gets 1 added.
			if (Calendar.FEBRUARY < month && isLeapYear(year) != (judgingDateCounts(Calendar.getInstance()) == 366)) {
				dateIndex += isLeapYear(year) ? -1 : 1;
			}

			setWheels(dateIndex, hour, minute);
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 得到滚动框的值
	 */
	public String getValue() {
		// 年份默认为当前年份
		int getYear = mCurrentYear;

		// Each branch starts c from 1 January plus the date row, with the hour and minute rows as
		// the time. The printed year is getYear, not c's year.
		Calendar c = Calendar.getInstance();
		c.set(getYear, Calendar.JANUARY, 1, mAdapterHour.getCurrentIndex(), mAdapterMinute.getCurrentIndex());
		c.add(Calendar.DATE, mAdapterDate.getCurrentIndex());

		if (!isLastYear) {
			// 当前年份
			c.set(getYear, Calendar.JANUARY, 1, mAdapterHour.getCurrentIndex(), mAdapterMinute.getCurrentIndex());
			// Lands on the day before the row so the check below can see whether that day is 29
			// February. Both branches then add the remaining day.
			c.add(Calendar.DATE, mAdapterDate.getCurrentIndex() - 1);
			if (Calendar.FEBRUARY == c.get(Calendar.MONTH) && 29 == c.get(Calendar.DATE)) {
				// 当前年份是闰年且二月有29日
				// 多走1天
				c.add(Calendar.DATE, 1);
				c.set(Calendar.YEAR, getYear - 1);
			} else {
				// 多走一天
				c.add(Calendar.DATE, 1);
			}
		} else {
			// 已经跳到上一年
			getYear = getYear - 1;
			// Rows follow a leap or non-leap layout; use the year whose calendar matches it.
			Calendar today = Calendar.getInstance();
			// Rebuilds today from the build-time year and day index rather than the clock, so the
			// test below matches the rows built in init.
			today.set(mCurrentYear, Calendar.JANUARY, 1);
			today.add(Calendar.DATE, mCurrentDateIndex);
			// A mismatch means the rows follow the previous year's leap status. For example, with
			// today at 2025-01-10, non-leap 2025 has 366 rows, so row 59 is counted from 1 January
			// 2024 and reads 29 February. Otherwise the current-year count already gives the right
			// month and day.
			if ((judgingDateCounts(today) == 366) != isLeapYear(mCurrentYear)) {
				c.set(getYear, Calendar.JANUARY, 1, mAdapterHour.getCurrentIndex(), mAdapterMinute.getCurrentIndex());
				c.add(Calendar.DATE, mAdapterDate.getCurrentIndex());
			}
		}

		int getMonth = c.get(Calendar.MONTH);
		int getDate = c.get(Calendar.DATE);
		int getHour = c.get(Calendar.HOUR_OF_DAY);
		int getMiute = c.get(Calendar.MINUTE);

		String value = String.format(Locale.ENGLISH, "%d-%02d-%02d %02d:%02d", getYear, getMonth + 1, getDate, getHour, getMiute);

		return value;
	}

	public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
		mContentLayout.setOnFocusChangeListener(onFocusChangeListener);
	}

	public void setScrollerListener(PickerScrollerListener _listener) {
		scrollerListener = _listener;
	}
	
	public void setOnScrollerChangeListener(OnScrollerChangeListener listener) {
		this.scrollerChangeListener = listener;
	}
}
