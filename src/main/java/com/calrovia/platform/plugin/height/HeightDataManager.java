/*
 * Stores height measurements and keeps day, week and month summary rows (HeightStat with category
 * 1, 2 and 3, keyed in marTime by the period's first second) in step with them. Single writes go
 * through weightedStatisticalForHeight, which takes a record's old contribution out with
 * arithmetic 1 and adds the new one with arithmetic 0. Callers must subtract before adding, or a
 * replaced record is counted twice. saveHeightRecord picks a member from the device's bindings,
 * then syncHeightRecord writes the row, adds it to the stats and passes it to the plugin manager
 * as message key 9. Batches from the server go through handleHeightStat, which groups time-sorted
 * records per period and merges them into the stored stats.
 */
package com.calrovia.platform.plugin.height;

import android.content.Context;
import android.database.Cursor;

import com.calrovia.platform.database.DataFactory;
import com.calrovia.platform.database.bean.DeviceBinding;
import com.calrovia.platform.database.bean.HeightRecord;
import com.calrovia.platform.database.bean.HeightStat;
import com.calrovia.platform.log.LSLog;
import com.calrovia.platform.network.synchronous.AsynParameter;
import com.calrovia.platform.plugin.DataCompare;
import com.calrovia.platform.plugin.DeviceDataManager;
import com.calrovia.platform.plugin.DevicePluginManager;
import com.calrovia.platform.tools.StringUtils;
import com.calrovia.platform.tools.TimePointer;
import com.calrovia.platform.tools.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HeightDataManager extends DeviceDataManager {
    /**
     * All three fields come from the one manager given to the constructor. Only saveHeightRecord
     * and syncHeightRecord use mDataFactory; the other methods call
     * DataFactory.getInstance(myContext) each time.
     */
    private Context myContext;
    private DevicePluginManager mDevicePluginManager;
    private DataFactory mDataFactory;
    /**
     * With a null manager all three fields stay null. saveHeightRecord would then throw from its
     * first query, while a failure inside syncHeightRecord would be caught and printed.
     */
    public HeightDataManager(DevicePluginManager anDevicePlugin) {
        if(anDevicePlugin!=null)
        {
            this.myContext=anDevicePlugin.getContext();
            this.mDataFactory=DataFactory.getInstance(myContext);
            this.mDevicePluginManager=anDevicePlugin;
        }
    }

    // 转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        // Doubling each single quote lets a value sit inside a '...' SQL literal, e.g. a'b becomes
        // a''b. A null value is returned as null, and string concatenation then writes it as the
        // text null.
        return value == null ? null : value.replace("'", "''");
    }

    public boolean addOrReplaceHeightRecord(HeightRecord heightRecord) {
        boolean isSaveSuccess = false;
        if (heightRecord == null) {
            return isSaveSuccess;
        }
        try {
            // The stored, non-deleted copy with this id is looked up first, so its old values can
            // be taken out of the stats before the new ones are added; without this step an edited
            // record would be counted twice.
            HeightRecord heightRecordDB = (HeightRecord) DataFactory.getInstance(myContext).getEntity(HeightRecord.class," id='?' and deleted= ?", new String[] { heightRecord.id,"0" });
            if(heightRecordDB!=null)
            {
                weightedStatisticalForHeight(heightRecordDB, 1);
            }
            // The add path does not read records back, so adding before the row is replaced gives
            // the same stats as adding after it.
            weightedStatisticalForHeight(heightRecord, 0);
            DataFactory.getInstance(myContext).replace(heightRecord);
            // true only means no exception reached this catch; failures while writing stat rows
            // are caught inside weightedStatisticalForHeight and still give true.
            isSaveSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSaveSuccess;
    }
    @Deprecated
    public boolean setHadReadHeight(String id)
    {
        // Returns false for a blank id, and also when the lookup gives null, because the field
        // write then throws and is caught.
        boolean isSaved = false;
        if (id == null || id.length() == 0 || id.equals("")) {
            return isSaved;
        }
        try {
            HeightRecord heightRecord = (HeightRecord) DataFactory.getInstance(myContext).getEntity(HeightRecord.class," id='?' and deleted=0", new String[]{id });
            heightRecord.hadRead=1;
            DataFactory.getInstance(myContext).replace(heightRecord);
            isSaved = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSaved;
    }
    @Deprecated
    public int getNoReadHeightCount(String accountId)
    {
        int count=0;
        if (accountId == null || accountId.length() == 0 || accountId.equals("")) {
            return count;
        }
        // Counts the member's non-deleted records whose hadRead is 0.
        count=DataFactory.getInstance(myContext).getCount(HeightRecord.class,"  memberId='?' and  hadRead=? and deleted=0",new String[]{accountId,"0"} );

        return count;
    }

    public int getHeightReocrdNum(String accountId)
    {
        int count=0;
        if (accountId == null || accountId.length() == 0) {
            return count;
        }
        // Counts every non-deleted record of the member, read or unread.
        count=DataFactory.getInstance(myContext).getCount(HeightRecord.class,"  deleted = 0 and  memberId = '?'",new String[]{accountId} );

        return count;
    }
    /*查找绑定账号第一条身高记录*/
    public HeightRecord getFirstHeightRecordByMemberId(String accountId){

        HeightRecord weightRecord = null;
        if(accountId == null || accountId.length() == 0 || accountId.equals(""))
            return weightRecord;

        // Ascending date order with limit 0,1 picks the earliest record; unlike the latest-record
        // lookups it has no upper date bound.
        String sql="SELECT * from "+ HeightRecord.class.getSimpleName() + " where  deleted=0 and  memberId = '"+escapeSql(accountId) +"' order by measurementDate asc limit 0,1";

        Cursor c = DataFactory.getInstance(myContext).query(sql);
        if(c!=null){
            // The limit leaves at most one row, so the loop parses once or not at all, and null
            // means the member has no records.
            while (c.moveToNext()) {
                weightRecord=HeightRecord.parse(c);
            }
            c.close();
        }
        return weightRecord;
    }
    /*查找绑定账号最新一条身高记录*/
    public HeightRecord getLastHeightRecordByMemberId(String accountId){

        HeightRecord heightRecord = null;
        if(accountId == null || accountId.length() == 0 || accountId.equals(""))
            return heightRecord;

        // The measurementDate <= now filter keeps future-dated records from being taken as the
        // latest. The comparison is on formatted text, so it follows time order only as far as
        // dateFormater's pattern sorts that way.
        String sql="SELECT * from "+ HeightRecord.class.getSimpleName() + " where  deleted=0 and  memberId = '"+escapeSql(accountId) +"' and measurementDate  <='"+dateFormater.format(new Date())+"' order by measurementDate desc limit 0,1";

        Cursor c = DataFactory.getInstance(myContext).query(sql);
        if(c!=null){
            while (c.moveToNext()) {
                heightRecord =HeightRecord.parse(c);
            } 
            c.close();
        } 
        return heightRecord;
    }
    /* 查找设备最新一条身高记录 */
    public HeightRecord getLastHeightRecordByDeviceSn(String sn) {
        HeightRecord heightRecord = null;
        if (sn == null || sn.length() == 0 || sn.equals(""))
            return heightRecord;
        // Same lookup as by member but keyed on deviceSn, so the result can belong to any member
        // using that device.
        String sql = "SELECT * from " + HeightRecord.class.getSimpleName() + " where  deleted=0 and  deviceSn = '" + escapeSql(sn) + "' and measurementDate  <='" + dateFormater.format(new Date()) + "' order by measurementDate desc limit 0,1";
        Cursor c = DataFactory.getInstance(myContext).query(sql);
        if (c != null) {
            while (c.moveToNext()) {
                heightRecord = HeightRecord.parse(c);
            }
            c.close();
        }
        return heightRecord;
    }
    @Deprecated
    public void weightedStatisticalForHeight(HeightRecord record, int arithmetic) {
        // arithmetic 0 adds the record to its day, week and month stats, and 1 removes it. A null
        // measurementDate counts as time 0, so such a record lands in the periods that hold the
        // epoch start.
        long marT = 0;
        if (record.measurementDate != null)
            marT = record.measurementDate.getTime();

        HeightStat dayHeightStats = getHeightStatsByTime(record.memberId, marT, 1);
        HeightStat weekHeightStats = getHeightStatsByTime(record.memberId, marT, 2);
        HeightStat monthHeightStats = getHeightStatsByTime(record.memberId, marT, 3);

        // An existing stat is adjusted by weighting. A missing one is created only when adding, so
        // a removal from a period with no stat row leaves that stat null, and it is then neither
        // written nor deleted.
        if (dayHeightStats != null) {
            dayHeightStats = dayHeightStats.weighting(record, arithmetic, 1);

        } else if (arithmetic == 0) {
            dayHeightStats = new HeightStat(record, 1);
        }
        if (weekHeightStats != null) {
            weekHeightStats = weekHeightStats.weighting(record, arithmetic, 2);
        } else if (arithmetic == 0) {
            weekHeightStats = new HeightStat(record, 2);
        }
        if (monthHeightStats != null) {
            monthHeightStats = monthHeightStats.weighting(record, arithmetic, 3);
        } else if (arithmetic == 0) {
            monthHeightStats = new HeightStat(record, 3);
        }

        // The first and last second of the record's day, week and month bound three record
        // queries; their results are only consulted on the removal path.
        try {
            // 刷新统计表
            long pedTs = TimeUtil.getFirstSecondInDay(marT);
            long pedTs1 = TimeUtil.getFirstSecondInWeek(marT);
            long pedTs2 = TimeUtil.getFirstSecondInMonth(marT);
            long pedTs3 = TimeUtil.getLastSecondInDay(marT);
            long pedTs4 = TimeUtil.getLastSecondInWeek(marT);
            long pedTs5 = TimeUtil.getLastSecondInMonth(marT);

            List<HeightRecord> dayitem = getHeightListByTime(record.memberId, pedTs, pedTs3);
            List<HeightRecord> weekitem = getHeightListByTime(record.memberId, pedTs1, pedTs4);
            List<HeightRecord> monthitem = getHeightListByTime(record.memberId, pedTs2, pedTs5);

            if (arithmetic == 1) {
                // After a removal, a stat row is kept only while its period still lists records
                // and the weighted stat has a nonzero statCount and maxHeight. Otherwise the row
                // is deleted by id, so an emptied period leaves no zero-valued stat behind.
                if (dayHeightStats != null && dayitem != null && dayitem.size() != 0 && dayHeightStats.statCount != 0 && dayHeightStats.maxHeight != 0) {
                    DataFactory.getInstance(myContext).replace(dayHeightStats);
                } else if (dayHeightStats != null) {
                    DataFactory.getInstance(myContext).delete(HeightStat.class, " id = ?", new String[]{dayHeightStats.id });
                }
                if (weekHeightStats != null && weekitem != null && weekitem.size() != 0 && weekHeightStats.statCount != 0 && weekHeightStats.maxHeight != 0) {
                    DataFactory.getInstance(myContext).replace(weekHeightStats);
                } else if (weekHeightStats != null) {
                    DataFactory.getInstance(myContext).delete(HeightStat.class, " id = ?", new String[]{weekHeightStats.id });
                }
                if (monthHeightStats != null && monthitem != null && monthitem.size() != 0 && monthHeightStats.statCount != 0 && monthHeightStats.maxHeight != 0) {
                    DataFactory.getInstance(myContext).replace(monthHeightStats);
                } else if (monthHeightStats != null) {
                    DataFactory.getInstance(myContext).delete(HeightStat.class, " id = ?", new String[]{monthHeightStats.id });
                }

            } else {
                // On the add path all three rows are written without the emptiness checks of the
                // removal path.
                DataFactory.getInstance(myContext).replace(dayHeightStats);
                DataFactory.getInstance(myContext).replace(weekHeightStats);
                DataFactory.getInstance(myContext).replace(monthHeightStats);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //分页
    public List<HeightRecord> getHeightList(String accountId,  int startNum,int offset) {
        List<HeightRecord> list = null;
        try {
            // The subquery orders every record newest first, so paging follows that order; the
            // page is then re-sorted by DataCompare, and that comparator's order is what the
            // caller receives.
            String table="(select * from "+HeightRecord.class.getSimpleName()+" order by "+HeightRecord.class.getSimpleName()+".measurementDate desc)";
            list =(List<HeightRecord>) DataFactory.getInstance(myContext).pagingQquery( HeightRecord.class,table, startNum, offset, " memberId = '?' and deleted = ?", new String[]{ accountId ,"0"});
            if(list!=null&&list.size()!=0)
            {
                DataCompare comparator = new DataCompare();
                Collections.sort(list, comparator);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return list;
    }
    @Deprecated
    public HeightStat getHeightStat(String accountId,long ts, long ts2) {
        // Builds one unsaved summary (type -1) from the member's records between ts and ts2, both
        // ends included.
        if (accountId == null || accountId.length() == 0 || accountId.equals(""))
            return null;
        List<HeightRecord> oxygens = getHeightListByTime(accountId,ts, ts2);
        HeightStat oxygenStat = new HeightStat(accountId, oxygens, -1);

        return oxygenStat;
    }
     /*根据账号获取未读记录, hadRead ：0未读 1已读*/
    @Deprecated
     public List<HeightRecord> getNoReadHeightListA(String accountId) {
         List<HeightRecord> list = null;
         if (accountId == null || accountId.length() == 0 || accountId.equals("")) {
             return list;
         }
         try {
             // Filters on accountId rather than memberId, so this returns the unread records of
             // the whole account.
             list = DataFactory.getInstance(myContext).query(HeightRecord.class," accountId='?' and hadRead=? and deleted=? ", new String[]{accountId,"0","0" });
             if (list != null && list.size() != 0) {
                 DataCompare comparator = new DataCompare();
                 Collections.sort(list, comparator);
             }
         } catch (Exception e) {
             e.printStackTrace();
         }
         return list;
     }

    /*根据设备获取未读记录, hadRead ：0未读 1已读*/
    @Deprecated
    public List<HeightRecord> getNoReadHeightListD(String deviceId) {
        List<HeightRecord> list = null;
        if (deviceId == null || deviceId.length() == 0 || deviceId.equals("")) {
            return list;
        }
        try {
            // Filters on deviceId, so the unread records of every member on that device are
            // returned.
            list = DataFactory.getInstance(myContext).query(HeightRecord.class," deviceId='?' and hadRead=? and deleted=? ", new String[]{deviceId,"0","0" });
            if (list != null && list.size() != 0) {
                DataCompare comparator = new DataCompare();
                Collections.sort(list, comparator);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads stored day stats (category 1) whose marTime lies in fromTs..toTs inclusive, oldest
     * first. Returns null for a blank id and an empty list when the query gives no cursor.
     */
    public List<HeightStat> getHeightStatDay(long fromTs, long toTs, String accountID) {
        List<HeightStat> list = null;
        if (accountID == null || accountID.equals("") || accountID.length() == 0) {
            return list;
        }
        list = new ArrayList<HeightStat>();
        String sql = new StringBuilder("SELECT * from ").append(HeightStat.class.getSimpleName()).append(" where ").append(accountID == null ? "" : " memberId ='" + escapeSql(accountID) + "' and ")
                .append("  category = " ).append(1).append(" and marTime >=  ").append(fromTs).append(" and marTime <= ").append(toTs).append(" order by marTime asc").toString();
        Cursor c = DataFactory.getInstance(myContext).query(sql);
        if (c == null)
            return list;
        while (c.moveToNext()) {
            HeightStat entity = HeightStat.parse(c);
            if (entity != null) {
                list.add(entity);
            }
        }
        c.close();
        return list;
    }

    /**
     * Same as getHeightStatDay, for week stats (category 2).
     */
    public List<HeightStat> getHeightStatWEEK(long fromTs, long toTs, String accountID) {

        List<HeightStat> list = null;
        if (accountID == null || accountID.equals("") || accountID.length() == 0) {
            return list;
        }
        list = new ArrayList<HeightStat>();
        String sql = new StringBuilder("SELECT * from ").append(HeightStat.class.getSimpleName()).append(" where ").append(accountID == null ? "" : " memberId ='" + escapeSql(accountID) + "' and ")
                .append("  category = ").append(2).append(" and marTime >=  ").append(fromTs).append(" and marTime <= ").append(toTs).append(" order by marTime asc").toString();
        Cursor c = DataFactory.getInstance(myContext).query(sql);
        if (c == null)
            return list;
        while (c.moveToNext()) {
            HeightStat entity = HeightStat.parse(c);
            if (entity != null) {
                list.add(entity);
            }
        }
        c.close();
        return list;
    }

    /**
     * Same as getHeightStatDay, for month stats (category 3).
     */
    public List<HeightStat> getHeightStatMonth(long fromTs, long toTs, String accountID) {
        List<HeightStat> list = null;
        if (accountID == null || accountID.equals("") || accountID.length() == 0) {
            return list;
        }
        list = new ArrayList<HeightStat>();
        String sql = new StringBuilder("SELECT * from ").append(HeightStat.class.getSimpleName()).append(" where ").append(accountID == null ? "" : "  memberId ='" + escapeSql(accountID) + "' and ")
                .append("  category = " ).append(3).append(" and marTime >=  ").append(fromTs).append(" and marTime <= ").append(toTs).append(" order by marTime asc").toString();
        Cursor c = DataFactory.getInstance(myContext).query(sql);
        if (c == null)
            return list;
        while (c.moveToNext()) {
            HeightStat entity = HeightStat.parse(c);
            list.add(entity);
        }
        c.close();
        return list;
    }

    /*查找用户没有绑定设备的身高数据*/
    @Deprecated
    public List<HeightRecord> getNoBindHeight(String accountId){

        List<HeightRecord> list=null;
        if(accountId == null||accountId.equals("") || accountId.length()==0) {return list;}
        else{
            try {
                // An empty memberId marks records of the account that are not yet assigned to a
                // bound member.
                list= DataFactory.getInstance(myContext).query(HeightRecord.class," accountId='?' and memberId='' and deleted='0' ", new String[]{accountId});
                if(list!=null&&list.size()!=0)
                {
                    DataCompare comparator = new DataCompare();
                    Collections.sort(list, comparator);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }}
        return list;

    }
    @Deprecated
    public List<HeightStat> getHeightStats(String accountId,int statType,long ts,long ts2) {
        List<HeightStat> list = new ArrayList<HeightStat>();
        TimePointer[] timeList=null;

        // statType 1, 2 or 3 splits ts..ts2 into day, week or month ranges, and a fresh stat is
        // computed for each range from the stored records. Any other statType leaves timeList
        // null, and the loop then throws a NullPointerException.
        if(statType== 1){
            timeList=TimeUtil.getTimePointerArrayByDay(ts,ts2);
        }
        if(statType==2){
            timeList=TimeUtil.getTimePointerArrayByWeek(ts,ts2);
        }
        if(statType==3){
            timeList=TimeUtil.getTimePointerArrayByMonth(ts,ts2);
        }

        for (TimePointer pointerItem : timeList) {
            long fromTs = pointerItem.startTimeMillis;
            long toTs = pointerItem.endTimeMillis;
            HeightStat item=null;

            item=getHeightStat(accountId, fromTs, toTs);
            if(statType==0){
                item.marTime=TimeUtil.getFirstSecondInHours(fromTs);
                item.category=0;
            }
            if(statType==1){
                item.marTime=TimeUtil.getFirstSecondInDay(fromTs);
                item.category=1;
            }
            if(statType==2){
                item.marTime=TimeUtil.getFirstSecondInWeek(fromTs);
                item.category=2;
            }
            if(statType==3){
                item.marTime=TimeUtil.getFirstSecondInMonth(fromTs);
                item.category=3;
            }
            // e.g. category 2, marTime 1700000000000 and memberId m1 give C2T1700000000000m1, so
            // the same period and member always produce the same id.
            item.id="C"+item.category+"T"+item.marTime+item.memberId;
            list.add(item);
        }
        return list;

    }
    /**
     * 根据一个身高Record List 计算出按天维度的StatList
     *
     * @param heightRecordList
     * @return List<HeightStat>
     */
    public List<HeightStat> HeightRecordToWeightStatListByDay(List<HeightRecord> heightRecordList) {

        // Expects a non-empty list of one member's records: get(0) throws on an empty list, and
        // this first memberId is given to every stat. The caller's list is emptied by the sort
        // below.
        String _memberID = heightRecordList.get(0).memberId; // 取第一条记录的memberId
        List<HeightStat> tagertList = new ArrayList<HeightStat>();
        List<HeightRecord> tmplList = new ArrayList<HeightRecord>();
        List<HeightRecord> _heightRecordList = sortHeightRecordBytime(heightRecordList);


        // Walks adjacent pairs of the sorted list, adding the earlier record to the open group and
        // closing the group at each change of day. E.g. records on days A, A, B: i=1 adds r0; at
        // i=2 the day changes, so [r0, r1] is closed, and because i is the last index [r2] is
        // closed alone, giving two stats. A one-record list never enters the loop and yields no
        // stats.
        for (int i = 1; i < _heightRecordList.size(); i++) {
            if (isInSameDay(_heightRecordList.get(i - 1), _heightRecordList.get(i))) {
                tmplList.add(_heightRecordList.get(i - 1));
                if (i == _heightRecordList.size() - 1) {
                    tmplList.add(_heightRecordList.get(i));
                    HeightStat info = new HeightStat(_memberID, tmplList, 1);
                    tagertList.add(info);
                }
            } else {
                tmplList.add(_heightRecordList.get(i - 1));
                HeightStat info = new HeightStat(_memberID, tmplList, 1);
                tagertList.add(info);
                // A new list is allocated instead of clearing the old one, so the list handed to
                // the HeightStat just built is not changed afterwards.
                tmplList = new ArrayList<HeightRecord>();
                if (i == _heightRecordList.size() - 1) {
                    tmplList.add(_heightRecordList.get(i));
                    HeightStat info1 = new HeightStat(_memberID, tmplList, 1);
                    tagertList.add(info1);
                }
            }

        }
        return tagertList;
    }
    /**
     * 根据一个身高Record List 计算出按周维度的StatList
     *
     * @param heightRecordList
     * @return List<HeightStat>
     */
    public List<HeightStat> HeightRecordToWeightStatListByWeek(List<HeightRecord> heightRecordList) {

        // Same grouping as the day version, using isInSameWeek and stat type 2; the same
        // non-empty, single-member and emptied-input rules apply.
        String _memberID = heightRecordList.get(0).memberId; // 取第一条记录的memberId
        List<HeightStat> tagertList = new ArrayList<HeightStat>();
        List<HeightRecord> tmplList = new ArrayList<HeightRecord>();
        List<HeightRecord> _heightRecordList = sortHeightRecordBytime(heightRecordList);


        for (int i = 1; i < _heightRecordList.size(); i++) {
            if (isInSameWeek(_heightRecordList.get(i - 1), _heightRecordList.get(i))) {
                tmplList.add(_heightRecordList.get(i - 1));
                if (i == _heightRecordList.size() - 1) {
                    tmplList.add(_heightRecordList.get(i));
                    HeightStat info = new HeightStat(_memberID, tmplList, 2);
                    tagertList.add(info);
                }
            } else {
                tmplList.add(_heightRecordList.get(i - 1));
                HeightStat info = new HeightStat(_memberID, tmplList, 2);
                tagertList.add(info);
                tmplList = new ArrayList<HeightRecord>();
                if (i == _heightRecordList.size() - 1) {
                    tmplList.add(_heightRecordList.get(i));
                    HeightStat info1 = new HeightStat(_memberID, tmplList, 2);
                    tagertList.add(info1);
                }
            }

        }

        return tagertList;
    }

    /**
     * 根据一个身高Record List 计算出按月维度的StatList
     *
     * @param heightRecordList
     * @return List<HeightStat>
     */
    public List<HeightStat> HeightRecordToWeightStatListByMonth(List<HeightRecord> heightRecordList) {

        // Same grouping using isInSameMonth and stat type 3.
        String _memberID = heightRecordList.get(0).memberId; // 取第一条记录的memberId
        List<HeightStat> tagertList = new ArrayList<HeightStat>();
        List<HeightRecord> tmplList = new ArrayList<HeightRecord>();
        List<HeightRecord> _heightRecordList = sortHeightRecordBytime(heightRecordList);


        for (int i = 1; i < _heightRecordList.size(); i++) {
            if (isInSameMonth(_heightRecordList.get(i - 1), _heightRecordList.get(i))) {
                tmplList.add(_heightRecordList.get(i - 1));
                if (i == _heightRecordList.size() - 1) {
                    tmplList.add(_heightRecordList.get(i));
                    HeightStat info = new HeightStat(_memberID, tmplList, 3);
                    tagertList.add(info);
                }
            } else {
                tmplList.add(_heightRecordList.get(i - 1));
                HeightStat info = new HeightStat(_memberID, tmplList, 3);
                tagertList.add(info);
                tmplList = new ArrayList<HeightRecord>();
                if (i == _heightRecordList.size() - 1) {
                    tmplList.add(_heightRecordList.get(i));
                    HeightStat info1 = new HeightStat(_memberID, tmplList, 3);
                    tagertList.add(info1);
                }
            }

        }
        return tagertList;
    }

    /**
     * 根据身高Record List 全量更新身高Record List中涉及的统计数据
     *
     * @param heightRecordList
     * @return void
     */
    public void refreshHeightStat(List<HeightRecord> heightRecordList) {
        // Recomputes rather than adjusts every stat the list touches. Each distinct day, week and
        // month start is collected once and rebuilt by HeightStat.statsHeightStat; the stat is
        // written if it counts any records and deleted if it counts none.
        if (heightRecordList == null || heightRecordList.size() == 0) {
            LSLog.d(3, "refreshHeightStat:list为空");
            return;
        }
        List<Long> marTimeDs = new ArrayList<Long>();
        List<Long> marTimeWs = new ArrayList<Long>();
        List<Long> marTimeMs = new ArrayList<Long>();

        for (HeightRecord item : heightRecordList) {
            // Every record needs a measurementDate; a null one throws here and aborts the whole
            // refresh.
            long marTimeD = TimeUtil.getFirstSecondInDay(item.measurementDate.getTime());
            long marTimeW = TimeUtil.getFirstSecondInWeek(item.measurementDate.getTime());
            long marTimeM = TimeUtil.getFirstSecondInMonth(item.measurementDate.getTime());
            if (!marTimeDs.contains(marTimeD))
                marTimeDs.add(marTimeD);
            if (!marTimeWs.contains(marTimeW))
                marTimeWs.add(marTimeW);
            if (!marTimeMs.contains(marTimeM))
                marTimeMs.add(marTimeM);
        }

        HeightStat item = null;
        for (Long itemL : marTimeDs) {
            // Every period is rebuilt for the first record's memberId, so the list must belong to
            // one member.
            item = HeightStat.statsHeightStat(heightRecordList.get(0).memberId, itemL, 1);
            try {
                if (item.statCount != 0) {
                    DataFactory.getInstance(myContext).replace(item);
                } else {
                    DataFactory.getInstance(myContext).delete(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (Long itemL : marTimeWs) {
            item = HeightStat.statsHeightStat(heightRecordList.get(0).memberId, itemL, 2);
            try {
                if (item.statCount != 0) {
                    DataFactory.getInstance(myContext).replace(item);
                } else {
                    DataFactory.getInstance(myContext).delete(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (Long itemL : marTimeMs) {
            item = HeightStat.statsHeightStat(heightRecordList.get(0).memberId, itemL, 3);
            try {
                if (item.statCount != 0) {
                    DataFactory.getInstance(myContext).replace(item);
                } else {
                    DataFactory.getInstance(myContext).delete(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 根据一个身高Record List 按memberId分类、生成一个map
     *
     * @param heightRecordList
     * @return Map<String, List < HeightRecord>>
     */
    public Map<String, List<HeightRecord>> HeightRecordListByMemberId(List<HeightRecord> heightRecordList) {
        // Groups records by memberId and keeps input order within each group. acountSet mirrors
        // the map's keys, and a null memberId is grouped like any other key.
        Map<String, List<HeightRecord>> map = new HashMap<String, List<HeightRecord>>();
        List<HeightRecord> list = new ArrayList<HeightRecord>();
        Set<String> acountSet = new HashSet<String>();
        for (HeightRecord item : heightRecordList) {
            if (acountSet.contains(item.memberId)) {
                List<HeightRecord> tmpL = map.get(item.memberId);
                tmpL.add(item);
                map.put(item.memberId, tmpL);

            } else {
                acountSet.add(item.memberId);
                List<HeightRecord> tmpL = new ArrayList<HeightRecord>();
                tmpL.add(item);
                map.put(item.memberId, tmpL);

            }

        }
        return map;
    }

    /**
     * 根据服务端返回的身高record 即时刷新对应的stat
     *
     * @param heightRecordList
     * @return void
     */
    public void handleHeightStat(List<HeightRecord> heightRecordList) {
        // A null or empty list leaves the stats unchanged.
        if (heightRecordList == null || heightRecordList.size() == 0) {
            return;
        }

        // step1：先清除这些数据原先贡献的统计值
        for (HeightRecord weightRecordWeb : heightRecordList) {
            HeightRecord heightRecordDb = null;
            try {
                // Each incoming record's stored version is subtracted first, so step 2 only adds
                // values and a record re-sent by the server is not counted twice. This must finish
                // before step 2 reads the stat rows again.
                heightRecordDb = (HeightRecord) DataFactory.getInstance(myContext).getEntity(HeightRecord.class, " id = '?' and deleted = ? ", new String[]{weightRecordWeb.id, "0" });
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (heightRecordDb != null) {
                weightedStatisticalForHeight(heightRecordDb, 1);
            }

        }

        // step2:将这些数据的最新值重新计入统计值中
        if (heightRecordList.size() == 1) // 单个情况
        {
            // A single record takes the incremental path, because the grouping helpers produce no
            // stats for a one-element list.
            HeightRecord heightRecord = heightRecordList.get(0);
            weightedStatisticalForHeight(heightRecord, 0);

        } else // 多个情况三次计算汇总
        {
            List<HeightStat> dBStats = new ArrayList<HeightStat>();
            List<HeightRecord> listDay = new ArrayList<HeightRecord>();
            List<HeightRecord> listWeek = new ArrayList<HeightRecord>();
            List<HeightRecord> listMonth = new ArrayList<HeightRecord>();
            // Separate copies are needed because each grouping call empties its argument while
            // sorting. Reusing one list would hand the week and month calls an empty list, and
            // their get(0) would throw.
            listDay.addAll(heightRecordList);
            listWeek.addAll(heightRecordList);
            listMonth.addAll(heightRecordList);
            List<HeightStat> heightStatDay = HeightRecordToWeightStatListByDay(listDay);
            List<HeightStat> heightStatWeek = HeightRecordToWeightStatListByWeek(listWeek);
            List<HeightStat> heightStatMonth = HeightRecordToWeightStatListByMonth(listMonth);

            // 根据数据库中已存的heightStat数据，进行递推

            for (HeightStat heightStat : heightStatDay) {
                // A batch stat is merged into the period's stored row through
                // weighting(HeightStat); a period with no stored row takes the batch stat as it
                // is.
                HeightStat heightStatItem = getHeightStatsByTime(heightStat.memberId, heightStat.marTime, heightStat.category);
                if (heightStatItem != null) {
                    HeightStat heightResult = heightStatItem.weighting(heightStat);
                    dBStats.add(heightResult);
                } else // 如果数据库没有默认按照此时的计算结果弄一条
                {
                    dBStats.add(heightStat);
                }
            }
            for (HeightStat heightStat : heightStatWeek) {
                HeightStat heightStatItem = getHeightStatsByTime(heightStat.memberId, heightStat.marTime, heightStat.category);
                if (heightStatItem != null) {
                    HeightStat heightResult = heightStatItem.weighting(heightStat);
                    dBStats.add(heightResult);
                } else // 如果数据库没有默认按照此时的计算结果弄一条
                {
                    dBStats.add(heightStat);
                }
            }

            for (HeightStat heightStat : heightStatMonth) {
                HeightStat heightStatItem = getHeightStatsByTime(heightStat.memberId, heightStat.marTime, heightStat.category);
                if (heightStatItem != null) {
                    HeightStat heightResult = heightStatItem.weighting(heightStat);
                    dBStats.add(heightResult);
                } else // 如果数据库没有默认按照此时的计算结果弄一条
                {
                    dBStats.add(heightStat);
                }
            }
            try {
                // All merged day, week and month stats are written in one replaces call. This
                // method writes stats only and leaves the record rows themselves untouched.
                DataFactory.getInstance(myContext).replaces(dBStats);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // 从一个HeightRecordList中取出最久远的一条，并将该条记录从当前list里删除
    private HeightRecord getEarlyHeightRecord(List<HeightRecord> _list) {
        // A linear scan finds the smallest measurementDate, and the strict < keeps the first of
        // several equal times. The found record is removed from the caller's list, and a null
        // measurementDate throws.
        long measurementDate = _list.get(0).measurementDate.getTime();
        int pos = 0;
        for (int i = 0; i < _list.size(); i++) {
            long lg = _list.get(i).measurementDate.getTime();
            if (lg < measurementDate) {
                measurementDate = lg;
                pos = i;
            }
        }
        HeightRecord tagert = _list.get(pos);
        _list.remove(pos);
        return tagert;
    }

    // 给一个HeightRecordList排序，时间由远到近
    private List<HeightRecord> sortHeightRecordBytime(List<HeightRecord> _list) {
        // Taking out the earliest record again and again gives an oldest-first order in O(n²)
        // steps, with equal times kept in input order. The input list ends up empty.
        List<HeightRecord> targetList = new ArrayList<HeightRecord>();
        while (_list.size() > 0) {
            targetList.add(getEarlyHeightRecord(_list));
        }
        return targetList;
    }
    private List<HeightRecord> getHeightListByTime (String accountId,long fromTs, long toTs) {
        List<HeightRecord> RecordList = null;
        if (accountId== null || accountId.length()== 0 || accountId.equals(""))
        {
            // Returns null rather than an empty list for a blank id; the null checks in
            // weightedStatisticalForHeight cover this case.
            return null;
        }
        RecordList = new ArrayList<HeightRecord>();
        // Each bound is widened by one millisecond so the strict comparisons still include records
        // dated exactly at fromTs or toTs. E.g. 1000..5000 becomes > format(999) and <
        // format(5001). A fromTs of 0 stays 0 instead of becoming -1.
        String sql = new StringBuilder("SELECT * from ")
                .append(HeightRecord.class.getSimpleName()).append(" ")
                .append("where deleted = 0 and measurementDate > '")
                .append(dateFormater.format(new Date(fromTs == 0 ? 0: fromTs - 1))).append("' ")
                .append("and measurementDate < '")
                .append(dateFormater.format(new Date(toTs + 1))).append("' ")
                .append(accountId == null ? "" : " and memberId ='" + escapeSql(accountId) + "'")
                .append(" order by measurementDate asc")
                .toString();
        Cursor c = DataFactory.getInstance(myContext).query(sql);
        if (c == null)
            return RecordList;
        while (c.moveToNext())
        {
            HeightRecord entity = HeightRecord.parse(c);
            RecordList.add(entity);
        }
        c.close();
        return RecordList;
    }

    private HeightStat getHeightStatsByTime( String accountId,long ts,int type ) {
        long marTime = 0;
        // The time is first moved to the start of its day, week or month, so a lookup with any
        // measurement time finds the row stored under that period's marTime. A type other than 1
        // to 3 searches marTime 0.
        if (type== 1) {
            marTime = TimeUtil.getFirstSecondInDay(ts);
        } else if (type== 2) {
            marTime = TimeUtil.getFirstSecondInWeek(ts);
        }
        if (type== 3)
            marTime = TimeUtil.getFirstSecondInMonth(ts);
        String sql = "select * from "
                + HeightStat.class.getSimpleName()
                + " where marTime = "
                + marTime + " and category = " + type
                + " and memberId ='" + escapeSql(accountId) + "'";

        HeightStat heightStatResult = null;
        Cursor c = DataFactory.getInstance(myContext).query(sql);
        if (c != null) {
            // If several rows match, the last one parsed is returned.
            while (c.moveToNext()) {
                heightStatResult = HeightStat.parse(c);
            }
            c.close();
        }
        return heightStatResult;
    }

    /**
     * 保存身高数据
     *
     * @param heightRecord 身高
     */

    public void saveHeightRecord(HeightRecord heightRecord,String accountId) {
        heightRecord.accountId=accountId;
        // Only bindings whose member is not "unknown" count. If the device has none, the method
        // returns without saving, syncing or notifying.
        List<DeviceBinding> list=this.mDataFactory.query(DeviceBinding.class," deviceId = '?' and memberId != '?' and deleted = 0", new String[]{heightRecord.deviceId,"unknown"});
        if (list != null && list.size() > 0) {
            try {
                // A single binding decides the member directly; with several bindings, only the
                // height match below can pick one.
                if (list.size() == 1) {
                    heightRecord.memberId=list.get(0).memberId;
                }
                //人体信息匹配
                List<String> matchList = new ArrayList<String>();
                for (DeviceBinding binding : list) {
                    HeightRecord tmp = HeightDataManager.this.getLastHeightRecordByMemberId(binding.memberId);
                    if (tmp != null) {
                        // A bound member is a candidate when their latest stored height differs by
                        // less than 2. E.g. a new 170 matches a stored 171 but not a stored 168.
                        // Only a single candidate replaces the memberId chosen so far.
                        if (Math.abs(tmp.height - heightRecord.height) < 2) {
                            matchList.add(binding.memberId);
                        }
                    } 
                }
                if(matchList.size()==1){
                    heightRecord.memberId=matchList.get(0);
                }

                // With several bindings and zero or several candidates, memberId keeps whatever
                // the record arrived with, and a blank value becomes "unknown".
                if (StringUtils.isBlank(heightRecord.memberId)) {
                    heightRecord.memberId = "unknown";
                }

                syncHeightRecord(heightRecord);

                // syncHeightRecord catches its own exceptions, so the plugin manager receives this
                // notice (code 3) even if the sync failed.
                HeightDataManager.this.mDevicePluginManager.onReceivedOperationCompleted(3, heightRecord.memberId, HeightDataManager.this);

            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } 
    }
    /**
     * 解绑后重新指定身高记录的成员
     *
     * @param heightRecord 身高
     */

    public void updateHeightRecordByMemberId(HeightRecord heightRecord,String memberId) {
        // Only memberId changes before the record is written and added to the new member's stats.
        heightRecord.memberId=memberId;

        syncHeightRecord(heightRecord);
    }

    public void syncHeightRecord(HeightRecord item){
        try {
            // The row is written first; if that throws, neither the stats nor the plugin manager
            // are touched. The stats are updated by adding only, and the record goes to the plugin
            // manager last, in heightDate under key 9.
            mDataFactory.replace(item);
            AsynParameter param=new AsynParameter();
            param.heightDate=item;
            param.key=9;
            weightedStatisticalForHeight(item, 0);
            mDevicePluginManager.onReceivedSynchronousMessage(param, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
