/*
 * Holds one sleep-level reading per row, loaded from a database Cursor or a JSON object and
 * written back to JSON, plus static routines that turn a list of readings into a night's analysis.
 * PretreatmentSleepInfo lays readings on a grid of 5-minute slots running from 125 minutes before
 * the sleep window to 300 minutes after it, filling empty slots with level 0. isSleep,
 * getTimeSleep and getTimeWakeup rebuild the same grid origin from the same SleepTime, so they
 * must receive the array built with that window, or with null on both sides. analysisSleepInfo
 * then sorts the slots between a found start and end into deep, light and awake minutes on a
 * DBSleepInfoDetail.
 */
package com.calrovia.platform.database.bean;

import android.database.Cursor;

import com.calrovia.platform.database.Id;
import com.calrovia.platform.tools.TimeTool;
import com.calrovia.platform.tools.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SleepInfoA4
{
    @Id
    public String id;//测量记录id
    public String accountId;//用户id
    public String memberId;//设备使用者id
    public String deviceId;//设备id
    public Date measurementDate;//测量时间
    public long utc;//utc时间
    /**
     * The analysis methods read fixed thresholds on this value: 30 marks the slots searched for as
     * sleep and wake points, above 20 counts as awake in analysisSleepInfo, 10 and 5 serve as peak
     * cut-offs, and 0 is what empty grid slots receive.
     */
    public int sleepLevel;//睡眠档位
    public int deleted;//是否删除
    public String remark;//备注

    /**
     * Copies every field except id and deleted, which stay at their defaults. measurementDate must
     * be non-null, or the Date clone throws. The grid routines depend on each copy being a
     * separate object, since they change sleepLevel and measurementDate on copies.
     */
    @Override
    public Object clone()
    {
        SleepInfoA4 sleep = new SleepInfoA4();
        sleep.accountId = (accountId == null) ? null : new String(accountId);
        sleep.memberId = (memberId == null) ? null : new String(memberId);
        sleep.deviceId = (deviceId == null) ? null : new String(deviceId);
        sleep.measurementDate = (Date) measurementDate.clone();
        sleep.utc = utc;
        sleep.sleepLevel = sleepLevel;
        sleep.remark =  (remark == null) ? null : new String(remark);
        return sleep;
    }

    /**
     * Reads the row the Cursor currently points at; measurementDate is parsed from text with
     * TimeTool's TIME_TYPE_YMDHMS pattern, the same one setAttribute and toJSONObject use.
     */
    public void parse(Cursor cursor)
    {
        id = cursor.getString(cursor.getColumnIndex("id")); 
        accountId = cursor.getString(cursor.getColumnIndex("accountId"));
        memberId = cursor.getString(cursor.getColumnIndex("memberId"));
        deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        measurementDate = TimeTool.StringToDate(cursor.getString(cursor.getColumnIndex("measurementDate")), TimeTool.TIME_TYPE_YMDHMS);
        utc = cursor.getLong(cursor.getColumnIndex("utc"));
        sleepLevel = cursor.getInt(cursor.getColumnIndex("sleepLevel"));
        deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
        remark = cursor.getString(cursor.getColumnIndex("remark"));
    }
    /**
     * Absent keys fall back to the opt defaults, with 0 for utc, sleepLevel and deleted.
     */
    public void setAttribute(JSONObject jsonObj)
    {
        id = jsonObj.optString("id");
        accountId = jsonObj.optString("accountId");
        memberId = jsonObj.optString("memberId");
        deviceId = jsonObj.optString("deviceId");
        measurementDate = TimeTool.StringToDate(jsonObj.optString("measurementDate"), TimeTool.TIME_TYPE_YMDHMS);
        utc = jsonObj.optLong("utc");
        sleepLevel = jsonObj.optInt("sleepLevel");
        deleted = jsonObj.optInt("deleted");
        remark = jsonObj.optString("remark");
    }
    /**
     * A JSONException is only printed, so the returned object may hold just the keys put before
     * the failure.
     */
    public JSONObject toJSONObject()
    {
        JSONObject json = new JSONObject();
        try 
        {
            json.put("id", id);
            json.put("accountId", accountId);
            json.put("memberId", memberId);
            json.put("deviceId", deviceId);
            json.put("measurementDate", TimeTool.DateToString(measurementDate, TimeTool.TIME_TYPE_YMDHMS));
            json.put("utc", utc);
            json.put("sleepLevel", sleepLevel);
            json.put("deleted", deleted);
            json.put("remark", remark);
        } 
        catch (JSONException e)
        {
           e.printStackTrace();
        }
        return json;
    }
    /**预处理睡眠数据，按5分钟一个点排列，缺失的点补为档位0
     * @param temp 原始睡眠数据
     * @param slpTime 睡眠时间段，为null时取23点到次日7点
     * @return 预处理后的数组，无数据时返回null*/
    public static SleepInfoA4[] PretreatmentSleepInfo(List<SleepInfoA4> temp, SleepTime slpTime)
    {
        // Null or empty input returns null at once, before any window is built.
        if(temp != null && temp.size() > 0)
        {
            // Default window: 23:00 on the calendar day of the list's first element, ending 8
            // hours later at 07:00 the next morning.
            if(slpTime == null)
            {
                slpTime = new SleepTime();
                Calendar c0 = Calendar.getInstance();
                c0.setTime(temp.get(0).measurementDate);
                c0.set(Calendar.HOUR_OF_DAY, 23);
                c0.set(Calendar.MINUTE, 00);
                c0.set(Calendar.SECOND, 00);
                c0.set(Calendar.MILLISECOND, 0);
                slpTime.startTime = c0.getTimeInMillis();
                c0.add(Calendar.HOUR_OF_DAY, 8);
                slpTime.endTime = c0.getTimeInMillis();
            }
            // Grid origin: the window start is moved 125 minutes earlier, seconds dropped and the
            // minute rounded down to a multiple of 5, so 23:00 gives 20:55 and 23:03 gives 20:55
            // as well. The origin therefore always lies at least 125 minutes before the window
            // start.
            Calendar c1 = Calendar.getInstance();
            c1.setTimeInMillis(slpTime.startTime);
            c1.set(Calendar.SECOND, 0);
            c1.set(Calendar.MILLISECOND, 0);
            c1.add(Calendar.MINUTE, -125);
            int m = c1.get(Calendar.MINUTE);
            m = m/5*5;
            c1.set(Calendar.MINUTE, m);
            long startTime = c1.getTimeInMillis();

            // Grid end: 300 minutes after the window end, again on a 5-minute mark, so 07:00 gives
            // 12:00.
            c1.setTimeInMillis(slpTime.endTime);
            c1.set(Calendar.SECOND, 0);
            c1.set(Calendar.MILLISECOND, 0);
            c1.add(Calendar.MINUTE, 300);
            m = c1.get(Calendar.MINUTE);
            m = m/5*5;
            c1.set(Calendar.MINUTE, m);
            long endTime = c1.getTimeInMillis();
            // Both ends sit on 5-minute marks, so the division is exact; for the default window,
            // 20:55 to 12:00 is 905 minutes, giving 181 slots.
            int len = (int)((endTime - startTime)/(300*1000));
            SleepInfoA4[] treatmentArray = new SleepInfoA4[len];
            Calendar sleepEnd = Calendar.getInstance();
            for(SleepInfoA4 info : temp)
            {
                sleepEnd.setTime(info.measurementDate);
                long sleepTime = sleepEnd.getTimeInMillis();
                // Integer division truncates toward zero, so a reading up to 5 minutes before the
                // origin also lands in slot 0; readings outside the grid are dropped.
                int n = (int)((sleepTime - startTime)/(300*1000));
                if(n >= 0 && n < len)
                {
                    // When several readings share a slot the earliest is kept; an equal time keeps
                    // the one seen first.
                    if(treatmentArray[n] == null || treatmentArray[n].measurementDate.getTime()> sleepTime)
                    {
                        treatmentArray[n] = (SleepInfoA4) info.clone();
                    }
                }
            }
            // Template for filler slots: a copy of the first reading with level 0, so filler keeps
            // its account, member and device ids.
            SleepInfoA4 temp1 = (SleepInfoA4)temp.get(0).clone();
            temp1.sleepLevel = 0;
            for(int k =0; k < len; k++)
            {
                if(treatmentArray[k] == null)
                {
                    // Filler time is the last second of its slot, 299 seconds after the slot
                    // start; slot 0 of the default grid gets 20:59:59.
                    long time = startTime + k*300*1000 + 299*1000;
                    sleepEnd.setTimeInMillis(time);
                    temp1.measurementDate = sleepEnd.getTime();
                    // Each slot receives its own copy, because temp1 is changed again for the next
                    // empty slot.
                    treatmentArray[k] = (SleepInfoA4) temp1.clone();
                }
            }
            return treatmentArray;
        }
        return null;
    }
    
    /** 判断睡眠时间段中点前后两个小时内的睡眠情况
     * @param hourDetail 预处理后的睡眠数据
     * @return [0]档位>=10的点超过24个, [1]档位为0的点超过45个*/
    public static boolean[] isSleep(SleepInfoA4[] hourDetail, SleepTime slpTime)
    {
        // Same default as PretreatmentSleepInfo: slot 0 lies near 20:55 on the same calendar day,
        // so 23:00 of that day rebuilds the window the grid was made with.
        if(slpTime == null)
        {
            slpTime = new SleepTime();
            Calendar c0 = Calendar.getInstance();
            c0.setTime(hourDetail[0].measurementDate);
            c0.set(Calendar.HOUR_OF_DAY, 23);
            c0.set(Calendar.MINUTE, 00);
            c0.set(Calendar.SECOND, 00);
            c0.set(Calendar.MILLISECOND, 0);
            slpTime.startTime = c0.getTimeInMillis();
            c0.add(Calendar.HOUR_OF_DAY, 8);
            slpTime.endTime = c0.getTimeInMillis();
        }
        // The origin is recomputed exactly as PretreatmentSleepInfo does, so slot positions here
        // match the array.
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(slpTime.startTime);
        c1.set(Calendar.SECOND, 0);
        c1.set(Calendar.MILLISECOND, 0);
        c1.add(Calendar.MINUTE, -125);
        int m = c1.get(Calendar.MINUTE);
        m = m/5*5;
        c1.set(Calendar.MINUTE, m);
        long startTime = c1.getTimeInMillis();
        // centerTime is the window midpoint; for 23:00 to 07:00 it is 03:00, which is 365 minutes
        // past 20:55, giving slot 73.
        long centerTime = (slpTime.startTime + slpTime.endTime)/2;
        int offPosition = (int)((centerTime - startTime)/(300*1000));
        
        int offSleep = 0;
        int onSleep = 0;
        // Scans 48 slots, 24 on each side of the centre (slots 49 to 96 by default), so the array
        // needs at least offPosition+24 entries; the 181-slot default grid has them.
        for(int n=offPosition-24; n<offPosition+24; n++)
        {
            if(hourDetail[n].sleepLevel == 0)
            {
                onSleep++;
            }
            if(hourDetail[n].sleepLevel >= 10)
            {
                offSleep++;
            }
        }
        boolean[] result = new boolean[2];
        // Counts are strict: 25 of 48 high slots set the first flag, and 46 of 48 zero slots set
        // the second.
        if(offSleep > 24) result[0] = true;
        else result[0] = false;
        if(onSleep > 45) result[1] = true;
        else result[1] = false;
        return result;
    }
    
    /**
     * Picks a sleep-onset time in epoch milliseconds from a grid made by PretreatmentSleepInfo, or
     * 0 when none is found. It starts from the last level-30 slot before the window midpoint and,
     * depending on how far that lies from slpTime.startTime, may move to an earlier level-30 slot
     * or to the highest-level slot, judged by the share of high or zero slots in between.
     */
    public static long getTimeSleep(SleepInfoA4[] hourDetail, SleepTime slpTime)
    {
        // Default window rebuilt from slot 0 as in isSleep.
        if(slpTime == null)
        {
            slpTime = new SleepTime();
            Calendar c0 = Calendar.getInstance();
            c0.setTime(hourDetail[0].measurementDate);
            c0.set(Calendar.HOUR_OF_DAY, 23);
            c0.set(Calendar.MINUTE, 00);
            c0.set(Calendar.SECOND, 00);
            c0.set(Calendar.MILLISECOND, 0);
            slpTime.startTime = c0.getTimeInMillis();
            c0.add(Calendar.HOUR_OF_DAY, 8);
            slpTime.endTime = c0.getTimeInMillis();
        }
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(slpTime.startTime);
        c1.set(Calendar.SECOND, 0);
        c1.set(Calendar.MILLISECOND, 0);
        c1.add(Calendar.MINUTE, -125);
        int m = c1.get(Calendar.MINUTE);
        m = m/5*5;
        c1.set(Calendar.MINUTE, m);
        long startTime = c1.getTimeInMillis();
        long centerTime = (slpTime.startTime + slpTime.endTime)/2;
        int centerPosition = (int)((centerTime - startTime)/(300*1000));
        long sleepTime = 0;
        long sleepTime_1 = 0;
        int sleepPosition = 0;
        int sleepPosition_1 = 0;
        // Walks back from the centre to slot 1; slot 0 is never tested. With no level-30 slot,
        // sleepTime falls back to slot 0's time and sleepPosition stays 0.
        for(int i=centerPosition; i>0; i--)
        {
            if(hourDetail[i].sleepLevel == 30)
            {
                sleepTime = hourDetail[i].measurementDate.getTime();
                sleepPosition = i;
                break;
            }
        }
        if(sleepTime == 0) sleepTime = hourDetail[0].measurementDate.getTime();
        if(sleepTime - slpTime.startTime > 3600*1000)//比睡眠开始时间晚一个小时以上
        {
            // Searches again from the slot 15 minutes before the first hit, so a second level-30
            // slot is sought at least that much earlier.
            int secondPeriod = (int)((sleepTime - 15*60*1000 - startTime)/(300*1000));//上一个时间点
            for(int i=secondPeriod; i>0; i--)
            {
                if(hourDetail[i].sleepLevel == 30)
                {
                    sleepTime_1 = hourDetail[i].measurementDate.getTime();
                    sleepPosition_1 = i;
                    break;
                }
            }
            
            // Slot 0 ends at least 120 minutes before slpTime.startTime, because the origin lies
            // at least 125 minutes earlier, so this fallback always takes the else branch below.
            if(sleepTime_1 == 0) sleepTime_1 = hourDetail[0].measurementDate.getTime();
            //大于上半夜开始时间的前两个小时，另一个起点
            if(sleepTime_1 > slpTime.startTime - 2*3600*1000)
            {
                // Two hits under 30 minutes apart keep the later one.
                if(sleepTime - sleepTime_1 < 30*60*1000)
                {
                    return sleepTime;
                }
                double a1 =0;
                double a2 =0;
                // Counts slots between the two hits, both included, above level 10 and at level 0.
                // Example: hits at slots 30 and 42 span 13 slots; 7 above 10 gives 0.54 > 0.5, so
                // the later hit is returned, otherwise the earlier one unless 11 or more are 0.
                for(int j = sleepPosition_1; j <= sleepPosition; j++)
                {
                    if(hourDetail[j].sleepLevel > 10)
                    {
                        a1++;
                    }
                    else if(hourDetail[j].sleepLevel == 0)
                    {
                        a2++;
                    }
                }
                if((a1/(sleepPosition-sleepPosition_1+1)) > 0.5 || (a2/(sleepPosition - sleepPosition_1+1))>0.8)
                {
                    return sleepTime;
                }
                else
                {
                    return sleepTime_1;
                }
            }
            else
            {
                // Here the earlier hit lies two or more hours before the window start. The scan
                // finds the highest level from that hit to secondPeriod; with >= the last slot of
                // an equal maximum wins, and with all zeros s_t ends on the last slot scanned.
                int s_p = 0;
                long s_t = 0;
                int temp = 0;
                for(int s = sleepPosition_1; s<=secondPeriod; s++)
                {
                    if(hourDetail[s].sleepLevel >= temp)
                    {
                        temp = hourDetail[s].sleepLevel;
                        s_t = hourDetail[s].measurementDate.getTime();
                        s_p = s;
                    }
                }
                if(temp >= 10)
                {
                    // The peak replaces sleepTime only when it lies 30 minutes or more before it
                    // and no more than 80% of the slots from peak to sleepPosition are 0.
                    if(sleepTime - s_t >= 30*60*1000)
                    {
                        double a2 =0;
                        for(int j = s_p; j <= sleepPosition; j++)
                        {
                            if(hourDetail[j].sleepLevel == 0)
                            {
                                a2++;
                            }
                        }
                        if((a2/(sleepPosition - s_p+1))>0.8)
                        {
                            return sleepTime;
                        }
                        else
                        {
                            return s_t;
                        }
                    }
                    else
                    {
                        return sleepTime;
                    }
                }
                else
                {
                    return sleepTime;
                }
            }
        }
        //比睡眠开始时间晚不超过一个小时
        else
        {
            //早于睡眠开始时间一个小时以上，需在之后寻找峰值
            if(Math.abs(sleepTime - slpTime.startTime) > 3600*1000)
            {
                // Between one and two hours early: scan forward from the hit to just before the
                // centre for the highest level, the last one on ties.
                if((slpTime.startTime - sleepTime) > 60*60*1000 && (slpTime.startTime - sleepTime) < 120*60*1000)
                {
                    int s_p1 = 0;
                    long s_t1 = 0;
                    int temp1 = 0;
                    for(int n = sleepPosition; n < centerPosition; n++)
                    {
                        if(hourDetail[n].sleepLevel >= temp1)
                        {
                            temp1 = hourDetail[n].sleepLevel;
                            s_t1 = hourDetail[n].measurementDate.getTime();
                            s_p1 = n;
                        }
                    }
                    if(temp1 >= 10)
                    {
                        double a2 =0;
                        for(int j = sleepPosition; j <= s_p1; j++)
                        {
                            if(hourDetail[j].sleepLevel == 0)
                            {
                                a2++;
                            }
                        }
                        // The peak is taken only when more than 80% of the slots from the hit to
                        // the peak are 0; otherwise the early hit stands.
                        if((a2/(s_p1 - sleepPosition+1))>0.8)
                        {
                            return s_t1;
                        }
                        else
                        {
                            return sleepTime;
                        }
                    }
                    else
                    {
                        return sleepTime;
                    }
                }
                else
                {
                    // Two or more hours early, which includes the slot-0 fallback: the
                    // highest-level slot before the centre is returned when it reaches 10,
                    // otherwise 0 reports no onset.
                    int s_p1 = 0;
                    long s_t1 = 0;
                    int temp1 = 0;
                    for(int n = sleepPosition; n < centerPosition; n++)
                    {
                        if(hourDetail[n].sleepLevel >= temp1)
                        {
                            temp1 = hourDetail[n].sleepLevel;
                            s_t1 = hourDetail[n].measurementDate.getTime();
                        }
                    }
                    if(temp1 >= 10)
                    {
                        return s_t1;
                    }
                    else
                    {
                        return 0;
                    }
                }
            }
            else
            {
                // Within one hour either side of the window start, the hit is returned unchanged.
                return sleepTime;
            }
        }
    }
    
    /**
     * Picks a wake time in epoch milliseconds, or 0 when no second-half sleep is found. It takes
     * the first level-30 slot after the window midpoint and may move it to a later level-30 slot
     * or to the highest-level slot. A result within 30 minutes of slpTime.endTime returns
     * slpTime.endTime itself; otherwise the level-30 peaks after the centre are re-examined gap by
     * gap.
     */
    public static long getTimeWakeup(SleepInfoA4[] hourDetail, SleepTime slpTime)
    {
        if(slpTime == null)
        {
            slpTime = new SleepTime();
            Calendar c0 = Calendar.getInstance();
            c0.setTime(hourDetail[0].measurementDate);
            c0.set(Calendar.HOUR_OF_DAY, 23);
            c0.set(Calendar.MINUTE, 00);
            c0.set(Calendar.SECOND, 00);
            c0.set(Calendar.MILLISECOND, 0);
            slpTime.startTime = c0.getTimeInMillis();
            c0.add(Calendar.HOUR_OF_DAY, 8);
            slpTime.endTime = c0.getTimeInMillis();
        }
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(slpTime.startTime);
        c1.set(Calendar.SECOND, 0);
        c1.set(Calendar.MILLISECOND, 0);
        c1.add(Calendar.MINUTE, -125);
        int m = c1.get(Calendar.MINUTE);
        m = m/5*5;
        c1.set(Calendar.MINUTE, m);
        long startTime = c1.getTimeInMillis();
        long centerTime = (slpTime.startTime + slpTime.endTime)/2;
        int centerPosition = (int)((centerTime - startTime)/(300*1000));
        long wakeupTime = 0;
        long wakeupTime_1 = 0;
        int wakeupPosition = 0;
        int wakeup_1 = 0;
        // Searches forward from the centre; with no level-30 slot the last slot is used. That slot
        // lies more than 4.5 hours after slpTime.endTime, since the grid runs 300 minutes past it,
        // so the fallback takes the else branch below.
        for(int i=centerPosition; i<hourDetail.length; i++)
        {
            if(hourDetail[i].sleepLevel == 30)
            {
                wakeupTime = hourDetail[i].measurementDate.getTime();
                wakeupPosition = i;
                break;
            }
        }
        if(wakeupTime == 0)
        {
            wakeupPosition = hourDetail.length -1;
            wakeupTime = hourDetail[wakeupPosition].measurementDate.getTime();
        }
        if(wakeupTime < slpTime.endTime + 4*60*60*1000 + 30*60*1000)//第一个微睡的醒来时间距下半夜睡眠结束时间 小于4个半小时
        {
            // secondPeriod starts 30 minutes after the first hit, so a second level-30 slot is
            // sought at least that far later; the fallback is again the last slot.
            int secondPeriod = (int)((wakeupTime + 30*60*1000- startTime)/(300*1000));
            for(int i=secondPeriod; i<hourDetail.length; i++)
            {
                if(hourDetail[i].sleepLevel == 30)
                {
                    wakeupTime_1 = hourDetail[i].measurementDate.getTime();
                    wakeup_1 = i;
                    break;
                }
            }
            if(wakeupTime_1 == 0)
            {
                wakeup_1 = hourDetail.length -1;
                wakeupTime_1 = hourDetail[wakeup_1].measurementDate.getTime();
            }
            // b counts slots from the first hit to the second, both included, below level 3. A
            // share under 0.3 or over 0.8 keeps the first hit; a middle share moves to the second,
            // e.g. 10 of 20 slots gives 0.5 and takes wakeupTime_1.
            double b = 0;
            for(int j = wakeupPosition; j<=wakeup_1; j++)
            {
                if(hourDetail[j].sleepLevel < 3)
                {
                    b++;
                }
            }
            double b1 = b/(wakeup_1 - wakeupPosition+1);
            if(b1 < 0.3)
            {
                wakeupTime = wakeupTime;
            }
            else if(b1 > 0.8)
            {
                wakeupTime = wakeupTime;
            }
            else
            {
                wakeupTime = wakeupTime_1;
            }
        }
        else
        {
            long wT = 0;
            int temp = 0;
            // Scans from the centre up to the fallback slot for the highest level, the last one on
            // ties.
            for(int s = centerPosition; s<wakeupPosition; s++)
            {
                if(hourDetail[s].sleepLevel >= temp)
                {
                    temp = hourDetail[s].sleepLevel;
                    wT = hourDetail[s].measurementDate.getTime();
                }
            }
            //距下半夜睡眠结束时间大于4.5小时，峰值小于5 认为没有下半夜睡眠 返回0
            if(temp >= 5)
            {
                wakeupTime = wT;
            }
            else
            {
                return 0;
            }
        }
        //把以上情况过滤之后意味着，正常情况下，一个微睡的起点应该与slpTime的终点有关联，如果没有，则误差太大。
        if(Math.abs(wakeupTime - slpTime.endTime) > 30*60*1000)
        {
            // This search repeats the first one, so wakeupPosition2 and wakeupTime2 equal the
            // first level-30 slot after the centre, or the last slot.
            int wakeupPosition2 = 0;
            long wakeupTime2 = 0;
            for(int i=centerPosition; i<hourDetail.length; i++)
            {
                if(hourDetail[i].sleepLevel == 30)
                {
                    wakeupPosition2 = i;
                    wakeupTime2 = hourDetail[i].measurementDate.getTime();
                    break;
                }
            }
            if(wakeupTime2 == 0)
            {
                wakeupPosition2 = hourDetail.length -1;
                wakeupTime2 = hourDetail[wakeupPosition2].measurementDate.getTime();
            }
            //起点距下半夜睡眠结束时间大于4.5小时
            if(wakeupTime2 >= slpTime.endTime + 4*60*60*1000 + 30*60*1000)
            {
                // Same peak rule as above with threshold 5, but a weak peak here returns
                // slpTime.endTime instead of 0.
                long wT_1 = 0;
                int temp_1 = 0;
                for(int s1 = centerPosition; s1<wakeupPosition2; s1++)
                {
                    if(hourDetail[s1].sleepLevel >= temp_1)
                    {
                        temp_1 = hourDetail[s1].sleepLevel;
                        wT_1 = hourDetail[s1].measurementDate.getTime();
                    }
                }
                if(temp_1 >= 5)
                {
                    return wT_1;
                }
                else
                {
                   return slpTime.endTime;
                }
            }
            else
            {
                List<Integer> aNum = new ArrayList<>();//峰值位置，最多5个
                aNum.add(wakeupPosition2);
                // The scan starts 5 slots after the first hit; after each find, j += 5 plus the
                // loop step resumes 6 slots on.
                int j;
                for(j = wakeupPosition2+5; j<hourDetail.length; j++)
                {
                    if(hourDetail[j].sleepLevel == 30)
                    {
                        aNum.add(j);
                        if(aNum.size() >= 5)
                        {
                            break;
                        }
                        j += 5;
                    }
                }
                // When the scan runs to the end with fewer than five peaks, the last slot is
                // appended to close the final gap, so k entries give k-1 gaps to judge.
                if(j >= hourDetail.length-1 && aNum.size() < 5)
                {
                    aNum.add(hourDetail.length-1);
                }
                
                List<Integer> aValue = new ArrayList<>();
                int isAwake = 0;
                for(int i=1; i<aNum.size(); i++)//aNum两值间实际距离
                {
                    // For each gap, the slots strictly between two peaks are tallied: above 25 as
                    // big, 5 or below as small.
                    int big = 0;
                    int small = 0;
                    int s = aNum.get(i);
                    for(int n=aNum.get(i-1)+1; n<s; n++)
                    {
                        if(hourDetail[n].sleepLevel > 25)
                        {
                            big++;
                        }
                        else if(hourDetail[n].sleepLevel <= 5)
                        {
                            small++;
                        }
                    }
                    // Collected peaks are at least five slots apart, so the divisor is at least 4,
                    // except for a gap closed by the appended last slot.
                    double big0 = (double)big/(s-aNum.get(i-1)-1);
                    double small0 = (double)small/(s-aNum.get(i-1)-1);
                    // A gap marked -1 has at least half its slots above 25 and counts in isAwake;
                    // 1 has more than half at 5 or below; 0 is neither. Example: 6 of 10 slots
                    // above 25 gives 0.6 and -1.
                    if(big0 >= 0.5)
                    {
                        isAwake++;
                        aValue.add(-1);
                    }
                    else
                    {
                        if(small0 > 0.5)
                        {
                            aValue.add(1);
                        }
                        else
                        {
                            aValue.add(0);
                        }
                    }
                }
                //步步验证
                for(int s=0; s<aValue.size()-1; s++)
                {
                    // The first -1 gap followed by a gap that is not -1 returns the peak that
                    // opens it; for aValue [0,-1,1] that is the slot in aNum[1].
                    if(aValue.get(s)<0 && aValue.get(s+1)>=0)
                    {
                        return hourDetail[aNum.get(s)].measurementDate.getTime();
                    }
                }
                //没有清醒段，取离睡眠结束时间最近的峰值
                if(isAwake == 0)
                {
                    // wValue starts at the epoch value of slpTime.endTime, larger than any
                    // distance here, so the first peak always replaces it and the peak nearest the
                    // end wins.
                    long wValue = slpTime.endTime;
                    int wPosition = 0;
                    for(Integer n : aNum)
                    {
                        long wV = Math.abs(hourDetail[n].measurementDate.getTime() - slpTime.endTime);
                        if(wValue > wV)
                        {
                            wValue = wV;
                            wPosition = n;
                        }
                    }
                    return hourDetail[wPosition].measurementDate.getTime();
                    
                }
                //check only one ,
                else if(isAwake==1)
                {
                    // With a single -1 gap, the step check above would already have returned
                    // unless that gap is the last one, so p lands on it and its opening peak is
                    // returned.
                    int p=0;
                    for(int k=0; k<aValue.size(); k++)
                    {
                        if(aValue.get(k)<0)
                        {
                            p = k;
                        }
                    }
                    return hourDetail[aNum.get(p)].measurementDate.getTime();
                }
                //check two or more ,find the neares the endSleeptime 
                else if(isAwake > 1)
                {
                    long wValue1 = slpTime.endTime;
                    int wPosition1 = 0;
                    for(int l=0; l<aValue.size(); l++)
                    {
                        if(aValue.get(l) < 0)
                        {
                            // This is a distance, so the peak that opens an awake gap nearest the
                            // sleep end wins.
                            long wV = Math.abs(hourDetail[aNum.get(l)].measurementDate.getTime() - slpTime.endTime);
                            if(wValue1 > wV)
                            {
                                wValue1 = wV;
                                wPosition1 = l;
                            }
                        }
                        
                    }
                    return hourDetail[aNum.get(wPosition1)].measurementDate.getTime();
                }
                else
                {
                    return slpTime.endTime;
                }
            }
        }
        else
        {
            // Within 30 minutes of the window end, the end itself is returned rather than the peak
            // time.
            return slpTime.endTime;
        }
    }
    
    /** 分析睡眠，C1T，一天只有一个点, 
     * @param dayDetail 返回一条记录(category = 1)声明开始结束时间 质量 浅睡深睡时间
     * @param hourDetail 每5分钟包含一个实体*/
    public static void analysisSleepInfo(DBSleepInfoDetail dayDetail, SleepInfoA4[] hourDetail)
    {
        // Takes dayDetail.startTime and endTime as the onset and wake times and turns each
        // 5-minute slot between them into a stage. Positions count 5-minute steps from slot 0's
        // own time.
        long startTime = dayDetail.startTime;
        long endTime = dayDetail.endTime;
        long startTime0 = hourDetail[0].measurementDate.getTime();
        // The loop reads slots i-1 and i+1, so startPosition must be at least 1 and endPosition at
        // most hourDetail.length-2.
        int startPosition = (int)((startTime - startTime0)/(300*1000));
        int endPosition = (int)((endTime - startTime0)/(300*1000));
        dayDetail.category = 1;
        
        // marTime comes from TimeUtil.getFirstSecondInDay of the end time; the id joins C, the
        // category, T, marTime and memberId.
        dayDetail.marTime = TimeUtil.getFirstSecondInDay(dayDetail.endTime);
        dayDetail.id = "C" + dayDetail.category + "T" + dayDetail.marTime + dayDetail.memberId;
        StringBuffer list = new StringBuffer();
        boolean deep = false;
        int lastStage = startPosition;
        // stage sums the slot and both neighbours as a smoothed level: levels 0, 1, 0 give 1,
        // which enters deep sleep, while 3, 3, 3 give 9 and end it.
        for(int i = startPosition; i <= endPosition; i++)
        {
            int stage = hourDetail[i-1].sleepLevel + hourDetail[i].sleepLevel +hourDetail[i+1].sleepLevel;
            int value = 0;
            if(deep)//现在是否处于深睡阶段
            {
                if(stage > 8)//阶段值 > 8
                {
                    value = 1;
                    deep = false;
                }
                else
                {
                    if((i - lastStage) > 12 && stage > 5)//阶段值 > 5情况下， 当前点与lastStage相差超过1小时
                    {
                        value = 1;
                        deep = false;
                    }
                    else
                    {
                        
                        value = 0;
                    }
                }
            }
            else//浅睡阶段，阶段值 < 2 进入深睡
            {
                if(stage < 2)
                {
                    value = 0;
                    deep = true;
                    lastStage = i;
                }
                else
                {
                    value = 1;
                }
            }
            // A level above 20 overrides the stage as awake but leaves the deep flag as it was, so
            // the next slot is still judged from that state.
            if(hourDetail[i].sleepLevel > 20)//大于清醒标准 则定为清醒阶段
            {
                value = 2;
                dayDetail.timeWakeUp ++;
            }
            // Each slot adds 5 minutes to one bucket; the counters are only added to, so values
            // already on dayDetail are included in the totals.
            if(value == 0)
            {
                dayDetail.deepSleep += 5;
            }
            else if(value == 1)
            {
                dayDetail.somnolence += 5;
            }
            else
            {
                dayDetail.wakeUp += 5;
            }
            // list gets one digit per slot: 0 deep, 1 light, 2 awake.
            list.append(value);
        }
        // Example: 200 deep minutes out of 480 gives 0.42, so avgLevel 1. If all three totals are
        // zero the share is NaN, every comparison fails and avgLevel becomes 2.
        double x = (double)dayDetail.deepSleep/(dayDetail.wakeUp + dayDetail.deepSleep + dayDetail.somnolence);
        if(x > 0.45)//深睡时间     占总睡眠时间的 45%以上 为优
        {
            dayDetail.avgLevel = 0;
        }
        else if(x > 0.30)
        {
            dayDetail.avgLevel = 1;
        }
        else
        {
            dayDetail.avgLevel = 2;
        }
        dayDetail.list = list.toString();
        // Rounding happens after the slot positions were computed, so it does not shift them. The
        // start drops to its 5-minute mark with seconds cleared, e.g. 23:17:42 becomes 23:15:00.
        Calendar sleepStart = Calendar.getInstance();
        sleepStart.setTimeInMillis(dayDetail.startTime);
        int m = sleepStart.get(Calendar.MINUTE);
        m = m/5*5;
        sleepStart.set(Calendar.MINUTE, m);
        sleepStart.set(Calendar.SECOND, 0);
        dayDetail.startTime = sleepStart.getTimeInMillis();
        // The end moves one second later, e.g. a filler time of 06:59:59 becomes 07:00:00.
        sleepStart.setTimeInMillis(dayDetail.endTime);
        sleepStart.add(Calendar.SECOND, 1);

        dayDetail.endTime = sleepStart.getTimeInMillis();
    }
    
}
