/*
 * Helpers for the database layer: parseDate and fmtDate convert between Date and US-locale
 * year-month-day text with optional time, and whereProcess inlines escaped arguments into a clause
 * with ? placeholders to build a literal where fragment.
 */
package com.calrovia.platform.database;

import android.database.DatabaseUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/*
 * 辅助方法类，提供一些功能小组件
 */
public class AidTools {
    public static Date parseDate(String datestr) {
        Date date = null;
        if (datestr == null || "".equals(datestr)) {
            return null;
        }
        try {
            //排除null和空字符之后，这里要判断一下是否含有：如果含有，直接按照格式解析
            String fmtstr = null;
            // A colon after the first character picks the date-time pattern; a colon at index 0,
            // or no colon at all, falls back to the date-only pattern.
            if (datestr.indexOf(':') > 0) { //包含冒号
                fmtstr = "yyyy-MM-dd HH:mm:ss";
            } else {
                fmtstr = "yyyy-MM-dd";
            }
            SimpleDateFormat sdf = new SimpleDateFormat(fmtstr, Locale.US);
            date = sdf.parse(datestr);

        } catch (Exception e) {
            date = null;
            // Only constructing the exception logs the message; nothing is thrown and null is
            // returned.
            new WinterException("parse parseDate unsuccessfully/解释日期失败");
        }

        return date;
    }

    /*
     * 把java 里面的date 转换为 string
     */
    public static String fmtDate(Date date) {
        String s = null;
        if (date == null) {
            return s;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

            s = sdf.format(date);
        } catch (Exception e) {
            new WinterException("parse fmtDate unsuccessfully/解释日常失败");
        }

        return s;
    }


    public static String whereProcess(String whereClause, String[] whereArgs) {
        String s = "";
        int z = 0;
        int from = 0;
        if (whereClause != null && !whereClause.equals("")) {
            if (whereArgs == null || whereArgs.length == 0) {
                s = " where " + whereClause;

            } else {
                StringBuffer stringBuffer = new StringBuffer();
                try {
                    for (int i = 0; i < whereArgs.length; i++) {
                        // Each argument takes the next ? after the previous one and is quoted by
                        // sqlEscapeString, which also doubles inner single quotes: a=? and b=?
                        // with x and y gives a='x' and b='y'. Too few ? marks or a null argument
                        // ends as one WinterException.
                        z = whereClause.indexOf("?", from);
                        if (z < 0 || whereArgs[i] == null) {
                            throw new WinterException("传入参数不正确");
                        }
                        stringBuffer.append(whereClause, from, z);
                        stringBuffer.append(DatabaseUtils.sqlEscapeString(whereArgs[i]));
                        from = z + 1;
                    }
                } catch (Exception e) {
                    throw new WinterException("传入参数不正确");
                }
                // Text after the last used ? is kept, but surplus ? marks are removed.
                stringBuffer.append(whereClause.substring(from).replace("?", ""));
                s = " where " + stringBuffer.toString();
            }

        } else {
            s = " where 1+1=2 ";
        }
        return s;

    }


}
