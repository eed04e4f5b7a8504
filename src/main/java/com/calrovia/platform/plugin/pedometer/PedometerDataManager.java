/*
 * Stores pedometer, sleep and step-summary rows through DataFactory, reads them back with SQL
 * queries, and rolls raw device readings up into day, week and month statistics per member. The
 * save methods for A4 data find the member bound to the sending device, convert and store the
 * readings, tell the DevicePluginManager, then call a stats handler that reads the stored rows
 * back. Each handler first writes one day row per member and day, then rebuilds week and month
 * rows from those day rows, so the day step must come first. Query text either embeds values
 * escaped by sqlLiteral or passes '?' arguments to DataFactory. Streamed readings from
 * savePedometerRecord are gathered in a cache list that a PedometerStatThread shares, guarded by
 * the static PlatformManager.mPedometerThreadStat flag.
 */
package com.calrovia.platform.plugin.pedometer;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.SleepInfo_A4;
import com.calrovia.platform.database.DataFactory;
import com.calrovia.platform.database.bean.DBSleepInfoDetail;
import com.calrovia.platform.database.bean.DBStepInfoDetail;
import com.calrovia.platform.database.bean.DeviceBinding;
import com.calrovia.platform.database.bean.PedometerForOneDay;
import com.calrovia.platform.database.bean.PedometerRecord;
import com.calrovia.platform.database.bean.SleepInfoA4;
import com.calrovia.platform.database.bean.SleepTime;
import com.calrovia.platform.log.LSLog;
import com.calrovia.platform.log.LogFile;
import com.calrovia.platform.network.synchronous.AsynParameter;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.plugin.DeviceDataManager;
import com.calrovia.platform.plugin.DevicePluginManager;
import com.calrovia.platform.plugin.bluetooth.BlePluginTools;
import com.calrovia.platform.tools.StringUtils;
import com.calrovia.platform.tools.TimeTool;
import com.calrovia.platform.tools.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Owns no table of its own; every read and write goes through DataFactory, and results are pushed
 * to the owning DevicePluginManager with this instance as the sender.
 */
public class PedometerDataManager extends DeviceDataManager {
    private Context myContext;
    private DataFactory mDataFactory;
    /**
     * Readings handed to the running PedometerStatThread; replaced when a new thread starts and
     * appended to while it runs.
     */
    private List<PedometerData> myCachePedometerDataList;
    /**
     * Receives the synchronization message and the completion callback after every save in this
     * class.
     */
    private DevicePluginManager mDevicePluginManager;

    /**
     * With a null manager every field stays null, so the manager is required for any later query
     * or save.
     */
    public PedometerDataManager(DevicePluginManager manager) {
        if (manager != null) {
            this.myContext = manager.getContext();
            mDataFactory = DataFactory.getInstance(myContext);
            this.mDevicePluginManager = manager;
        }

    }

    /**
     * Equivalent to getLastSleepTimeByMarTime with the current time, so the cutoff is the end of
     * today.
     */
    public SleepTime getLastSleepTime(String memberid) {
        return getLastSleepTimeByMarTime(memberid, System.currentTimeMillis());
    }

    /**
     * 通过时间戳戳获取SleepTime
     *
     * @param memberid
     * @param marTime
     * @return
     */
    public List<SleepTime> getSleepTimeList(String memberid, long marTime) {
        // Stays null when the query returns no cursor; an empty result with a cursor gives an
        // empty list instead.
        List<SleepTime> sleepTimeList = null;
        // Compares against the raw marTime, not the end of its day as getLastSleepTimeByMarTime
        // does, and lists the newest setting first.
        String sql = "select * from " + SleepTime.class.getSimpleName() + " where memberid = " + sqlLiteral(memberid)
                + " and marTime <= " + marTime + " order by marTime desc";
        Cursor cursor = DataFactory.getInstance(myContext).query(sql);
        if (cursor != null) {
            sleepTimeList = new ArrayList<SleepTime>();
            while (cursor.moveToNext()) {
                SleepTime sTime = SleepTime.parse(cursor);
                sleepTimeList.add(sTime);
            }
            cursor.close();
        }
        return sleepTimeList;
    }

    /**
     * A null or empty memberId gives 0 without touching the database; otherwise soft-deleted rows
     * (deleted = 1 style flags) are left out of the count.
     */
    public int getPEDNum(String memberId) {
        if (memberId == null || memberId.length() == 0) {
            return 0;
        } else {
            return DataFactory.getInstance(myContext).getCount(PedometerRecord.class, "  deleted = 0 and  memberId = '?'",
                    new String[]{memberId});
        }
    }

