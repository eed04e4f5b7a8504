/*
 * Shows a popup with three linked wheels for year, month and day and reports the pick as
 * year-month-day with zero-padded month and day. In birthday mode the choices end at today: the
 * last MAXAGE years, in the current year only months up to the current one, and in the current
 * month only days up to today. Otherwise the choices run from today forward. The year and month
 * listeners call setDateField to rebuild the dependent wheels; every listener then writes
 * getStringValue into the footer and forwards it to the optional OnScrollerChangeListener.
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
import com.calrovia.ui.view.picker.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateSelectWindow extends PopupWindow {
    private WheelView mFirst;
    private WheelView mSecond;
    private WheelView mThird;

    private StringWheelAdapter mAdapterYear; // 对应WheelView第一个Adapter
    private StringWheelAdapter mAdapterMonth; // 对应WheelView第二个Adapter
    private StringWheelAdapter mAdapterDate; // 对应WheelView第三个Adapter

    private LayoutInflater mLayoutInflater;

    private LinearLayout mContentLayout;
    private TextView mFinalValueView;

    private OnScrollerChangeListener onScrollerChangeListener;

    /**
     * init has already run in the constructor, so the content layout exists once the window is
     * built.
     */
    public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        mContentLayout.setOnFocusChangeListener(onFocusChangeListener);
    }

    /**
     * Also the length of the year wheel; setDateField and getStringValue both turn a year index
     * back into a year through it.
     */
    private int MAXAGE = 0; // 限制滚轮显示的年份范围,只显示最近 MAXAGE 年
    private Context mContext;

    // 主要用于是否有闰年的逻辑，如果没有发生改变就不再次加载31这样的选项值
    private int oldDayCount = 0;

    // 默认是显示生日选择，false可以是非生日选择
    private boolean mBirthdayFlag = true;

    /**
     * 构造器
     *
     * @param context
     * @param layoutInflater
     * @param yearSpan       限制滚轮显示的年份范围,只显示最近 yearSpan 年
     * @param isBirthday     是否为生日选择
     */
    public DateSelectWindow(Context context, LayoutInflater layoutInflater, int yearSpan, boolean isBirthday) {
        // init must run after these fields are set, because it reads MAXAGE and mBirthdayFlag.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mLayoutInflater = layoutInflater;
        this.mContext = context;
        this.MAXAGE = yearSpan;
        this.mBirthdayFlag = isBirthday;
        init();
    }


    private void init() {
        View date_popunwindwow = mLayoutInflater.inflate(R.layout.window_picker_date, null);

        this.setContentView(date_popunwindwow);
        mContentLayout = (LinearLayout) date_popunwindwow.findViewById(R.id.window_picker_date_window);
        mContentLayout.setFocusableInTouchMode(true);
        mFinalValueView = (TextView) date_popunwindwow.findViewById(R.id.window_picker_date_footer);

        // 获取日期对象，当前时间
        Calendar c = Calendar.getInstance();
        mCurrentMonth = c.get(Calendar.MONTH) + 1;
        mCurrentDate = c.get(Calendar.DAY_OF_MONTH);

        // 设置年滚轮监听
        String[] years = generateYearStrings(c.get(Calendar.YEAR), mBirthdayFlag);
        mFirst = (WheelView) date_popunwindwow.findViewById(R.id.window_picker_date_first_wheel);
        // CURRENT_ITEM_POSITION is declared further down, but it is already -1 here because field
        // initializers run before the constructor body.
        mAdapterYear = new StringWheelAdapter(mContext, years, CURRENT_ITEM_POSITION);
        mFirst.setViewAdapter(mAdapterYear);
        mFirst.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue,
                                  int newValue) {
                mAdapterYear.setCurrentIndex(newValue);
                // A year change can change which months and days are allowed, so both wheels are
                // rebuilt before the value is read.
                setDateField(FIRST_COLUMN_WHEEL);
                mFinalValueView.setText(getStringValue());
                if (null != onScrollerChangeListener) {
                    onScrollerChangeListener.change(getStringValue());
                }
            }
        });

        // 设置月滚轮监听
        String[] month = new String[12];
        for (int i = 0; i < 12; i++) {
            month[i] = String.format(Locale.ENGLISH, "%1$d", i + 1);
        }
        mSecond = (WheelView) date_popunwindwow
                .findViewById(R.id.window_picker_date_second_wheel);
        mAdapterMonth = new StringWheelAdapter(mContext, month, CURRENT_ITEM_POSITION);
        mSecond.setViewAdapter(mAdapterMonth);
        mSecond.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue,
                                  int newValue) {
                mAdapterMonth.setCurrentIndex(newValue);
                // A month change keeps the month list but recomputes the day list.
                setDateField(SECOND_COLUMN_WHEEL);
                mFinalValueView.setText(getStringValue());
                if (null != onScrollerChangeListener) {
                    onScrollerChangeListener.change(getStringValue());
                }
            }
        });
        // 设置日滚轮监听
        mThird = (WheelView) date_popunwindwow
                .findViewById(R.id.window_picker_date_thirth_wheel);

        // 初始化各滚轮数据
        setDateField(0);

        // The setDateField(0) call above acts like a year change. Because oldDayCount starts at 0,
        // it binds the first day adapter, which setWheels below needs.
        mThird.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue,
                                  int newValue) {
                // Guards against a change event arriving before any day adapter is bound.
                if (mAdapterDate != null) {
                    mAdapterDate.setCurrentIndex(newValue);
                }
                mFinalValueView.setText(getStringValue());
                if (null != onScrollerChangeListener) {
                    onScrollerChangeListener.change(getStringValue());
                }

            }
        });

        // 默认滚轮位置为当前日期
        setWheels(mBirthdayFlag ? MAXAGE - 1 : 0, mBirthdayFlag ? c.get(Calendar.MONTH) : 0, mBirthdayFlag ? c.get(Calendar.DAY_OF_MONTH) - 1 : 0);
    }

    /**
     * 生成年字符串
     *
     * @return
     */
    private String[] generateYearStrings(int currentYear, boolean birthdayFlag) {
        // MAXAGE entries. In birthday mode they end at currentYear (MAXAGE 3 gives currentYear-2,
        // currentYear-1, currentYear); otherwise they start at currentYear and go forward.
        String[] years = new String[MAXAGE];

        if (birthdayFlag) {
            int yearIndex = currentYear - MAXAGE + 1;

            for (int i = 0; i < years.length; i++) {
                years[i] = String.format(Locale.ENGLISH, "%1$d", yearIndex + i);
            }
            return years;
        }

        for (int i = 0; i < years.length; i++) {
            years[i] = String.format(Locale.ENGLISH, "%1$d", currentYear + i);
        }

        return years;
    }

    private int CURRENT_ITEM_POSITION = -1; // 滚轮中当前滚显示字符串的字体变大
    private int mCurrentMonth = 1;
    private int mCurrentDate = 1;

    /**
     * 设置年月日滚轮的位置
     */
    private void setWheels(int year, int month, int date) {
        // Wheel position and adapter index are set together so that they agree; all three adapters
        // must already exist.
        mFirst.setCurrentItem(year);
        mAdapterYear.setCurrentIndex(year);

        mSecond.setCurrentItem(month);
        mAdapterMonth.setCurrentIndex(month);

        mThird.setCurrentItem(date);
        mAdapterDate.setCurrentIndex(date);
    }

    /**
     * 日期域选择
     *
     * @param flag 哪个域选择
     */
    private void setDateField(int flag) {
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        int currentMonth = c.get(Calendar.MONTH);
        int currentDate = c.get(Calendar.DAY_OF_MONTH);

        // In birthday mode index i maps to currentYear - MAXAGE + 1 + i, so the last index is the
        // current year; otherwise index i maps to currentYear + i.
        int year = currentYear - MAXAGE + mFirst.getCurrentItem() + 1;
        if (mBirthdayFlag) {
            year = currentYear - MAXAGE + mFirst.getCurrentItem() + 1;
        } else {
            year = currentYear + mFirst.getCurrentItem();
        }

        // Flag 0 and FIRST_COLUMN_WHEEL rebuild the month wheel; month and day changes leave it as
        // it is.
        if (flag == SECOND_COLUMN_WHEEL || flag == THIRD_COLUMN_WHEEL) {
            // 不更改联动滚轮的数据
        } else {
            if (year == currentYear) {

                // 设置月滚轮
                if (mBirthdayFlag) {
                    // If today is in the fifth month (currentMonth 4), birthday mode lists months
                    // 1–5 and forward mode lists the 8 months 5–12; other years list all 12.
                    bindMonthWheel(currentMonth + 1, mSecond.getCurrentItem(), currentMonth + 1, mBirthdayFlag);
                } else {
                    bindMonthWheel(12 - currentMonth, mSecond.getCurrentItem(), currentMonth + 1, mBirthdayFlag);
                }


            } else {

                bindMonthWheel(12, mSecond.getCurrentItem(), 1, mBirthdayFlag);
            }
        }

        // Read after the rebuild, so the index is already clamped to the new list.
        int month = mSecond.getCurrentItem();

        if (flag != THIRD_COLUMN_WHEEL) {
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.YEAR, year);

            //生日选择
            if (mBirthdayFlag) {
                c.set(Calendar.MONTH, mSecond.getCurrentItem());
            } else {
                // In forward mode the first year's month list starts at the current month, so the
                // index is offset by currentMonth to get the calendar month.
                if (mFirst.getCurrentItem() == 0) {
                    c.set(Calendar.MONTH, mSecond.getCurrentItem() + currentMonth);
                } else {
                    c.set(Calendar.MONTH, mSecond.getCurrentItem());
                }

            }

            // The day count comes from a calendar set to the first day of the picked month;
            // February is then forced to 28 or 29 through isLeapYear.
            int daycount = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            //加上闰年的逻辑。
            if (mBirthdayFlag) {

                if (mSecond.getCurrentItem() == 1) {

                    if (isLeapYear(year)) {
                        daycount = 29;

                    } else {
                        daycount = 28;

                    }

                }
            } else {
                if (c.get(Calendar.MONTH) == 1) {

                    if (isLeapYear(year)) {
                        daycount = 29;

                    } else {
                        daycount = 28;

                    }

                }
            }


            if (mBirthdayFlag) {
                // Birthday mode in the current month stops at today; on the 10th this gives days
                // 1–10.
                if (year == currentYear && month == currentMonth) {
                    daycount = currentDate;
                }
            } else {
                //当月选择是从当前月到12月
                month = currentMonth + mSecond.getCurrentItem();
                if (year == currentYear && month == currentMonth) {
                    daycount = daycount - currentDate + 1;
                    System.out.println("daycount == " + daycount);
                }
            }


            //获取到的天数如果和上次获取到的不一样，就重新赋值，一样就不需要。
            if (mBirthdayFlag) {
                // Skipping the rebind when the count is unchanged keeps the day list and its
                // selection, for example between two 31-day months.
                if (daycount != oldDayCount) {
                    bindDateWheel(daycount, mThird.getCurrentItem(), currentDate, true);
                }
            } else {
                // Forward mode also rebinds for any change inside the current year, because the
                // first day (today or 1) can differ even when the count does not.
                if (daycount != oldDayCount || year == currentYear) {
                    if (year == currentYear && month == currentMonth) {
                        bindDateWheel(daycount, mThird.getCurrentItem(), currentDate, false);
                    } else {
                        bindDateWheel(daycount, mThird.getCurrentItem(), currentDate, true);
                    }
                }

            }
        }
    }

    // 判断闰年
    private boolean isLeapYear(int year) {
        //四年一闰，百年不闰，四百年再闰。
        return year % 400 == 0 || year % 4 == 0 && year % 100 != 0;
    }

    /**
     * 设置月滚轮滚动数据
     */
    private void bindMonthWheel(int currentMonthCount, int currentItem,
                                int currentMonth, boolean birthdayFlag) {
        // A new adapter is built on each call; birthday months start at 1, forward months start at
        // currentMonth.
        String[] months = null;

        if (birthdayFlag) {
            months = generateMonthStrings(currentMonthCount, 1);
        } else {
            months = generateMonthStrings(currentMonthCount, currentMonth);
        }

        mAdapterMonth = new StringWheelAdapter(mContext,
                months, CURRENT_ITEM_POSITION);
        mSecond.setViewAdapter(mAdapterMonth);

        // The old index is kept when it still fits; otherwise it is clamped to the last entry, so
        // index 7 with 5 months becomes 4.
        if (currentItem < currentMonthCount) {
            mSecond.setCurrentItem(currentItem);
            mAdapterMonth.setCurrentIndex(currentItem);
        } else {
            mSecond.setCurrentItem(currentMonthCount - 1);
            mAdapterMonth.setCurrentIndex(currentMonthCount - 1);
        }
    }

    /**
     * 生成月字符串
     *
     * @return
     */
    private String[] generateMonthStrings(int currentMonthCount, int startMonth) {
        String[] months = new String[currentMonthCount];

        for (int i = 0; i < months.length; i++) {
            months[i] = String.format(Locale.ENGLISH, "%d", startMonth + i);
        }
        return months;
    }

    private void bindDateWheel(int currentDayCount, int currentItem,
                               int currentDate, boolean birthdayFlag) {

        // Days start at 1, except when birthdayFlag is false, where they start at currentDate;
        // setDateField passes false only for today's month in forward mode.
        String days[] = null;

        if (birthdayFlag) {
            days = generateDateStrings(currentDayCount, 1);
        } else {
            days = generateDateStrings(currentDayCount, currentDate);
        }

        mAdapterDate = new StringWheelAdapter(mContext,
                days, CURRENT_ITEM_POSITION);
        mThird.setViewAdapter(mAdapterDate);
        // Recorded so that the next setDateField call can skip the rebuild when the count is the
        // same.
        oldDayCount = currentDayCount;

        if (currentItem < currentDayCount) {
            mThird.setCurrentItem(currentItem);
            mAdapterDate.setCurrentIndex(currentItem);
        } else {
            mThird.setCurrentItem(currentDayCount - 1);
            mAdapterDate.setCurrentIndex(currentDayCount - 1);
        }
    }

    /**
     * 生成日字符串
     *
     * @return
     */
    private String[] generateDateStrings(int currentDayCount, int startDate) {
        String[] days = new String[currentDayCount];

        for (int i = 0; i < days.length; i++) {
            days[i] = String.format(Locale.ENGLISH, "%d", startDate + i);
        }

        return days;
    }

    /**
     * 获取选中日期的字符串
     */
    public String getStringValue() {
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        int currentMonth = c.get(Calendar.MONTH) + 1;
        int currentDate = c.get(Calendar.DAY_OF_MONTH);

        // Uses the same index mapping as setDateField. In forward mode the month offset applies
        // only to the first year, and the day offset only to its first month. For example, on the
        // 10th of month 5, indexes 0, 0, 3 give month 5 and day 13.
        int year = currentYear - MAXAGE + mFirst.getCurrentItem() + 1;
        int month = mSecond.getCurrentItem() + 1;

        // 非生日选择
        if (!mBirthdayFlag) {
            year = currentYear + mFirst.getCurrentItem();
            if (mFirst.getCurrentItem() == 0) {
                month = currentMonth + mSecond.getCurrentItem();
            }
        }

        int date = mThird.getCurrentItem() + 1;
        if (mSecond.getCurrentItem() == 0 && mFirst.getCurrentItem() == 0 && !mBirthdayFlag) {
            date = currentDate + mThird.getCurrentItem();
        }

        String birthStr = String.format(Locale.ENGLISH, "%d-%02d-%02d", year, month, date);

        return birthStr;
    }

    /**
     * 设置初始化信息
     *
     * @param date 格式 yyyy-MM-dd
     */
    public void setValue(String date) {
        try {
            Calendar c = Calendar.getInstance();
            int currentYear = c.get(Calendar.YEAR);
            int currentMonth = c.get(Calendar.MONTH);
            int currentDate = c.get(Calendar.DAY_OF_MONTH);

            // Parsed in the default locale; a string that fails to parse throws into the catch
            // below and leaves the wheels as they were.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date sourceDate = dateFormat.parse(date);
            Date currentDateInMillsec = c.getTime();

            if (mBirthdayFlag) {
                // The year index is MAXAGE - 1 minus how many years back the date lies, so with
                // MAXAGE 100 a date three years back lands on index 96; month and day map directly
                // to indexes.
                c.setTime(sourceDate);
                // 生日选择，只能选择当前日期之前
                setWheels(MAXAGE - (currentYear - c.get(Calendar.YEAR)) - 1, c
                        .get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) - 1);
            } else {

                // 非生日选择，只能选择当前日期之后
                if (sourceDate.after(currentDateInMillsec)) {
                    // A date that is not after now leaves c at now, which maps below to indexes 0,
                    // 0, 0, that is, today.
                    c.setTime(sourceDate);
                }

                // 与当前年月相同时，日滚轮从当天开始
                if (currentYear == c.get(Calendar.YEAR) && currentMonth == c.get(Calendar.MONTH)) {
                    // In the same year and month as today, the month index is 0 and the day index
                    // counts from today.
                    setWheels(c.get(Calendar.YEAR) - currentYear, c.get(Calendar.MONTH) - currentMonth, c.get(Calendar.DAY_OF_MONTH) - currentDate);
                } else {
                    // In the current year, months count from the current month; later years use
                    // the plain month index and day - 1, matching the lists that setDateField
                    // builds.
                    setWheels(c.get(Calendar.YEAR) - currentYear, c.get(Calendar.YEAR) == currentYear ? c.get(Calendar.MONTH) - currentMonth : c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) - 1);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnScrollerChangeListener(
            OnScrollerChangeListener onScrollerChangeListener) {
        this.onScrollerChangeListener = onScrollerChangeListener;
    }

    // 年月日的的滚轮顺序
    private final static int FIRST_COLUMN_WHEEL = 1;
    private final static int SECOND_COLUMN_WHEEL = 2;
    private final static int THIRD_COLUMN_WHEEL = 3;
}
