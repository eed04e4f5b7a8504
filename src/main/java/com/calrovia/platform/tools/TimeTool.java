/*
 * Converts between Date and String in a fixed set of layouts chosen by the TIME_TYPE_* codes, and
 * answers calendar questions such as day of week, leap year and part of day. The two-argument
 * conversions build a fresh 24-hour SimpleDateFormat on each call. The Context overloads reuse the
 * shared static formatters and, for layouts that include a time of day, pick the 12- or 24-hour
 * variant through getTimeFormat. Parsing in both families returns the current time when the text
 * does not match.
 */
package com.calrovia.platform.tools;

import android.content.Context;
import android.provider.Settings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeTool {

    /**
     * Formatters built once at class load with the default locale of that moment; the Context
     * overloads hand these same instances to every caller.
     */
    static private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    static private SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
    static private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    static private SimpleDateFormat timeFormat24h = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    static private SimpleDateFormat timeFormat12h = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.getDefault());
    static private SimpleDateFormat timeFormat24hms = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    static private SimpleDateFormat timeFormat12hms = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());
    static private SimpleDateFormat timeFormat24hm = new SimpleDateFormat("HH:mm", Locale.getDefault());
    static private SimpleDateFormat timeFormat12hm = new SimpleDateFormat("hh:mm a", Locale.getDefault());
    static private SimpleDateFormat timeFormat24mdhm = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    static private SimpleDateFormat timeFormat12mdhm = new SimpleDateFormat("MM-dd hh:mm a", Locale.getDefault());

    /**
     * Compared against the system 12/24-hour setting from getTimeFormat; any value other than
     * "12", including null, selects the 24-hour formatters.
     */
    public static final String TimeFormat24 = "24";
    public static final String TimeFormat12 = "12";

    /**
     * Layout codes read by all four conversion methods; in the two-argument methods a code outside
     * 0-6 falls to the yyyy-MM-dd branch.
     */
    public static final int TIME_TYPE_YMD = 0;
    public static final int TIME_TYPE_YMDHMS = 1;
    public static final int TIME_TYPE_HMS = 2;
    public static final int TIME_TYPE_HM = 3;
    public static final int TIME_TYPE_MDHM = 4;
    public static final int TIME_TYPE_YM = 5;
    public static final int TIME_TYPE_MD = 6;


    /**
     * Returns null for a null date, and every pattern here uses 24-hour fields, so 3:05 PM prints
     * as 15:05 whatever the device setting.
     */
    public static String DateToString(Date date, int nTimeType) {
        if (date == null)
            return null;

        SimpleDateFormat format = null;


        //仅以24小时算法
        if (nTimeType == TIME_TYPE_YMDHMS) {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } else if (nTimeType == TIME_TYPE_HMS) {
            format = new SimpleDateFormat("yyyy-MM-dd");
        } else if (nTimeType == TIME_TYPE_HM) {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        } else if (nTimeType == TIME_TYPE_MDHM) {
            format = new SimpleDateFormat("MM-dd HH:mm");
        } else if (nTimeType == TIME_TYPE_YM) {
            format = new SimpleDateFormat("yyyy-MM");
        } else if (nTimeType == TIME_TYPE_MD) {
            format = new SimpleDateFormat("MM-dd");
        } else {
            format = new SimpleDateFormat("yyyy-MM-dd");
        }

        return format.format(date);
    }

    /**
     * Uses the same code-to-pattern mapping as the two-argument DateToString, so a string produced
     * there parses back with the same code; null input returns null rather than throwing.
     */
    public static Date StringToDate(String strDate, int nTimeType) {
        if (strDate == null)
            return null;

        SimpleDateFormat format = null;


        Date date = null;
        //仅以24小时算法
        try {
            if (nTimeType == TIME_TYPE_YMDHMS) {
                format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            } else if (nTimeType == TIME_TYPE_HMS) {
                format = new SimpleDateFormat("yyyy-MM-dd");
            } else if (nTimeType == TIME_TYPE_HM) {
                format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            } else if (nTimeType == TIME_TYPE_MDHM) {
                format = new SimpleDateFormat("MM-dd HH:mm");
            } else if (nTimeType == TIME_TYPE_YM) {
                format = new SimpleDateFormat("yyyy-MM");
            } else if (nTimeType == TIME_TYPE_MD) {
                format = new SimpleDateFormat("MM-dd");
            } else {
                format = new SimpleDateFormat("yyyy-MM-dd");
            }
            // on a parse failure the current time is returned
            date = new Date();
            // SimpleDateFormat.parse(String) reads from the start of the text and may leave
            // trailing characters unused; it throws ParseException only when no leading part
            // matches.
            date = format.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Date格式化为String
     *
     * @param date
     * @param nTimeType 数据格式
     * @param context
     * @return String
     */
    public static String DateToString(Date date, int nTimeType, Context context) {
        // Unlike the two-argument overload, a null date throws here instead of returning null.
        if (date == null) {
            throw new RuntimeException("传入时间为空");
        }
        SimpleDateFormat format = null;

        // Date-only layouts never look at the clock setting, so context may be anything for these
        // codes.
        if (nTimeType == TIME_TYPE_YMD) {
            format = TimeTool.format;
        } else if (nTimeType == TIME_TYPE_YM) {
            format = TimeTool.monthFormat;
        } else if (nTimeType == TIME_TYPE_MD) {
            format = TimeTool.dayFormat;
        } else {
            String strTimeFormat = "";

            // Without a Context the 24-hour variant is used, which matches the two-argument
            // methods.
            if (context == null) {
                strTimeFormat = TimeFormat24;
            } else {
                strTimeFormat = getTimeFormat(context);
            }

            // For example, TIME_TYPE_HM on a device set to "12" renders 15:05 as "03:05 PM" in an
            // English locale, and otherwise as "15:05".
            if (nTimeType == TIME_TYPE_YMDHMS) {
                if (TimeFormat12.equals(strTimeFormat)) {
                    format = timeFormat12h;
                } else {
                    format = timeFormat24h;
                }
            } else if (nTimeType == TIME_TYPE_HMS) {
                if (TimeFormat12.equals(strTimeFormat)) {
                    format = timeFormat12hms;
                } else {
                    format = timeFormat24hms;
                }
            } else if (nTimeType == TIME_TYPE_HM) {
                if (TimeFormat12.equals(strTimeFormat)) {
                    format = timeFormat12hm;
                } else {
                    format = timeFormat24hm;
                }
            } else if (nTimeType == TIME_TYPE_MDHM) {
                if (TimeFormat12.equals(strTimeFormat)) {
                    format = timeFormat12mdhm;
                } else {
                    format = timeFormat24mdhm;
                }
            }
        }
        return format.format(date);
    }

    /**
     * String格式化为Date
     *
     * @param strDate
     * @param nTimeType 数据格式
     * @param context
     * @return Date
     */
    public static Date StringToDate(String strDate, int nTimeType, Context context) {
        // A null string throws here, whereas the two-argument overload returns null.
        if (strDate == null) {
            throw new RuntimeException("传入时间为空");
        }

        SimpleDateFormat format = null;

        Date date = null;

        try {
            if (nTimeType == TIME_TYPE_YMD) {
                format = TimeTool.format;
            } else if (nTimeType == TIME_TYPE_YM) {
                format = TimeTool.monthFormat;
            } else if (nTimeType == TIME_TYPE_MD) {
                format = TimeTool.dayFormat;
            } else {

                String strTimeFormat = "";

                if (context == null) {
                    strTimeFormat = TimeFormat24;
                } else {
                    // The 12-hour patterns expect an am/pm marker, so text saved under the 24-hour
                    // setting, such as "15:05", no longer parses once the device switches to
                    // 12-hour, and the current time comes back instead.
                    strTimeFormat = getTimeFormat(context);
                }

                if (nTimeType == TIME_TYPE_YMDHMS) {
                    if (TimeFormat12.equals(strTimeFormat)) {
                        format = timeFormat12h;
                    } else {
                        format = timeFormat24h;
                    }
                } else if (nTimeType == TIME_TYPE_HMS) {
                    if (TimeFormat12.equals(strTimeFormat)) {
                        format = timeFormat12hms;
                    } else {
                        format = timeFormat24hms;
                    }
                } else if (nTimeType == TIME_TYPE_HM) {
                    if (TimeFormat12.equals(strTimeFormat)) {
                        format = timeFormat12hm;
                    } else {
                        format = timeFormat24hm;
                    }
                } else if (nTimeType == TIME_TYPE_MDHM) {
                    if (TimeFormat12.equals(strTimeFormat)) {
                        format = timeFormat12mdhm;
                    } else {
                        format = timeFormat24mdhm;
                    }
                }
            }
            // on a parse failure the current time is returned
            date = new Date();
            date = format.parse(strDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    //根据时间判断为哪个时间段 1：上午； 2：下午 3：晚上
    public static int DateTohourPeriod(Date date) {
        // Null yields 0, a value outside the 1-3 periods.
        if (date == null)
            return 0;

        int hours = date.getHours();
        // Hours 7-11 give 1 and 12-17 give 2, while 18-23 and 0-6 both give 3, so 6:30 in the
        // morning falls in the same period as night.
        if (hours > 6 && hours < 12) {
            return 1;
        } else if (hours >= 12 && hours < 18) {
            return 2;
        }
        return 3;
    }

    /**
     * @param year
     * @return 是否为闰年
     */
    public static boolean isLeapYear(int year) {
        // For example, 8 and 400 are leap years, while 300 is not, because it divides by 100 but
        // not by 400.
        return ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0);
    }

    /**
     * 返回当前星期几
     */
    public static int getCurrentDayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        // Calendar numbers Sunday 1 through Saturday 7 in the default time zone; subtracting 1 and
        // turning Sunday's 0 into 7 gives Monday 1 through Sunday 7.
        int nWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (nWeek == 0) {
            nWeek = 7;
        }
        return nWeek;
    }

    /**
     * 获取12、24格式标记
     *
     * @param context
     * @return 12或24
     */
    public static String getTimeFormat(Context context) {
        // Reads the system 12/24-hour preference; it can be null when never set, and callers then
        // fall through to the 24-hour formatters.
        return Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
    }

    /**
     * 根据日期返回星期
     *
     * @param date
     */
    public static int getWeekOfData(Date date) {
        // Unlike getCurrentDayOfWeek, Sunday stays 0 here, so results run from 0 for Sunday to 6
        // for Saturday.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 根据日期返回星期
     *
     * @param date
     */
    public static int getWeekOfData(long date) {
        Calendar cal = Calendar.getInstance();
        // Treats the value as milliseconds since the epoch, read in the default time zone, and
        // returns the same 0-6 range as the Date overload.
        cal.setTimeInMillis(date);
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