    /**
     * Returns the oldest non-deleted record of the member, or null for an empty id or no rows.
     */
    public PedometerRecord getFirstPEDByMemberId(String memberId) {
        PedometerRecord PedData = null;
        if (memberId == null || memberId.length() == 0 || memberId.equals("")) {
            return PedData;
        }
        // The "limit 0,1" leaves at most one row, so the loop below runs at most once.
        String sql = "SELECT * from " + PedometerRecord.class.getSimpleName() + " where deleted=0 and " + " memberId = " + sqlLiteral(memberId)
                + " order by measurementDate asc"
                + " limit 0,1";
        Cursor cursor = DataFactory.getInstance(myContext).query(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PedData = PedometerRecord.parse(cursor);
            }
            cursor.close();
        }
        return PedData;
    }

    /**
     * Returns the newest non-deleted record of the member that is not later than now; rows with
     * future timestamps are skipped.
     */
    public PedometerRecord getLastPEDByMemberId(String memberId) {
        PedometerRecord PedData = null;
        if (memberId == null || memberId.length() == 0 || memberId.equals("")) {
            return PedData;
        }

        String sql = "SELECT * from " + PedometerRecord.class.getSimpleName() + " where deleted=0 and " + " memberId = " + sqlLiteral(memberId)
                + " and " + "  measurementDate  <='" + dateFormater.format(new Date()) + "' order by measurementDate desc" + " limit 0,1";
        Cursor cursor = DataFactory.getInstance(myContext).query(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PedData = PedometerRecord.parse(cursor);
            }
            cursor.close();
        }
        return PedData;
    }

    /**
     * Same as getLastPEDByMemberId but keyed on deviceSn, so it finds the device's latest record
     * whichever member it belongs to.
     */
    public PedometerRecord getLastPEDByDeviceSn(String deviceSn) {
        PedometerRecord PedData = null;
        if (deviceSn == null || deviceSn.length() == 0 || deviceSn.equals("")) {
            return PedData;
        }

        String sql = "SELECT * from " + PedometerRecord.class.getSimpleName() + " where deleted=0 and " + " deviceSn = " + sqlLiteral(deviceSn)
                + " and " + "  measurementDate  <='" + dateFormater.format(new Date()) + "' order by measurementDate desc" + " limit 0,1";
        Cursor cursor = DataFactory.getInstance(myContext).query(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PedData = PedometerRecord.parse(cursor);
            }
            cursor.close();
        }
        return PedData;
    }

    /**
     * Returns null only for an empty memberId; otherwise a list, possibly empty, of dataType 0
     * records ordered oldest first.
     */
    public List<PedometerRecord> getPEDListByTime(String memberId, long starttime, long endtime) {
        List<PedometerRecord> PedDataList = null;
        if (memberId == null || memberId.length() == 0 || memberId.equals("")) {
            return PedDataList;
        } else {
            PedDataList = new ArrayList<>();
        }

        // Each bound is widened by one millisecond around the strict comparisons so a record
        // stamped exactly at starttime or endtime stays in range; a starttime of 0 is kept at 0
        // instead of stepping to the negative epoch.
        String sql = "SELECT * from " + PedometerRecord.class.getSimpleName()
                + " where deleted= 0 and dataType = 0 and measurementDate > '" + dateFormater.format(new Date(starttime == 0 ? 0 : starttime - 1))
                + "' and measurementDate < '" + dateFormater.format(new Date(endtime + 1)) + "' " + (memberId == null ? "" : " and memberId =" + sqlLiteral(memberId))
                + " order by measurementDate asc";

        Cursor cursor = DataFactory.getInstance(myContext).query(sql);
        if (cursor != null) {
            int i = 0;
            while (cursor.moveToNext()) {
                PedometerRecord PedData = PedometerRecord.parse(cursor);
                // Inserting at the running index i always appends, so the list keeps the ascending
                // order of the query.
                PedDataList.add(i++, PedData);
            }
            cursor.close();
        }
        return PedDataList;
    }

    /**
     * 1：将Pedometer按每天筛选
     * 2：过滤掉一天内的没完成的那次数据
     *
     * @param memberId
     * @param count
     * @param position
     * @return
     */
    public List<PedometerRecord> getPedListByDay(String memberId, int count, int position) {
        // The inner query picks, for each device and calendar day, the latest measurementDate of
        // the member; the outer query keeps rows at those times that are not in the future and
        // groups again so one row per device and day survives. Results run newest first, skipping
        // position rows and returning at most count.
        String sql = " memberId ='?' AND deleted = 0 AND measurementDate IN"
                + "(SELECT MAX(measurementDate) FROM " + PedometerRecord.class.getSimpleName() + " WHERE memberId = '?'" +
                " and deleted = 0 " +
                " GROUP BY deviceSn, strftime('%Y-%m-%d',measurementDate)) " +
                "and measurementDate <= '" + dateFormater.format(new Date()) + "'" +
                " GROUP BY deviceSn, strftime('%Y-%m-%d',measurementDate)" +
                " order by measurementDate desc limit ?,?";
        // The four arguments fill the '?' marks in order: member id twice, then offset and row
        // count.
        return mDataFactory.query(PedometerRecord.class, sql, new String[]{memberId, memberId, String.valueOf(position),
                String.valueOf(count)});
    }

    /**
     * Finds the latest non-empty remark the member has on that device for the calendar day of
     * time; the date is cut to yyyy-MM-dd so it matches strftime('%Y-%m-%d') in SQL.
     */
    public String getPedRemark(String deviceId, String memberId, Date time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateTime = sdf.format(time);
        String sql = "select remark from " + PedometerRecord.class.getSimpleName() + " where deviceId=" + sqlLiteral(deviceId) + " AND memberId = " + sqlLiteral(memberId) + " and strftime('%Y-%m-%d',measurementDate) = '" + dateTime + "'" +
                " and remark is not null and remark != '' order by measurementDate desc limit 0,1";
        Cursor cursor = mDataFactory.query(sql);
        String remark = null;
        if (cursor != null) {
            // Only the first row is read; the break makes the loop a single fetch.
            while (cursor.moveToNext()) {
                remark = cursor.getString(0);
                break;
            }
            cursor.close();
        }
        return remark;
    }

    /**
     * 1：将Pedometer按每天筛选
     * 2：过滤掉一天内的没完成的那次数据
     *
     * @param memberId
     * @return
     */
    public int getPedNumByDay(String memberId) {
        // Counts device days the same way as getPedListByDay, but the inner query only considers
        // readings whose minute ends in 4 or 9 and whose second is 59, such as 10:14:59 or
        // 10:29:59, and it has no upper time limit.
        String sql = " memberId ='?' AND deleted = 0 AND measurementDate IN"
                + "(SELECT MAX(measurementDate) FROM " + PedometerRecord.class.getSimpleName() + " WHERE memberId = '?'" +
                " and deleted = 0 " +
                " AND (strftime('%M',measurementDate) LIKE '_4' OR strftime('%M',measurementDate)LIKE '_9') AND strftime('%S',measurementDate)='59'" +
                " GROUP BY deviceSn, strftime('%Y-%m-%d',measurementDate))";
        return mDataFactory.getCount(PedometerRecord.class, sql, new String[]{memberId, memberId});
    }

    /**
     * 获取最后一天的睡眠数据
     *
     * @param memberId
     * @param category 类型
     * @return
     */
    public DBSleepInfoDetail getLastSleepInfo(String memberId, int category) {
        DBSleepInfoDetail sleepInfo = null;
        if (memberId == null || memberId.length() == 0) {
            return sleepInfo;
        }
        // The correlated subquery finds the largest marTime for each member and category pair, so
        // only rows on the member's latest marTime for this category match.
        String whereSql = "select * from " + DBSleepInfoDetail.class.getSimpleName()
                + " where marTime = ( select max(marTime) from " + DBSleepInfoDetail.class.getSimpleName()
                + " d where d.memberId = " + DBSleepInfoDetail.class.getSimpleName() + ".memberId and d.category = "
                + DBSleepInfoDetail.class.getSimpleName() + ".category"
                + " ) and memberId = " + sqlLiteral(memberId) + " and category = " + category;

        Cursor cursor = DataFactory.getInstance(myContext).query(whereSql);
        if (cursor != null) {
            // If several rows share the latest marTime, the one read last is returned.
            while (cursor.moveToNext()) {
                sleepInfo = new DBSleepInfoDetail();
                sleepInfo = DBSleepInfoDetail.parse(cursor);
            }
            cursor.close();
        }
        return sleepInfo;
    }

    /**
     * 获取memberId的一条睡眠数据的条数
     *
     * @param memberId
     * @return
     */
    public int getSleepInfoDetailNum(String memberId) {
        // An empty or null id short-circuits to 0; only rows not marked deleted are counted.
        if (memberId == null || memberId.length() == 0) {
            return 0;
        } else {
            return DataFactory.getInstance(myContext).getCount(DBSleepInfoDetail.class, "  deleted = 0 and  memberId = '?'",
                    new String[]{memberId});
        }
    }

    /**
     * 获取某一天的睡眠数据
     *
     * @param marTime
     * @param memberId
     * @return
     */
    public List<DBSleepInfoDetail> getSleepInfoDetail(long marTime, String memberId, int category) {
        // Rows must match marTime exactly, so callers pass a day start such as
        // TimeUtil.getFirstSecondInDay; the list is never null and is sorted by startTime.
        List<DBSleepInfoDetail> oneDayDBSleepInfoDetail = new ArrayList<DBSleepInfoDetail>();
        String sql = "SELECT * from  " + DBSleepInfoDetail.class.getSimpleName() + " where memberId = " + sqlLiteral(memberId)
                + " and marTime = " + marTime + " and category = " + category + " order by startTime asc";
        Cursor cursor = DataFactory.getInstance(myContext).query(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                DBSleepInfoDetail sleepInfo = DBSleepInfoDetail.parse(cursor);
                oneDayDBSleepInfoDetail.add(sleepInfo);
            }
            cursor.close();
        }
        return oneDayDBSleepInfoDetail;
    }

    /**
     * 获取时间段内的睡眠数据
     *
     * @param startTime
     * @param endTime
     * @param memberId
     * @param category
     * @return
     */
    public List<DBSleepInfoDetail> getSleepInfoDetail(long startTime, long endTime, String memberId, int category) {
        // Both ends of the marTime range are inclusive; week and month roll-ups call this with a
        // period start and TimeUtil's last second of that period.
        List<DBSleepInfoDetail> oneDayDBSleepInfoDetail = new ArrayList<DBSleepInfoDetail>();
        String sql = "SELECT * from  " + DBSleepInfoDetail.class.getSimpleName() + " where memberId = " + sqlLiteral(memberId)
                + " and category = " + category + " and marTime >=  " + startTime + " and marTime <= " + endTime + " order by marTime asc";
        Cursor cursor = DataFactory.getInstance(myContext).query(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                DBSleepInfoDetail sleepInfo = DBSleepInfoDetail.parse(cursor);
                oneDayDBSleepInfoDetail.add(sleepInfo);
            }
            cursor.close();
        }
        return oneDayDBSleepInfoDetail;
    }

    /**
     * 获取一段时间睡眠数据
     *
     * @param memberId
     * @param count
     * @param position
     * @return
     */
    public List<DBSleepInfoDetail> getSleepInfoDetail(String memberId, int category, int count, int position) {
        // Paged newest first: position is the number of rows skipped and count the page size,
        // passed in the order the '?' marks appear.
        String sql = " memberId='?' and category =? order by marTime desc limit ?,?";
        return mDataFactory.query(DBSleepInfoDetail.class, sql, new String[]{memberId, String.valueOf(category), String.valueOf(position), String.valueOf(count)});
    }

    /**
     * 获取用户最后一天步数信息
     *
     * @param memberId
     * @param category 类型
     * @return
     */
    public DBStepInfoDetail getLastDBStepInfoDetail(String memberId, int category) {
        // Same latest-marTime subquery as getLastSleepInfo, applied to step summaries; null for an
        // empty id or no match.
        DBStepInfoDetail stepInfo = null;
        if (memberId == null || memberId.length() == 0) {
            return stepInfo;
        }
        String whereSql = "select * from " + DBStepInfoDetail.class.getSimpleName() + " where marTime = " +
                "( select max(marTime) from " + DBStepInfoDetail.class.getSimpleName() +
                " d where d.memberId = " + DBStepInfoDetail.class.getSimpleName() + ".memberId and d.category = " +
                DBStepInfoDetail.class.getSimpleName() + ".category) " +
                "and memberId = " + sqlLiteral(memberId) + " and category = " + category;
        Cursor cursor = DataFactory.getInstance(myContext).query(whereSql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                stepInfo = new DBStepInfoDetail();
                stepInfo = DBStepInfoDetail.parse(cursor);
            }
            cursor.close();
        }
        return stepInfo;
    }

    /**
     * Groups records by memberId, keeping each member's records in input order; the input list
     * must not be null.
     */
    public Map<String, List<PedometerRecord>> PedByMemberId(List<PedometerRecord> allPedByTime) {
        Map<String, List<PedometerRecord>> mapPED = new HashMap<String, List<PedometerRecord>>();
        List<PedometerRecord> listPED = new ArrayList<PedometerRecord>();
        Set<String> memberIDs = new HashSet<>();
        for (PedometerRecord pedometer : allPedByTime) {
            // The set mirrors the map's keys, so a member already seen has a list to append to.
            if (memberIDs.contains(pedometer.memberId)) {
                List<PedometerRecord> tmp = mapPED.get(pedometer.memberId);
                tmp.add(pedometer);
                mapPED.put(pedometer.memberId, tmp);
            } else {
                memberIDs.add(pedometer.memberId);
                List<PedometerRecord> tmp = new ArrayList<PedometerRecord>();
                tmp.add(pedometer);
                mapPED.put(pedometer.memberId, tmp);
            }
        }
        return mapPED;
    }

    /**
     * 获取时间段内的每天的步数记录
     *
     * @param memberId
     * @param begin
     * @param end
     * @param category 类型
     * @return
     */
    public List<DBStepInfoDetail> getDbStepInfoDetails(String memberId, long begin, long end, int category) {
        // BETWEEN makes both begin and end inclusive, so a week query from its first second to
        // TimeUtil's last second takes every day row whose marTime falls in that week.
        List<DBStepInfoDetail> stepInfos;
        stepInfos = DataFactory.getInstance(myContext).query(DBStepInfoDetail.class, " memberId = '?' and category = '?' and " +
                " marTime between '?' and '?' order by marTime asc", new String[]{memberId, category + "", begin + "", end + ""});
        return stepInfos;
    }

    /**
     * 获取一天的步数数据
     *
     * @param memberId
     * @param category 类型
     * @return
     */
    public DBStepInfoDetail getDbStepInfoDetail(String memberId, long marTime, int category) {
        // Any exception from DataFactory is printed and swallowed, so null means either no row or
        // a failed read.
        DBStepInfoDetail stepInfo = null;
        try {
            stepInfo = (DBStepInfoDetail) DataFactory.getInstance(myContext).getEntity(DBStepInfoDetail.class, "memberId = '?' and marTime = '?' and category ='?' ", new String[]{memberId, marTime + "", category + ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stepInfo;
    }

    /**
     * 获取最后一天的步数数据
     *
     * @param memberId
     * @param category 类型
     * @return
     */
    public DBStepInfoDetail getLastDbStepInfoDetail(String memberId, int category) {
        // Newest summary of the category for the member, picked by sorting on marTime and taking
        // one row.
        DBStepInfoDetail stepInfo = null;
        try {
            stepInfo = (DBStepInfoDetail) DataFactory.getInstance(myContext).getEntity(DBStepInfoDetail.class, "memberId = '?' and category ='?' order by marTime desc limit 0,1", new String[]{memberId,
                    category + ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stepInfo;
    }

    /**
     * 获取第一天的步数数据
     *
     * @param memberId
     * @param category 类型
     * @return
     */
    public DBStepInfoDetail getFirstDbStepInfoDetail(String memberId, int category) {
        // Oldest summary of the category for the member; failures give null like the other
        // getEntity lookups.
        DBStepInfoDetail stepInfo = null;
        try {
            stepInfo = (DBStepInfoDetail) DataFactory.getInstance(myContext).getEntity(DBStepInfoDetail.class, "memberId = '?' and category ='?' order by marTime asc limit 0,1", new String[]{memberId,
                    category + ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stepInfo;
    }

    /**
     * Looks up the stored daily aggregate whose marTime equals timestamp exactly, so timestamp
     * must be the same day-start value used when it was saved.
     */
    public PedometerForOneDay getPedometerForOneDay(String memberId, long timestamp) {
        PedometerForOneDay pedometer = null;
        try {
            pedometer = (PedometerForOneDay) DataFactory.getInstance(myContext).getEntity(PedometerForOneDay.class, "memberId = '?' and marTime = '?'", new String[]{memberId, timestamp + ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pedometer;
    }

    /**
     * Rebuilds statistics for every member and every calendar day found in the records, reading
     * each day's full record set from the database instead of using only the passed list.
     */
    public void handlePedometerForOneDay(List<PedometerRecord> pedometerRecordItems) {
        if (pedometerRecordItems == null || pedometerRecordItems.size() == 0) {
            return;
        }
        Set<Long> weekMarTime = new HashSet<>(); // weekMarTime of day
        Set<Long> monthMarTime = new HashSet<>(); // monthMarTime of day
        // A TreeSet walks the days in ascending order, so earlier days are written before later
        // ones.
        Set<Long> dayMarTime = new TreeSet<>(); // dayMarTime of day, walked in date order
        Set<String> memberIdSet = new HashSet<>();
        Calendar pedometerMeasureDate_calendar = Calendar.getInstance();
        for (PedometerRecord pedometerRecord : pedometerRecordItems) {
            pedometerMeasureDate_calendar.setTime(pedometerRecord.measurementDate);
            dayMarTime.add(TimeUtil.getFirstSecondInDay(pedometerRecord.measurementDate.getTime()));
            memberIdSet.add(pedometerRecord.memberId);
        }
        for (String memberId : memberIdSet) { // 拆分此时间段内的计步 每人

            // The day set is shared by all members, so each member is processed for every day
            // present in the batch, even days where only another member has records.
            for (Long pointerStartL : dayMarTime) {
                long pointerStart = pointerStartL;
                long pointerEnd = TimeUtil.getLastSecondInDay(pointerStartL);
                // Week and month starts are collected while the days are walked, so one week or
                // month is recomputed once per member however many of its days changed.
                weekMarTime.add(TimeUtil.getFirstSecondInWeek(pointerStartL));
                monthMarTime.add(TimeUtil.getFirstSecondInMonth(pointerStartL));
                List<PedometerRecord> truePedmemterRecordByMemberByOneDay = getPEDListByTime(memberId, pointerStart, pointerEnd);
                // Supplies the sleep settings for this day and the day before, which the fill step
                // uses to place the night that spans midnight.
                SleepTime[] sleepTimes = getLastDoubleSleepTime(memberId, pointerEnd);
                List<PedometerRecord> truePedmemterRecordByMemberByOneDayFill = SleepAndStep.fillPedometerRecord(truePedmemterRecordByMemberByOneDay, sleepTimes);

                // When filling gives null the day is skipped entirely, leaving any earlier day
                // rows for it unchanged.
                if (truePedmemterRecordByMemberByOneDayFill != null) {
                    PedometerForOneDay pedometerForOneDay = new PedometerForOneDay(truePedmemterRecordByMemberByOneDayFill);
                    try {
                        // Replace keeps one aggregate per key, so rerunning the same day
                        // overwrites rather than duplicates.
                        DataFactory.getInstance(myContext).replace(pedometerForOneDay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // day sleep and step
                    List<DBSleepInfoDetail> sleepList = SleepAndStep.getSleepInfoForDay(pedometerForOneDay);
                    DBStepInfoDetail stepInfo = SleepAndStep.analysisStepInfo(pedometerForOneDay);
                    try {
                        if (sleepList != null && sleepList.size() > 0) {
                            // The segment rows must be stored before the reload below, which reads
                            // them back by the exact day start and category 1 to build the day
                            // total.
                            DataFactory.getInstance(myContext).replaces(sleepList);
                            List<DBSleepInfoDetail> sleepInfoList = getSleepInfoDetail(pointerStart, memberId, 1);
                            DBSleepInfoDetail dbSleepInfoDetailDay = SleepAndStep.analysisSleepInfoDay(sleepInfoList);
                            if (dbSleepInfoDetailDay != null)
                                DataFactory.getInstance(myContext).replace(dbSleepInfoDetailDay);
                        }
                        if (stepInfo != null) {
                            DataFactory.getInstance(myContext).replace(stepInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            //week
            for (long markTime_week : weekMarTime) {
                // Step week totals are built from the category 1 day rows written above, which is
                // why the day loop has to finish first.
                List<DBStepInfoDetail> steplist = getDbStepInfoDetails(memberId, markTime_week, TimeUtil.getLastSecondInWeek(markTime_week), 1);
                if (steplist != null && steplist.size() > 0) {
                    DBStepInfoDetail dbStepInfoDetailWeek = SleepAndStep.analysisStepInfoWeek(steplist);
                    addDBStepInfoDetail(dbStepInfoDetailWeek);
                }
                // Sleep week totals read category 2 rows over the same inclusive week range.
                List<DBSleepInfoDetail> sleepInfoList = getSleepInfoDetail(markTime_week, TimeUtil.getLastSecondInWeek(markTime_week), memberId, 2);
                if (sleepInfoList != null && sleepInfoList.size() > 0) {
                    DBSleepInfoDetail dbSleepInfoDetailWeek = SleepAndStep.analysisSleepInfoWeek(sleepInfoList);
                    if (dbSleepInfoDetailWeek != null) {
                        try {
                            DataFactory.getInstance(myContext).replace(dbSleepInfoDetailWeek);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            //month
            for (long markTime_month : monthMarTime) {
                // Month totals follow the same pattern as the week loop, using TimeUtil's month
                // boundaries.
                List<DBStepInfoDetail> steplist = getDbStepInfoDetails(memberId, markTime_month, TimeUtil.getLastSecondInMonth(markTime_month), 1);
                if (steplist != null && steplist.size() > 0) {
                    DBStepInfoDetail dbStepInfoDetailMonth = SleepAndStep.analysisStepInfoMonth(steplist);
                    addDBStepInfoDetail(dbStepInfoDetailMonth);
                }
                List<DBSleepInfoDetail> sleepInfoList = getSleepInfoDetail(markTime_month, TimeUtil.getLastSecondInMonth(markTime_month), memberId, 2);
                if (sleepInfoList != null && sleepInfoList.size() > 0) {
                    DBSleepInfoDetail dbSleepInfoDetailMonth = SleepAndStep.analysisSleepInfoMonth(sleepInfoList);
                    if (dbSleepInfoDetailMonth != null) {
                        try {
                            DataFactory.getInstance(myContext).replace(dbSleepInfoDetailMonth);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Computes A4 step statistics: one day summary per member and day from stored dataType 1
     * records, then week and month totals from those day summaries.
     */
    public void handleA4PedometerStat(List<PedometerRecord> pedometerRecords) {
        if (pedometerRecords == null || pedometerRecords.size() <= 0) {
            return;
        }
        Set<Long> weekMarTime = new HashSet<>();      // weekMarTime of day
        Set<Long> monthMarTime = new HashSet<>();     // monthMarTime of day
        // Order of days does not matter here because each day's summary depends only on that day's
        // records.
        Set<Long> dayMarTime = new HashSet<>();       // dayMarTime of day


        /*
        1、根据收到的步数记录，获取日、周、月时间戳（相同时间戳只计算一次?）
        2、计算日、周、月步数，存储计算之后的结果
        */

        Set<String> memberIdSet = new HashSet<>();  // 针对不同的用户，分别统计各用户的日、周、月的统计数据
        // 获取日、周、月对应的时间戳，用于步数统计
        for (PedometerRecord pedometerRecord : pedometerRecords) {
            dayMarTime.add(TimeUtil.getFirstSecondInDay(pedometerRecord.measurementDate.getTime()));
            memberIdSet.add(pedometerRecord.memberId);
        }

        for (String memberId : memberIdSet) { // 拆分此时间段内的计步 每人
            LSLog.e(3, "handleA4PedometerStat, memberId is " + memberId);

            for (Long pointerStartL : dayMarTime) {
                long pointerStart = pointerStartL;
                long pointerEnd = TimeUtil.getLastSecondInDay(pointerStartL);
                weekMarTime.add(TimeUtil.getFirstSecondInWeek(pointerStartL));
                monthMarTime.add(TimeUtil.getFirstSecondInMonth(pointerStartL));

                // day step
                List<PedometerRecord> pedometerRecordList = getPedometerRecordA4ByMarTime(memberId, pointerStart, pointerEnd);
                if (pedometerRecordList != null && pedometerRecordList.size() > 0) {

                    // Records are pretreated into an array before praesToDay turns them into a
                    // single day summary for replace.
                    PedometerRecord[] pedometerRecordArray = SleepAndStep.pretreatmentA4PedometerRecord(pedometerRecordList);
                    DBStepInfoDetail stepInfo = DBStepInfoDetail.praesToDay(pedometerRecordArray);
                    LSLog.e(3, "handleA4PedometerStat -- DBStepInfoDetail is " + stepInfo.toString());
                    try {
                        DataFactory.getInstance(myContext).replace(stepInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            //week
            for (long markTime_week : weekMarTime) {
                List<DBStepInfoDetail> steplist = getDbStepInfoDetails(memberId, markTime_week, TimeUtil.getLastSecondInWeek(markTime_week), 1);
                if (steplist != null && steplist.size() > 0) {
                    DBStepInfoDetail dbStepInfoDetailWeek = SleepAndStep.analysisStepInfoWeek(steplist);
                    addDBStepInfoDetail(dbStepInfoDetailWeek);
                }
            }
            //month
            for (long markTime_month : monthMarTime) {
                List<DBStepInfoDetail> steplist = getDbStepInfoDetails(memberId, markTime_month, TimeUtil.getLastSecondInMonth(markTime_month), 1);
                if (steplist != null && steplist.size() > 0) {
                    DBStepInfoDetail dbStepInfoDetailMonth = SleepAndStep.analysisStepInfoMonth(steplist);
                    addDBStepInfoDetail(dbStepInfoDetailMonth);
                }
            }
        }

    }

    /**
     * Builds A4 sleep statistics per member and day using a fixed night window, then recomputes
     * week and month sleep totals.
     */
    public void handleA4SleepInfoStat(List<SleepInfoA4> sleepInfos) {
        if (sleepInfos == null || sleepInfos.size() <= 0) {
            return;
        }
        Set<Long> weekMarTime = new HashSet<>();      // weekMarTime of day
        Set<Long> monthMarTime = new HashSet<>();     // monthMarTime of day
        Set<Long> dayMarTime = new HashSet<>();       // dayMarTime of day

        Set<String> memberIdSet = new HashSet<>();
        // 获取日、周、月对应的时间戳，用于睡眠统计
        for (SleepInfoA4 sleepInfoA4 : sleepInfos) {
            dayMarTime.add(TimeUtil.getFirstSecondInDay(sleepInfoA4.measurementDate.getTime()));
            memberIdSet.add(sleepInfoA4.memberId);
        }

        for (String memberId : memberIdSet) { // 每人分别统计
            LSLog.e(3, "handleSleepInfoA4, memberId is " + memberId);
            for (Long pointerStartL : dayMarTime) {
                // pointerStartL is the day start from the first loop; pointerEnd bounds the
                // day-row reload further down.
                long pointerEnd = TimeUtil.getLastSecondInDay(pointerStartL);
                weekMarTime.add(TimeUtil.getFirstSecondInWeek(pointerStartL));
                monthMarTime.add(TimeUtil.getFirstSecondInMonth(pointerStartL));

                // 默认睡眠时段：前一天23:00起8小时
                SleepTime sleepTime = new SleepTime();
                Calendar calendar = Calendar.getInstance();
                // Starting from the day start, moving back a day and setting the hour to 23 gives
                // 23:00 of the previous evening; adding 8 hours ends the window at 07:00. For the
                // day starting 00:00 on the 10th the window is 23:00 on the 9th to 07:00 on the
                // 10th.
                calendar.setTimeInMillis(pointerStartL);
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                sleepTime.startTime = calendar.getTimeInMillis();
                calendar.add(Calendar.HOUR_OF_DAY, 8);
                sleepTime.endTime = calendar.getTimeInMillis();

                LSLog.e(3, "handleSleepInfoA4, sleepTime is " + sleepTime.toString());
                // The query window is widened by 2 hours before and 5 hours after (7,200,000 and
                // 18,000,000 ms), so in the example above it reads from 21:00 on the 9th to 12:00
                // on the 10th.
                List<SleepInfoA4> sleepInfoA4List = getSleepInfoA4ByMarTime(memberId, sleepTime.startTime - (2 * 60 * 60 * 1000), sleepTime.endTime + (5 * 60 * 60 * 1000));
                if (sleepInfoA4List != null && sleepInfoA4List.size() > 0) {
                    DBSleepInfoDetail sleepInfoDetail = new DBSleepInfoDetail();
                    sleepInfoDetail.memberId = memberId;
                    SleepInfoA4[] sleepInfoA4Array = SleepInfoA4.PretreatmentSleepInfo(sleepInfoA4List, sleepTime);

                    boolean[] isSleepFlag = SleepInfoA4.isSleep(sleepInfoA4Array, sleepTime);
                    // Only when both flags from isSleep are false are sleep and wake times
                    // computed; any other flag combination leaves the day without a new row.
                    if (!isSleepFlag[0] && !isSleepFlag[1]) {
                        sleepInfoDetail.startTime = SleepInfoA4.getTimeSleep(sleepInfoA4Array, sleepTime);
                        sleepInfoDetail.endTime = SleepInfoA4.getTimeWakeup(sleepInfoA4Array, sleepTime);
                        // A zero sleep or wake time means no boundary was found, so the day is
                        // skipped and week and month values are still recomputed later.
                        if (sleepInfoDetail.startTime == 0 || sleepInfoDetail.endTime == 0) {
                            continue;
                        }
                        SleepInfoA4.analysisSleepInfo(sleepInfoDetail, sleepInfoA4Array);
                        LSLog.e(3, "handleSleepInfoA4, startTime is " + TimeTool.DateToString(new Date(sleepInfoDetail.startTime), TimeTool.TIME_TYPE_YMDHMS));
                        LSLog.e(3, "handleSleepInfoA4, endTime is " + TimeTool.DateToString(new Date(sleepInfoDetail.endTime), TimeTool.TIME_TYPE_YMDHMS));
                        LSLog.e(3, "handleSleepInfoA4, DBSleepInfoDetail is " + sleepInfoDetail.toString());

                        try {
                            DataFactory.getInstance(myContext).replace(sleepInfoDetail);
                            // Reloads category 1 rows with marTime inside this day, inclusive, to
                            // build the day total after the new row is stored.
                            List<DBSleepInfoDetail> sleepInfo = getSleepInfoDetail(pointerStartL, pointerEnd, memberId, 1);
                            DBSleepInfoDetail dbSleepInfoDetailDay = SleepAndStep.analysisSleepInfoDay(sleepInfo);
                            if (dbSleepInfoDetailDay != null) {
                                DataFactory.getInstance(myContext).replace(dbSleepInfoDetailDay);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            //week
            for (long markTime_week : weekMarTime) {
                // Week and month sleep totals read category 2 rows, as in
                // handlePedometerForOneDay.
                List<DBSleepInfoDetail> sleepInfoList = getSleepInfoDetail(markTime_week, TimeUtil.getLastSecondInWeek(markTime_week), memberId, 2);
                if (sleepInfoList != null && sleepInfoList.size() > 0) {
                    DBSleepInfoDetail dbSleepInfoDetailWeek = SleepAndStep.analysisSleepInfoWeek(sleepInfoList);
                    if (dbSleepInfoDetailWeek != null) {
                        try {
                            DataFactory.getInstance(myContext).replace(dbSleepInfoDetailWeek);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            //month
            for (long markTime_month : monthMarTime) {
                List<DBSleepInfoDetail> sleepInfoList = getSleepInfoDetail(markTime_month, TimeUtil.getLastSecondInMonth(markTime_month), memberId, 2);
                if (sleepInfoList != null && sleepInfoList.size() > 0) {
                    DBSleepInfoDetail dbSleepInfoDetailMonth = SleepAndStep.analysisSleepInfoMonth(sleepInfoList);
                    if (dbSleepInfoDetailMonth != null) {
                        try {
                            DataFactory.getInstance(myContext).replace(dbSleepInfoDetailMonth);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns null only without a cursor, otherwise a possibly empty list sorted oldest first.
     */
    public List<SleepInfoA4> getSleepInfoA4ByMarTime(String memberid, long startTime, long endTime) {
        List<SleepInfoA4> sleepInfoA4List = null;
        String sql = "select * from " + SleepInfoA4.class.getSimpleName()
                + " where memberid = " + sqlLiteral(memberid)
                + " and measurementDate > '" + dateFormater.format(new Date((startTime == 0 ? 0 : (startTime - 1)))) + "'"
                + " and measurementDate < '" + dateFormater.format(new Date((endTime == 0 ? 0 : (endTime - 1)))) + "'"
                + " order by measurementDate asc";
        Cursor cursor = DataFactory.getInstance(myContext).query(sql);
        if (cursor != null) {
            sleepInfoA4List = new ArrayList<SleepInfoA4>();
            while (cursor.moveToNext()) {
                // The row is parsed into a new instance through its parse method rather than a
                // static factory.
                SleepInfoA4 sleepInfoA4 = new SleepInfoA4();
                sleepInfoA4.parse(cursor);
                sleepInfoA4List.add(sleepInfoA4);
            }
            cursor.close();
        }
        return sleepInfoA4List;
    }

    /**
     * Same window rules as getSleepInfoA4ByMarTime, limited to dataType 1 records, which the A4
     * step handler reads.
     */
    public List<PedometerRecord> getPedometerRecordA4ByMarTime(String memberid, long startTime, long endTime) {
        List<PedometerRecord> pedometerRecordList = null;
        String sql = "select * from " + PedometerRecord.class.getSimpleName()
                + " where memberid = " + sqlLiteral(memberid)
                + " and measurementDate > '" + dateFormater.format(new Date((startTime == 0 ? 0 : (startTime - 1)))) + "'"
                + " and measurementDate < '" + dateFormater.format(new Date((endTime == 0 ? 0 : (endTime - 1)))) + "'"
                + " and dataType = 1"
                + " order by measurementDate asc";
        Cursor cursor = DataFactory.getInstance(myContext).query(sql);
        if (cursor != null) {
            pedometerRecordList = new ArrayList<PedometerRecord>();
            while (cursor.moveToNext()) {
                PedometerRecord pedometerRecord = PedometerRecord.parse(cursor);
                pedometerRecordList.add(pedometerRecord);
            }
            cursor.close();
        }
        return pedometerRecordList;
    }

    /**
     * 通过时间戳，返回该SleepTime 加上标注日期的时间戳
     *
     * @param memberid
     * @param marTime
     * @return
     */
    public SleepTime getSleepTimeByMarTime(String memberid, long marTime) {
        // Takes the member's newest sleep setting at or before the end of marTime's day and moves
        // it onto marTime's date, keeping its clock time and length.
        SleepTime sleepTime = getLastSleepTimeByMarTime(memberid, marTime);
        if (sleepTime != null) {
            SleepTime stemp = new SleepTime();
            stemp.accountId = sleepTime.accountId;
            stemp.memberId = sleepTime.memberId;
            stemp.marTime = TimeUtil.getFirstSecondInDay(marTime);
            stemp.isEnable = sleepTime.isEnable;
            Calendar start = Calendar.getInstance();
            Calendar mar = Calendar.getInstance();
            mar.setTimeInMillis(marTime);
            start.setTimeInMillis(sleepTime.startTime);
            // YEAR is set before DAY_OF_YEAR so the day number is read in the target year, which
            // matters when only one of the two years is a leap year.
            start.set(Calendar.YEAR, mar.get(Calendar.YEAR));
            start.set(Calendar.DAY_OF_YEAR, mar.get(Calendar.DAY_OF_YEAR));
            stemp.startTime = start.getTimeInMillis();
            // Keeping the length lets the window cross midnight: a setting from 22:30 to 06:30 (8
            // hours) moved to 15 March gives 22:30 on 15 March to 06:30 on 16 March.
            long timeLength = sleepTime.endTime - sleepTime.startTime;
            stemp.endTime = stemp.startTime + timeLength;
            // Called after every field is filled so the generated id is based on the final values.
            stemp.generationId();
            return stemp;
        }
        // Null when the member has no sleep setting up to that day.
        return null;
    }

    /**
     * Index 1 holds the window for marTime's day and index 0 for the day before; either can be
     * null if no setting exists yet.
     */
    public SleepTime[] getLastDoubleSleepTime(String memberid, long marTime) {
        SleepTime[] sleepTimes = new SleepTime[2];
        Calendar marTimeCalendar = Calendar.getInstance();
        marTimeCalendar.setTimeInMillis(marTime);
        sleepTimes[1] = getSleepTimeByMarTime(memberid, marTimeCalendar.getTimeInMillis());
        marTimeCalendar.add(Calendar.DAY_OF_YEAR, -1);
        sleepTimes[0] = getSleepTimeByMarTime(memberid, marTimeCalendar.getTimeInMillis());
        return sleepTimes;
    }

    /**
     * 通过时间戳获得SleepTime
     *
     * @param memberid
     * @param marTime
     * @return
     */
    public SleepTime getLastSleepTimeByMarTime(String memberid, long marTime) {
        SleepTime stp = null;
        String sql = "select * from " + SleepTime.class.getSimpleName() + " where memberid = " + sqlLiteral(memberid)
                + " and marTime <= " + TimeUtil.getLastSecondInDay(marTime) + " order by marTime desc limit 0,1";
        Cursor cursor = DataFactory.getInstance(myContext).query(sql);
        if (cursor != null) {
            // The query returns at most one row, so moving to the last row reads that row.
            if (cursor.moveToLast()) {
                stp = SleepTime.parse(cursor);
            }
            cursor.close();
        }
        return stp;
    }

    /**
     * String.valueOf turns null into the text null, and sqlEscapeString quotes the value and
     * doubles any single quote inside it before it is concatenated into SQL.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Failures are printed and dropped, so a failed week or month write does not stop the
     * remaining periods.
     */
    private void addDBStepInfoDetail(DBStepInfoDetail dbStepInfoDetail) {
        try {
            DataFactory.getInstance(myContext).replace(dbStepInfoDetail);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list must be non-empty: the first item's device id chooses the bound member, and that
     * member is applied to every converted record.
     */
    public void savePedometerData_A4(List<PedometerData> pedometerDataList, int type, String accountId) {
        List<DeviceBinding> deviceBindings = null;
        String deviceId = pedometerDataList.get(0).getDeviceId();
        try {
            deviceBindings = mDataFactory.query(DeviceBinding.class, "deviceId = '?' and deleted = 0", new String[]{deviceId});
        } catch (Exception e) {
            e.printStackTrace();
        }

        String memberId = null;
        if (deviceBindings != null && deviceBindings.size() > 0) {
            // With several active bindings for the device, the first one returned wins.
            memberId = deviceBindings.get(0).memberId;
            LSLog.e(3, "memberId is " + memberId);
        } else {
            LSLog.e(3, "deviceBinding is null");
        }

        List<PedometerRecord> pedometerRecords = new ArrayList<PedometerRecord>();
        // Records whose device has no binding or a blank member are stored under the literal
        // member id unknown rather than dropped.
        if (StringUtils.isBlank(memberId)) {
            memberId = "unknown";
        }
        for (PedometerData pData : pedometerDataList) {
            LSLog.e(3, "PedometerData For A4 is " + pData.toString());
            PedometerRecord pedoRecord = BlePluginTools.convertToPedometerRecordFromA4(pData);
            pedoRecord.accountId = accountId;
            pedoRecord.memberId = memberId;
            pedometerRecords.add(pedoRecord);
        }
        try {
            // Records are stored before the stats handler runs because handleA4PedometerStat reads
            // them back from the table.
            DataFactory.getInstance(PlatformManager.getInstance().mContext).replaces(pedometerRecords);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 插入记录转换完成之后，需要对数据处理，对步数进行统计，形成日、周、月统计数据
        AsynParameter asynParameter = new AsynParameter();
        // A copy of the records is put in the message, so later changes to pedometerRecords do not
        // reach it.
        asynParameter.key = 3;
        asynParameter.prlist = new ArrayList<>(pedometerRecords);
        mDevicePluginManager.onReceivedSynchronousMessage(asynParameter, this);
        handleA4PedometerStat(pedometerRecords);

        // Every record carries the same memberId, so taking the first record's id reports the
        // member of the whole batch.
        mDevicePluginManager.onReceivedOperationCompleted(4, pedometerRecords.get(0).memberId, this);
    }

    /**
     * Mirrors savePedometerData_A4 for sleep readings; the list must be non-empty and all readings
     * get the member bound to the first reading's device.
     */
    public void saveSleepInfo_A4(List<SleepInfo_A4> sleepInfoA4List, String accountId) {
        List<DeviceBinding> deviceBindings = null;
        String deviceId = sleepInfoA4List.get(0).getDeviceId();
        try {
            deviceBindings = mDataFactory.query(DeviceBinding.class, "deviceId = '?' and deleted = 0", new String[]{deviceId});
        } catch (Exception e) {
            e.printStackTrace();
        }

        String memberId = null;
        if (deviceBindings != null && deviceBindings.size() > 0) {
            memberId = deviceBindings.get(0).memberId;
        } else {
            LSLog.e(3, "deviceBinding is null");
        }

        List<SleepInfoA4> sleepInfoA4s = new ArrayList<SleepInfoA4>();
        if (StringUtils.isBlank(memberId)) {
            memberId = "unknown";
        }
        for (SleepInfo_A4 sleepInfoA4 : sleepInfoA4List) {
            LSLog.e(3, "SleepInfo For A4 is" + sleepInfoA4.toString());
            SleepInfoA4 sleepInfoA4Temp = BlePluginTools.convertToSleepInfoA4(sleepInfoA4);
            sleepInfoA4Temp.accountId = accountId;
            sleepInfoA4Temp.memberId = memberId;
            sleepInfoA4s.add(sleepInfoA4Temp);
        }
        try {
            DataFactory.getInstance(PlatformManager.getInstance().mContext).replaces(sleepInfoA4s);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AsynParameter asynParameter = new AsynParameter();
        asynParameter.key = 3;
        // Sleep readings are converted to PedometerRecord form so they travel in the same list
        // field as step records.
        asynParameter.prlist = BlePluginTools.sleepInfoA42PedometerRecord(sleepInfoA4s);
        mDevicePluginManager.onReceivedSynchronousMessage(asynParameter, this);
        // 根据睡眠信息，统计到日、周、月睡眠情况
        handleA4SleepInfoStat(sleepInfoA4s);

        mDevicePluginManager.onReceivedOperationCompleted(4, sleepInfoA4s.get(0).memberId, this);
    }

    /**
     * mPedometerThreadStat 0 means no stats thread is running: a fresh cache list is created, a
     * thread is started on it, and the shared flag is set to 1. Any other value appends to the
     * current cache list instead.
     */
    public void savePedometerRecord(PedometerData pData, String accountId, int mPedometerThreadStat) {
        LogFile.getInstance(myContext).writeLog("new PedometerData measureDate is " + pData.getDate());
        LogFile.getInstance(myContext).writeLog("new PedometerData is " + pData.toString());

        if (mPedometerThreadStat == 0) {
            myCachePedometerDataList = new ArrayList<>();
            myCachePedometerDataList.add(pData);
            // begin thread
            PedometerStatThread pStatThread = new PedometerStatThread(myCachePedometerDataList);
            pStatThread.start();
            // The flag is static on PlatformManager, so later calls from any instance take the
            // append branch until the flag is reset.
            PlatformManager.mPedometerThreadStat = 1;
        } else {
            // A nonzero state relies on an earlier call with 0 on this instance having created the
            // list.
            myCachePedometerDataList.add(pData);
        }

        LogFile.getInstance(myContext).writeLog("Recevie PedometerData finish");
    }

    public void updatePedometerRecordByMemberId(PedometerRecord pedometerRecord, String memberId) {
        pedometerRecord.memberId = memberId;
        // The new member is set on the passed object before it is stored, so the caller's instance
        // is changed as well.
        syncPedometerRecord(pedometerRecord);
    }

    public void syncPedometerRecord(PedometerRecord pedometerRecord) {
        try {
            // If replace throws, the message and completion callbacks are both skipped because
            // they are in the same try block.
            mDataFactory.replace(pedometerRecord);
            AsynParameter asynParameter = new AsynParameter();
            asynParameter.pdd = pedometerRecord;
            // Key 10 sends a single record in pdd, while the A4 saves use key 3 with a list in
            // prlist.
            asynParameter.key = 10;
            mDevicePluginManager.onReceivedSynchronousMessage(asynParameter, this);
            mDevicePluginManager.onReceivedOperationCompleted(4, pedometerRecord.memberId, this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
