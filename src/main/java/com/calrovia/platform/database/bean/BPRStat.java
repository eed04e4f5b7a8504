/*
 * Holds blood pressure aggregates for one member over one period: average, maximum, minimum, sum
 * and count of systolic pressure, diastolic pressure and heart rate, keyed by the period's start
 * time and a category. A stat can be seeded from one reading, built from a list of readings,
 * rebuilt from the stored BPRecord table by statsBPRStat, or read back from a BPRStat row by
 * parse. The two weighting methods change an existing stat in place, adding or removing one
 * reading or merging in another stat, and return the same instance. toJsonObject writes every
 * field under the column names that parse reads.
 */
package com.calrovia.platform.database.bean;

import android.database.Cursor;

import com.calrovia.platform.database.DataFactory;
import com.calrovia.platform.database.Id;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.plugin.bluetooth.BlePluginTools;
import com.calrovia.platform.tools.TimeTool;
import com.calrovia.platform.tools.TimeUtil;
import com.calrovia.platform.tools.Tools;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BPRStat
{
    /**
     * Values stored in category. Only DAY, WEEK and MONTH pick a period start anywhere in this
     * class; with HOURS or any other value, marTime stays 0.
     */
    public static final int HOURS = 0, DAY = 1, WEEK = 2, MONTH = 3;

    @Id
    public String id = Tools.generateId();
    /**
     * Start of the period in milliseconds, as returned by the TimeUtil first-second helpers for
     * the category. The database lookup in statsBPRStat matches on this exact value.
     */
    public long marTime;
    public String memberId;
    //平均值
    public double avgSystolicPressure;
    public double avgDiastolicPressure;
    public double avgHheartRate;
    //最大值
    public double maxSystolicPressure;
    public double maxDiastolicPressure;
    public double maxHheartRate;
    //最小值
    public double minSystolicPressure = Double.MAX_VALUE;
    public double minDiastolicPressure = Double.MAX_VALUE;
    public double minHheartRate = Double.MAX_VALUE;
    //总和
    public double sumSystolicPressure;
    public double sumDiastolicPressure;
    public double sumHheartRate;
    //参加统计的数值
    public int statCount;
    //统计周期类型 (HOURS / DAY / WEEK / MONTH)
    public int category;

    public BPRStat()
    {
    }

    /**
     * Seeds a stat from a single reading: average, maximum, minimum and sum are all that reading's
     * value after getInterceptValue, and statCount is 1.
     */
    public BPRStat(BPRecord record, int category)
    {
        super();
        long time = record.measurementDate.getTime();
        long marTime = 0;
        if (category == DAY)
        {
            marTime = TimeUtil.getFirstSecondInDay(time);
        }
        else if (category == WEEK)
        {
            marTime = TimeUtil.getFirstSecondInWeek(time);
        }
        else if (category == MONTH)
        {
            marTime = TimeUtil.getFirstSecondInMonth(time);
        }
        this.marTime = marTime;
        // Composite id built from category, period start and member. For example, category DAY
        // (1), marTime 86400000 and member "m7" give "C1T86400000Mm7", so readings of the same
        // member in the same period produce the same id.
        this.id = "C" + category + "T" + marTime + "M" + record.memberId;
        this.memberId = record.memberId;
        this.avgSystolicPressure = BlePluginTools.getInterceptValue(record.systolicPressure);
        this.avgDiastolicPressure = BlePluginTools.getInterceptValue(record.diastolicPressure);
        this.avgHheartRate = BlePluginTools.getInterceptValue(record.heartRate);
        this.maxSystolicPressure = BlePluginTools.getInterceptValue(record.systolicPressure);
        this.maxDiastolicPressure = BlePluginTools.getInterceptValue(record.diastolicPressure);
        this.maxHheartRate = BlePluginTools.getInterceptValue(record.heartRate);
        this.minSystolicPressure = BlePluginTools.getInterceptValue(record.systolicPressure);
        this.minDiastolicPressure = BlePluginTools.getInterceptValue(record.diastolicPressure);
        this.minHheartRate = BlePluginTools.getInterceptValue(record.heartRate);
        this.sumSystolicPressure = BlePluginTools.getInterceptValue(record.systolicPressure);
        this.sumDiastolicPressure = BlePluginTools.getInterceptValue(record.diastolicPressure);
        this.sumHheartRate = BlePluginTools.getInterceptValue(record.heartRate);
        this.statCount = 1;
        this.category = category;
    }

    /**
     * Aggregates a whole list in one pass. The list must not be empty, because the period and the
     * id are both taken from its first element.
     */
    public BPRStat(String memberId, List<BPRecord> records, int category)
    {
        super();
        // Only the first record's date decides the period. When that date is null, marTime stays 0
        // whatever the other records hold.
        Date mmeasurementDate = records.get(0).measurementDate;
        long marTime = 0;
        if (mmeasurementDate != null)
        {
            if (category == DAY)
            {
                marTime = TimeUtil.getFirstSecondInDay(mmeasurementDate.getTime());
            }
            else if (category == WEEK)
            {
                marTime = TimeUtil.getFirstSecondInWeek(mmeasurementDate.getTime());
            }
            else if (category == MONTH)
            {
                marTime = TimeUtil.getFirstSecondInMonth(mmeasurementDate.getTime());
            }
        }
        this.marTime = marTime;
        this.memberId = memberId;
        // The count is the list size. Every record is counted, including duplicates.
        this.statCount = records.size();
        this.category = category;
        // Sums and extremes use the raw record values. Only the averages computed after the loop
        // go through getInterceptValue.
        for (BPRecord bloodPRecord : records)
        {
            this.sumSystolicPressure += bloodPRecord.systolicPressure;
            this.sumDiastolicPressure += bloodPRecord.diastolicPressure;
            this.sumHheartRate += bloodPRecord.heartRate;

            if (bloodPRecord.systolicPressure > this.maxSystolicPressure)
            {
                this.maxSystolicPressure = bloodPRecord.systolicPressure;
            }
            if (bloodPRecord.systolicPressure < this.minSystolicPressure)
            {
                this.minSystolicPressure = bloodPRecord.systolicPressure;
            }

            if (bloodPRecord.diastolicPressure > this.maxDiastolicPressure)
            {
                this.maxDiastolicPressure = bloodPRecord.diastolicPressure;
            }
            if (bloodPRecord.diastolicPressure < this.minDiastolicPressure)
            {
                this.minDiastolicPressure = bloodPRecord.diastolicPressure;
            }

            if (bloodPRecord.heartRate > this.maxHheartRate)
            {
                this.maxHheartRate = bloodPRecord.heartRate;
            }
            if (bloodPRecord.heartRate < this.minHheartRate)
            {
                this.minHheartRate = bloodPRecord.heartRate;
            }
        }

        // Division is by the full list size. For example, systolic values 120, 130 and 140 give a
        // sum of 390 and an average of 130.
        this.avgSystolicPressure = BlePluginTools.getInterceptValue(this.sumSystolicPressure / this.statCount);
        this.avgDiastolicPressure = BlePluginTools.getInterceptValue(this.sumDiastolicPressure / this.statCount);
        this.avgHheartRate = BlePluginTools.getInterceptValue(this.sumHheartRate / this.statCount);

        // The id uses the first record's memberId rather than the memberId parameter, so the two
        // can differ when the caller passes inconsistent values.
        this.id = "C" + category + "T" + this.marTime + "M" + records.get(0).memberId;
    }

    // 转义 SQL 字符串字面量中的单引号
    private static String escapeSql(String value)
    {
        // Doubles each single quote, so a value such as a'b becomes a''b inside the quoted
        // literal. Null stays null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Recomputes a period's aggregates from the stored non-deleted readings. marTIme may be any
     * instant inside the period; it is normalised to the period's first second. All statistic
     * fields of the result come from the database query, not from any earlier in-memory state.
     */
    public static BPRStat statsBPRStat(String memberId, long marTIme, int category)
    {
        String strTsSth = null;
        String endTsSth = null;
        // Stays 0 when the category is not DAY, WEEK or MONTH. In that case the date bounds also
        // stay null.
        long marTime = 0;
        if (category == BPRStat.DAY)
        {
            marTime = TimeUtil.getFirstSecondInDay(marTIme);
            // The bounds are inserted as quoted literals, and the query compares them with both
            // ends inclusive. A reading exactly on the first or last second falls inside the
            // range. Only DAY, WEEK and MONTH set these bounds.
            strTsSth = TimeTool.DateToString(new Date(marTime), TimeTool.TIME_TYPE_YMDHMS);
            endTsSth = TimeTool.DateToString(new Date(TimeUtil.getLastSecondInDay(marTIme)), TimeTool.TIME_TYPE_YMDHMS);
        }
        else if (category == BPRStat.WEEK)
        {
            marTime = TimeUtil.getFirstSecondInWeek(marTIme);
            strTsSth = TimeTool.DateToString(new Date(marTime), TimeTool.TIME_TYPE_YMDHMS);
            endTsSth = TimeTool.DateToString(new Date(TimeUtil.getLastSecondInWeek(marTIme)), TimeTool.TIME_TYPE_YMDHMS);

        }
        else if (category == BPRStat.MONTH)
        {
            marTime = TimeUtil.getFirstSecondInMonth(marTIme);
            strTsSth = TimeTool.DateToString(new Date(marTime), TimeTool.TIME_TYPE_YMDHMS);
            endTsSth = TimeTool.DateToString(new Date(TimeUtil.getLastSecondInMonth(marTIme)), TimeTool.TIME_TYPE_YMDHMS);
        }

        // These defaults of 1 survive only if the query returns a null cursor. Without a GROUP BY,
        // the aggregate query yields exactly one row, and an empty period gives NULL aggregates
        // and a count of 0.
        double maxSystolicPressure = 1;
        double maxDiastolicPressure = 1;
        double maxHeartRate = 1;

        double minSystolicPressure = 1;
        double minDiastolicPressure = 1;
        double minHeartRate = 1;

        double avgSystolicPressure = 1;
        double avgDiastolicPressure = 1;
        double avgHeartRate = 1;

        double sumSystolicPressure = 1;
        double sumDiastolicPressure = 1;
        double sumHeartRate = 1;

        int count = 1;

        StringBuilder builderMax = new StringBuilder();
        // The thirteen result columns are read below by position, from 0 to 12. Any reordering
        // here must be mirrored in the getDouble and getInt indexes.
        builderMax.append("select max(systolicPressure),max(diastolicPressure),max(heartRate),min(systolicPressure),min(diastolicPressure),min(heartRate),avg(systolicPressure),avg(diastolicPressure),avg(heartRate),sum(systolicPressure),sum(diastolicPressure),sum(heartRate),count(systolicPressure) from( ");
        builderMax.append("select *from BPRecord where memberId = '");
        builderMax.append(escapeSql(memberId));
        builderMax.append("' and deleted = 0 and ");
        builderMax.append(" (measurementDate >= '");
        builderMax.append(strTsSth);
        builderMax.append("' and ");
        builderMax.append(" measurementDate <='");
        builderMax.append(endTsSth);
        builderMax.append("' )");
        builderMax.append(");");
        String sqlBloodPressMax = builderMax.toString();
        Cursor cursorMax = DataFactory.getInstance(PlatformManager.getInstance().mContext).query(sqlBloodPressMax);

        if (cursorMax != null)
        {
            // moveToLast and moveToFirst reach the same single aggregate row here.
            if (cursorMax.moveToLast())
            {
                maxSystolicPressure = cursorMax.getDouble(0);
                maxDiastolicPressure = cursorMax.getDouble(1);
                maxHeartRate = cursorMax.getDouble(2);

                minSystolicPressure = cursorMax.getDouble(3);
                minDiastolicPressure = cursorMax.getDouble(4);
                minHeartRate = cursorMax.getDouble(5);

                avgSystolicPressure = cursorMax.getDouble(6);
                avgDiastolicPressure = cursorMax.getDouble(7);
                avgHeartRate = cursorMax.getDouble(8);

                sumSystolicPressure = cursorMax.getDouble(9);
                sumDiastolicPressure = cursorMax.getDouble(10);
                sumHeartRate = cursorMax.getDouble(11);

                count = cursorMax.getInt(12);
            }
            cursorMax.close();
        }

        // Looks up an already stored stat for the same member, period start and category, so that
        // its id can be kept.
        String sqlBPRStat = "select * from BPRStat where memberId = '" + escapeSql(memberId) + "' and  marTime = " + marTime + " and category = " + category;

        Cursor cursor = DataFactory.getInstance(PlatformManager.getInstance().mContext).query(sqlBPRStat);
        BPRStat stat = null;
        if (cursor != null)
        {
            // If several rows match, each one is parsed in turn and only the last is kept.
            while (cursor.moveToNext())
            {
                stat = parse(cursor);
            }
            cursor.close();
        }
        // When no stored row exists, the result gets a freshly generated id rather than the
        // composite C/T/M form used by the constructors.
        if (stat == null)
        {
            stat = new BPRStat();
            stat.id = Tools.generateId();
        }
        // Every value read from the database overwrites the parsed row's fields, so stale stored
        // aggregates never reach the caller.
        stat.marTime = marTime;
        stat.memberId = memberId;
        stat.avgSystolicPressure = BlePluginTools.getInterceptValue(avgSystolicPressure);
        stat.avgDiastolicPressure = BlePluginTools.getInterceptValue(avgDiastolicPressure);
        stat.avgHheartRate = BlePluginTools.getInterceptValue(avgHeartRate);
        stat.maxSystolicPressure = BlePluginTools.getInterceptValue(maxSystolicPressure);
        stat.maxDiastolicPressure = BlePluginTools.getInterceptValue(maxDiastolicPressure);
        stat.maxHheartRate = BlePluginTools.getInterceptValue(maxHeartRate);

        stat.minSystolicPressure = BlePluginTools.getInterceptValue(minSystolicPressure);
        stat.minDiastolicPressure = BlePluginTools.getInterceptValue(minDiastolicPressure);
        stat.minHheartRate = BlePluginTools.getInterceptValue(minHeartRate);

        stat.sumSystolicPressure = BlePluginTools.getInterceptValue(sumSystolicPressure);
        stat.sumDiastolicPressure = BlePluginTools.getInterceptValue(sumDiastolicPressure);
        stat.sumHheartRate = BlePluginTools.getInterceptValue(sumHeartRate);
        // The count comes from count(systolicPressure), which skips rows whose systolicPressure is
        // NULL. The sums and averages of the other columns can still include such rows.
        stat.statCount = count;
        stat.category = category;

        return stat;

    }

    /**
     * Reads the row the cursor currently points at; the caller positions the cursor. Columns are
     * looked up by name, so the table's column names must match these field names exactly.
     */
    public static BPRStat parse(Cursor cursor)
    {
        BPRStat bprStat = new BPRStat();
        bprStat.marTime = cursor.getLong(cursor.getColumnIndex("marTime"));
        bprStat.id = cursor.getString(cursor.getColumnIndex("id"));
        bprStat.memberId = cursor.getString(cursor.getColumnIndex("memberId"));
        bprStat.avgSystolicPressure = cursor.getDouble(cursor.getColumnIndex("avgSystolicPressure"));
        bprStat.avgDiastolicPressure = cursor.getDouble(cursor.getColumnIndex("avgDiastolicPressure"));
        bprStat.avgHheartRate = cursor.getDouble(cursor.getColumnIndex("avgHheartRate"));
        bprStat.maxSystolicPressure = cursor.getDouble(cursor.getColumnIndex("maxSystolicPressure"));
        bprStat.maxDiastolicPressure = cursor.getDouble(cursor.getColumnIndex("maxDiastolicPressure"));
        bprStat.maxHheartRate = cursor.getDouble(cursor.getColumnIndex("maxHheartRate"));
        bprStat.minSystolicPressure = cursor.getDouble(cursor.getColumnIndex("minSystolicPressure"));
        bprStat.minDiastolicPressure = cursor.getDouble(cursor.getColumnIndex("minDiastolicPressure"));
        bprStat.minHheartRate = cursor.getDouble(cursor.getColumnIndex("minHheartRate"));
        bprStat.sumSystolicPressure = cursor.getDouble(cursor.getColumnIndex("sumSystolicPressure"));
        bprStat.sumDiastolicPressure = cursor.getDouble(cursor.getColumnIndex("sumDiastolicPressure"));
        bprStat.sumHheartRate = cursor.getDouble(cursor.getColumnIndex("sumHheartRate"));
        bprStat.statCount = cursor.getInt(cursor.getColumnIndex("statCount"));
        bprStat.category = cursor.getInt(cursor.getColumnIndex("category"));
        return bprStat;
    }

    /**
     * 统计<br/>
     * <li>0 累加<li/>
     * <li>1 累减<li/>
     *
     * @param weightType 0 累加, 1 累减
     *
     * @return BPRStat
     */
    public BPRStat weighting(BPRecord record, int weightType)
    {
        // Type 0 adds one reading and type 1 removes one. Any other value returns this unchanged.
        if (weightType == 0)
        {
            this.statCount += 1;
            // The average uses the old sum plus the new value, divided by the already incremented
            // count, before the sum itself is updated. For example, a sum of 240 over 2 readings
            // plus 150 gives a count of 3, an average of 130 and a new sum of 390. These averages
            // are not passed through getInterceptValue.
            this.avgSystolicPressure = ((this.sumSystolicPressure + record.systolicPressure) / this.statCount);
            this.avgDiastolicPressure = ((this.sumDiastolicPressure + record.diastolicPressure) / this.statCount);
            this.avgHheartRate = ((this.sumHheartRate + record.heartRate) / this.statCount);

            // Extremes can only widen when a reading is added, so a single comparison per field is
            // enough.
            this.maxSystolicPressure = (record.systolicPressure > this.maxSystolicPressure ? record.systolicPressure : this.maxSystolicPressure);
            this.maxDiastolicPressure = (record.diastolicPressure > this.maxDiastolicPressure ? record.diastolicPressure : this.maxDiastolicPressure);
            this.maxHheartRate = (record.heartRate > this.maxHheartRate ? record.heartRate : this.maxHheartRate);

            this.minSystolicPressure = (record.systolicPressure < this.minSystolicPressure ? record.systolicPressure : this.minSystolicPressure);
            this.minDiastolicPressure = (record.diastolicPressure < this.minDiastolicPressure ? record.diastolicPressure : this.minDiastolicPressure);
            this.minHheartRate = (record.heartRate < this.minHheartRate ? record.heartRate : this.minHheartRate);

            this.sumSystolicPressure += record.systolicPressure;
            this.sumDiastolicPressure += record.diastolicPressure;
            this.sumHheartRate += record.heartRate;
        }
        else if (weightType == 1)
        {
            this.statCount -= 1;
            // This mirrors the add case. With a sum of 390 over 3 readings, removing 150 gives a
            // count of 2 and an average of 240 / 2 = 120, and the sum then drops to 240.
            this.avgSystolicPressure = ((this.sumSystolicPressure - record.systolicPressure) / this.statCount);
            this.avgDiastolicPressure = ((this.sumDiastolicPressure - record.diastolicPressure) / this.statCount);
            this.avgHheartRate = ((this.sumHheartRate - record.heartRate) / this.statCount);


            // The running sums are decremented in memory only. The database query below reloads
            // the extremes alone, not the sums or the count.
            this.sumSystolicPressure -= record.systolicPressure;
            this.sumDiastolicPressure -= record.diastolicPressure;
            this.sumHheartRate -= record.heartRate;


            // Extremes cannot be undone by subtraction, so they are re-read from the stored rows.
            // They cover only this member's non-deleted readings in this period. A null result becomes
            // 0.
            BPRStat periodStat = statsBPRStat(this.memberId, this.marTime, this.category);
            // String.valueOf of a double gives its decimal text, and parseDouble reads it back as
            // the same value, so each pair simply copies the queried extreme. The extremes include
            // the removed reading unless its stored row is already deleted or has deleted set to
            // nonzero when this runs.
            String systolicPressureMax = String.valueOf(periodStat.maxSystolicPressure);
            if (systolicPressureMax == null)
            {
                systolicPressureMax = "0";
            }
            this.maxSystolicPressure = Double.parseDouble(systolicPressureMax);

            String systolicPressureMin = String.valueOf(periodStat.minSystolicPressure);
            if (systolicPressureMin == null)
            {
                systolicPressureMin = "0";
            }
            this.minSystolicPressure = Double.parseDouble(systolicPressureMin);

            String diastolicPressureMax = String.valueOf(periodStat.maxDiastolicPressure);
            if (diastolicPressureMax == null)
            {
                diastolicPressureMax = "0";
            }

            this.maxDiastolicPressure = Double.parseDouble(diastolicPressureMax);


            String diastolicPressureMin = String.valueOf(periodStat.minDiastolicPressure);
            if (diastolicPressureMin == null)
            {
                diastolicPressureMin = "0";
            }
            this.minDiastolicPressure = Double.parseDouble(diastolicPressureMin);


            String heartRateMax = String.valueOf(periodStat.maxHheartRate);
            if (heartRateMax == null)
            {
                heartRateMax = "0";
            }
            this.maxHheartRate = Double.parseDouble(heartRateMax);


            String heartRateMin = String.valueOf(periodStat.minHheartRate);
            if (heartRateMin == null)
            {
                heartRateMin = "0";
            }
            this.minHheartRate = Double.parseDouble(heartRateMin);


        }

        return this;
    }

    /**
     * 累加<br/>
     *
     * @return BPRStat
     */
    public BPRStat weighting(BPRStat stat)
    {
        // Merges another stat for the same kind of period. Counts and sums add, and the average is
        // the combined sum over the combined count. For example, 2 readings summing 240 merged
        // with 1 reading summing 150 give 390 / 3 = 130.
        this.statCount += stat.statCount;
        this.avgSystolicPressure = ((this.sumSystolicPressure + stat.sumSystolicPressure) / this.statCount);
        this.avgDiastolicPressure = ((this.sumDiastolicPressure + stat.sumDiastolicPressure) / this.statCount);
        this.avgHheartRate = ((this.sumHheartRate + stat.sumHheartRate) / this.statCount);

        // Keeps the larger maximum and, below, the smaller minimum. Because the minimum fields
        // start at Double.MAX_VALUE, merging into a freshly constructed BPRStat takes the other
        // stat's minimums directly.
        this.maxSystolicPressure = (stat.maxSystolicPressure > this.maxSystolicPressure ? stat.maxSystolicPressure : this.maxSystolicPressure);
        this.maxDiastolicPressure = (stat.maxDiastolicPressure > this.maxDiastolicPressure ? stat.maxDiastolicPressure : this.maxDiastolicPressure);
        this.maxHheartRate = (stat.maxHheartRate > this.maxHheartRate ? stat.maxHheartRate : this.maxHheartRate);

        this.minSystolicPressure = (stat.minSystolicPressure < this.minSystolicPressure ? stat.minSystolicPressure : this.minSystolicPressure);
        this.minDiastolicPressure = (stat.minDiastolicPressure < this.minDiastolicPressure ? stat.minDiastolicPressure : this.minDiastolicPressure);
        this.minHheartRate = (stat.minHheartRate < this.minHheartRate ? stat.minHheartRate : this.minHheartRate);

        // The sums are updated after the averages, which were already computed from the old sums
        // plus the other stat's sums.
        this.sumSystolicPressure += stat.sumSystolicPressure;
        this.sumDiastolicPressure += stat.sumDiastolicPressure;
        this.sumHheartRate += stat.sumHheartRate;

        return this;
    }


    /**
     * Every field is written under the same key names that parse reads as columns.
     */
    public JSONObject toJsonObject()
    {
        JSONObject obj = new JSONObject();
        try
        {
            obj.put("id", id);

            obj.put("marTime", marTime);
            obj.put("memberId", memberId);

            obj.put("avgSystolicPressure", avgSystolicPressure);
            obj.put("avgDiastolicPressure", avgDiastolicPressure);
            obj.put("avgHheartRate", avgHheartRate);

            obj.put("maxSystolicPressure", maxSystolicPressure);
            obj.put("maxDiastolicPressure", maxDiastolicPressure);
            obj.put("maxHheartRate", maxHheartRate);

            obj.put("minSystolicPressure", minSystolicPressure);
            obj.put("minDiastolicPressure", minDiastolicPressure);
            obj.put("minHheartRate", minHheartRate);

            obj.put("sumSystolicPressure", sumSystolicPressure);
            obj.put("sumDiastolicPressure", sumDiastolicPressure);
            obj.put("sumHheartRate", sumHheartRate);

            obj.put("statCount", statCount);
            obj.put("category", category);

        }
        catch (JSONException e)
        {
            // org.json's put(String, double) throws for NaN or infinite values. If that happens,
            // the keys not yet written are missing and the partly filled object is still returned.
            e.printStackTrace();
        }
        return obj;

    }

}
