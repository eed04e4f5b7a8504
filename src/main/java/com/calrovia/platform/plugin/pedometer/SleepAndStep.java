/*
 * Turns pedometer records into sleep spans and step summaries through static helpers that share no
 * state. Raw PedometerRecord lists are ordered by Record and kept only at slot-end timestamps
 * (minute ending in 4 or 9, second 59). Sleep then gap-fills them into 5-minute points, which
 * become SleepInfo objects, while fillPedometerRecord lays a day onto a 288-slot grid.
 * getSleepInfoForDay reads a day's '*'-separated status and intensity strings (status 1 opens a
 * sleep, 2 continues it, 3 ends it), follows spans into neighbouring days and scores each with
 * analysisSleepInfo. The Time helpers truncate timestamps to hour, day, week or month boundaries
 * in the default time zone, and the grouping methods are built on them.
 */
package com.calrovia.platform.plugin.pedometer;

import com.calrovia.ble.bean.SleepInfo;
import com.calrovia.platform.database.bean.DBSleepInfoDetail;
import com.calrovia.platform.database.bean.DBStepInfoDetail;
import com.calrovia.platform.database.bean.PedometerForOneDay;
import com.calrovia.platform.database.bean.PedometerRecord;
import com.calrovia.platform.database.bean.SleepTime;
import com.calrovia.platform.plugin.DevicePluginManager;
import com.calrovia.platform.tools.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SleepAndStep {
	
	/**
	 * Merges consecutive details whose endTime falls on the same local day into one detail per day
	 * that holds the summed deepSleep and somnolence. The input must already be in time order,
	 * because only neighbours are compared. With A and B on one day and C on the next: at i=1 A is
	 * queued, at i=2 the day changes, so {A,B} is emitted and then, since i is the last index, {C}
	 * is emitted alone. Lists of size 0 or 1 give an empty result because the loop starts at 1.
	 */
	public static List<DBSleepInfoDetail> getDBSleepInfoDetailForDay(List<DBSleepInfoDetail> list){
		List<DBSleepInfoDetail> tmplList = new ArrayList<DBSleepInfoDetail>();
		List<DBSleepInfoDetail> targetList = new ArrayList<DBSleepInfoDetail>();
		// Each pass compares element i-1 with element i. Element i-1 is queued on every pass, and
		// the final element is only queued by the i == size-1 branches.
		for(int i=1;i<list.size();i++){
			if(!Time.isInSameDay(list.get(i-1), list.get(i))){
				tmplList.add(list.get(i-1));
				DBSleepInfoDetail detail = new DBSleepInfoDetail();
				// The day is keyed by the first queued element's marTime truncated to local
				// midnight, although the grouping itself compares endTime.
				detail.marTime = Time.getFristMillisecondInDay(tmplList.get(0).marTime);
				for(DBSleepInfoDetail tmp :tmplList){
					detail.deepSleep +=tmp.deepSleep;
					detail.somnolence +=tmp.somnolence;
				}
				targetList.add(detail);
				// A fresh list is started for the next day, so the detail just emitted does not
				// share its source list with the next group.
				tmplList = new ArrayList<DBSleepInfoDetail>();
				// When the day changes at the very last pair, the last element has no partner
				// left, so it becomes a one-element day of its own.
				if(i == list.size()-1){
					tmplList.add(list.get(i));
					detail = new DBSleepInfoDetail();
					detail.marTime = Time.getFristMillisecondInDay(tmplList.get(0).marTime);
					for(DBSleepInfoDetail tmp :tmplList){
						detail.deepSleep +=tmp.deepSleep;
						detail.somnolence +=tmp.somnolence;
					}	
					targetList.add(detail);
				}			
				continue;
			}
			// Same-day pair: the left element joins the running group, and the right element will
			// be queued on the next pass or just below if it is the last one.
			tmplList.add(list.get(i-1));
			// The last pair closes the final group here because the loop ends without another
			// comparison.
			if(i == list.size()-1){			
				tmplList.add(list.get(i));
				DBSleepInfoDetail detail = new DBSleepInfoDetail();
				detail.marTime = Time.getFristMillisecondInDay(tmplList.get(0).marTime);
				for(DBSleepInfoDetail tmp :tmplList){
					detail.deepSleep +=tmp.deepSleep;
					detail.somnolence +=tmp.somnolence;
				}
				targetList.add(detail);
			}
			
		}
		return targetList;
	}
	
	/**
	 * Splits a time-ordered list into sublists of neighbours whose endTime falls in the same week,
	 * per Time.isInSameWeek. Unlike the day version it returns the groups themselves without
	 * summing. An input of fewer than two elements returns an empty list.
	 */
	public static List<List<DBSleepInfoDetail>> getDBSleepInfoDetailForWeek(List<DBSleepInfoDetail> list){
		List<DBSleepInfoDetail> tmplList = new ArrayList<DBSleepInfoDetail>();
		List<List<DBSleepInfoDetail>> targetList = new ArrayList<List<DBSleepInfoDetail>>();
		for(int i=1;i<list.size();i++){
			// Same week: extend the current group, and close it together with the last element
			// when this is the final pair.
			if(Time.isInSameWeek(list.get(i-1), list.get(i))){
				tmplList.add(list.get(i-1));
				if(i == list.size()-1){
					tmplList.add(list.get(i));
					targetList.add(tmplList);
				}						
				continue;
			}
			// Week boundary: the left element ends the current group, which is emitted before a
			// new one is started.
			tmplList.add(list.get(i-1));
			targetList.add(tmplList);
			tmplList = new ArrayList<DBSleepInfoDetail>();
			// A boundary on the last pair leaves the final element alone in its own week group.
			if(i == list.size()-1){
				tmplList.add(list.get(i));
				targetList.add(tmplList);
			}
			
		}
		return targetList;
	}
	
	
	/**
	 * Same algorithm as the week grouping, but neighbours are compared by the month of their
	 * endTime; fewer than two elements give an empty list.
	 */
	public static List<List<DBSleepInfoDetail>> getDBSleepInfoDetailForMonth(List<DBSleepInfoDetail> list){
		List<DBSleepInfoDetail> tmplList = new ArrayList<DBSleepInfoDetail>();
		List<List<DBSleepInfoDetail>> targetList = new ArrayList<List<DBSleepInfoDetail>>();
		for(int i=1;i<list.size();i++){
			// Same month: the left element joins the running group, and the last pair also closes
			// it.
			if(Time.isInSameMonth(list.get(i-1), list.get(i))){
				tmplList.add(list.get(i-1));
				if(i == list.size()-1){
					tmplList.add(list.get(i));
					targetList.add(tmplList);
				}						
				continue;
			}
			tmplList.add(list.get(i-1));
			targetList.add(tmplList);
			tmplList = new ArrayList<DBSleepInfoDetail>();
			if(i == list.size()-1){
				tmplList.add(list.get(i));
				targetList.add(tmplList);
			}
			
		}
		return targetList;
	}
	
	
	
	/**
	 * 睡眠信息以起始时间划分
	 * @param list 小时文件中睡眠信息按时间排序后
	 * @return 按时间划分
	 */
	public static List<List<SleepInfo>> SleepInfoListByTimes(List<SleepInfo> list) {
		// Each item continues a run only when its start time equals exactly the previous item's
		// end time in the run, so any gap or overlap starts a new run. The input must be sorted by
		// start time. An empty input still returns a list that holds one empty run, because the
		// trailing add always runs.
		List<List<SleepInfo>> targetList = new ArrayList<List<SleepInfo>>();
		List<SleepInfo> tmp = new ArrayList<SleepInfo>();
		// Prints the input size to standard output; the output is only for tracing and the result
		// does not depend on it.
		System.out.println("SleepAndStep.SleepInfoListByTimes()"+list.size());
		for(SleepInfo info : list){
			if(tmp.size() == 0){
				tmp.add(info);
				continue;
			}
			// The comparison is with the last item of the current run, not the first, so a chain
			// of back-to-back pieces stays together.
			if(info.getStartTimeMillis() == tmp.get(tmp.size()-1).getEndTimeMillis()){
				tmp.add(info);
				continue;
			}
			targetList.add(tmp);
			System.out.println("SleepAndStep.SleepInfoListByTimes()"+tmp.size());
			tmp = new ArrayList<SleepInfo>();
			tmp.add(info);
		}
		// The run still open when the loop ends has not been added yet, so it is appended here.
		targetList.add(tmp);
		return targetList;
	}

	/**
	 * Wraps the single record in a new list before delegating, so the draining sort inside the
	 * list overload empties that temporary list and leaves the caller's record untouched.
	 */
	public static List<SleepInfo> getSleepInfo(PedometerRecord record){
		List<PedometerRecord> list = new ArrayList<PedometerRecord>();
		list.add(record);
		
		return getSleepInfo(list);
	}
	
	public static DBSleepInfoDetail getNexttNoHeadSlDBSleepInfoDetail(DBSleepInfoDetail detail,List<DBSleepInfoDetail> list){
		
		return getNexttNoHeadSlDBSleepInfoDetail(detail, list);
	}
	
	/**
	 * 计步数据 转换为 睡眠信息
	 * @param list 1个小时的计步数据列表
	 * @return 睡眠信息列表
	 */
	public static List<SleepInfo> getSleepInfo(List<PedometerRecord> list){
		// Steps, innermost first: sort by time, drop records not stamped at a slot end, drop
		// records whose sleepStatus is "0", then fill 5-minute gaps. The sort removes every
		// element from the caller's list, so the argument comes back empty.
		List<SleepInfo> sleepInfos = new ArrayList<SleepInfo>();
        for (PedometerRecord pedometerRecord : Sleep.fillSleepData(Sleep.keepSleepPedometerRecord(Sleep.removeIllegalData( Record.sortPedometerDatasByTime(list) )))) {
            SleepInfo info = new SleepInfo();
            info.setStartTimeMillis(pedometerRecord.measurementDate.getTime());
            info.setLevel(pedometerRecord.intensityLevel);
            // sleepStatus is stored as a string, so a non-numeric value makes Integer.parseInt
            // throw NumberFormatException here.
            info.setSleepStatus(Integer.parseInt(pedometerRecord.sleepStatus));
            sleepInfos.add(info);
		}
		return sleepInfos;
	}

	
	
	/**
	 * Buckets records by the local midnight of their measurementDate. Each key maps to the records
	 * of that day in input order. The result is a HashMap, so iterating its keys gives no
	 * particular day order even though the TreeSet used for lookups is sorted.
	 */
	public static Map<Long,List<PedometerRecord>> PedometerRecordByDate(List<PedometerRecord> list){
		Map<Long,List<PedometerRecord>> map = new HashMap<Long, List<PedometerRecord>>();
		Set<Long> daySet = new TreeSet<Long>();
		List<PedometerRecord> oneDayRecord;
		for(PedometerRecord record : list){
			// Records anywhere in the same local day share this key, e.g. 00:04:59 and 23:59:59
			// both map to that day's 00:00:00.000.
			long time = Time.getFristMillisecondInDay(record.measurementDate.getTime());
			if(daySet.contains(time)){
				oneDayRecord = map.get(time);
				oneDayRecord.add(record);
				// Re-putting the same list object leaves the map unchanged; the record was already
				// added to that list.
				map.put(time, oneDayRecord);
			} else{
				daySet.add(time);
				oneDayRecord = new ArrayList<PedometerRecord>();
				oneDayRecord.add(record);
				map.put(time, oneDayRecord);
			}
		}
		return map;
	}
	
	/**
	 * Builds the first detail's startTime followed by ",{deepSleep,somnolence,avgLevel}" for every
	 * detail. For startTime 1000 and one detail with 30, 10 and 1 the result is "1000,{30,10,1}".
	 * An empty list throws IndexOutOfBoundsException from get(0).
	 */
	public static String SleepInfoDetailListToString(List<DBSleepInfoDetail> list){
		StringBuilder targetSring = new StringBuilder();
		targetSring.append(list.get(0).startTime);
		for(DBSleepInfoDetail detail : list){
			targetSring.append(",");
			targetSring.append("{");
			targetSring.append(detail.deepSleep);
			targetSring.append(",");
			targetSring.append(detail.somnolence);
			targetSring.append(",");
			targetSring.append(detail.avgLevel);
			targetSring.append("}");
		}	
		return targetSring.toString();
	}

    /**
     * 记步数据填充。
     * <br>将一天的数据填充为连续的288个5分钟数据点。
     * @param pedometerRecordList
     * @param sleepTimes
     * @return
     */
	public static List<PedometerRecord> fillPedometerRecord(List<PedometerRecord> pedometerRecordList, SleepTime[] sleepTimes) {
		// A null or empty list returns null. Records are expected in time order within a single
		// day. Every filled slot is a new PedometerRecord built from a template, while real
		// records also become the template and are modified along the way.
		if (pedometerRecordList != null && pedometerRecordList.size() > 0) {
			//当前数据填充位置
            int lastPosition = 0;
            // After the loop this calendar still holds the last record's time; the sleep-time
            // blocks below compare their DAY_OF_YEAR against it.
            Calendar calendar = Calendar.getInstance();
            //一个288条数据的一维数组，包含一天的数据（每5分钟一条）
            PedometerRecord[] records = new PedometerRecord[24 * 3600 / 300];
            // 数据模版
            PedometerRecord tempRecord = new PedometerRecord();
            // The template starts with the first record's account and member and zero values, so
            // slots before the first real record read as awake and idle.
            tempRecord.accountId = pedometerRecordList.get(0).accountId;
            tempRecord.memberId = pedometerRecordList.get(0).memberId;
            tempRecord.sleepStatus = "0";
            tempRecord.exerciseTime = "0";
            tempRecord.distance = "0";
            Calendar tempCalendar = Calendar.getInstance();
            // All slot timestamps reuse the first record's date. With second 59, millisecond 0 and
            // minute col*5+4, slots are stamped 00:04:59, 00:09:59 and so on up to 23:59:59, the
            // same slot-end pattern that checkTimeFormat accepts.
            tempCalendar.setTimeInMillis(pedometerRecordList.get(0).measurementDate.getTime());
            //秒设为59，毫秒设为0
            tempCalendar.set(Calendar.SECOND, 59);
            tempCalendar.set(Calendar.MILLISECOND, 0);
            // Slots between two real records take the sleep state derived below from the previous
            // record and, when it was awake, from the coming record.
            for (PedometerRecord p : pedometerRecordList) {
                tempRecord.intensityLevel = 0;
                // After a record with status 1 or 2 the gap counts as asleep. After an awake ("0")
                // record the gap is also asleep when the coming record is 2 or 3, so a missing
                // stretch before a sleep-end reads as sleep. Any other case, such as a gap after a
                // "3", is awake.
                if ("1".equals(tempRecord.sleepStatus)) {
                    tempRecord.sleepStatus = "2";
                } else if ("2".equals(tempRecord.sleepStatus)) {
                    tempRecord.sleepStatus = "2";
                } else if ("0".equals(tempRecord.sleepStatus) && "3".equals(p.sleepStatus)) {
                    tempRecord.sleepStatus = "2";
                } else if ("0".equals(tempRecord.sleepStatus) && "2".equals(p.sleepStatus)) {
                    tempRecord.sleepStatus = "2";
                } else {
                    tempRecord.sleepStatus = "0";
                }
                // The slot index is hour*12 + minute/5. A record at 07:34:59 gives row 7, col 6
                // and index 90.
                calendar.setTimeInMillis(p.measurementDate.getTime());
                int row = calendar.get(Calendar.HOUR_OF_DAY);
                int col = calendar.get(Calendar.MINUTE) / 5;

                int currentPosition = row * 12 + col;

                //循环填充当前行(row)中(currentPosition前面的)，尚未填充的部分。
                for (int i = lastPosition; i < currentPosition; i++) {
                    // A gap index is turned back into hour and minute so each filler carries its
                    // own slot-end time; index 90 becomes 07:34:59.
                    row = i / 12;
                    col = (i % 12);

                    tempCalendar.set(Calendar.HOUR_OF_DAY, row);
                    tempCalendar.set(Calendar.MINUTE, col * 5 + 4);
                    tempRecord.measurementDate = tempCalendar.getTime();
                    // Each filler is a separate object built from the template, so later writes to
                    // the template do not reach slots already filled.
                    records[i] = new PedometerRecord(tempRecord.accountId, tempRecord.memberId, tempRecord);
                }
                //记录当前填充的数据
                tempRecord = p;
                row = currentPosition / 12;
                col = (currentPosition % 12);
                tempCalendar.set(Calendar.HOUR_OF_DAY, row);
                tempCalendar.set(Calendar.MINUTE, col * 5 + 4);
                tempRecord.measurementDate = tempCalendar.getTime();
                // A real record lands at its own slot. A later record in the same slot overwrites
                // it, and because lastPosition then does not move back, no filler is written
                // between them.
                records[currentPosition] = new PedometerRecord(tempRecord.accountId, tempRecord.memberId, tempRecord);

                // The next gap starts after this slot; for index 90 the next filler would start at
                // 91.
                lastPosition = currentPosition + 1;
            }
            // Slots after the last real record carry its sleep on as "2" when it was 1 or 2 and
            // otherwise read as awake, each with intensity 0.
            if ("1".equals(tempRecord.sleepStatus)) {
                tempRecord.sleepStatus = "2";
            } else if ("2".equals(tempRecord.sleepStatus)) {
                tempRecord.sleepStatus = "2";
            } else {
                tempRecord.sleepStatus = "0";
            }
            // This writes to the last real input record, which the template aliases, before it is
            // copied into the trailing slots.
            tempRecord.intensityLevel = 0;

            //填充
            for (int i = lastPosition; i < records.length; i++) {
                // Fills every slot after the last record up to index 287, so the array has no null
                // entry when the sleep-time blocks index into it.
                int row = i / 12;
                int col = (i % 12);
                tempCalendar.set(Calendar.HOUR_OF_DAY, row);
                tempCalendar.set(Calendar.MINUTE, col * 5 + 4);
                tempRecord.measurementDate = tempCalendar.getTime();

                records[i] = new PedometerRecord(tempRecord.accountId, tempRecord.memberId, tempRecord);
            }
            //如果存在睡眠时间，则将对应区间的数据标记为睡眠状态。
            if (sleepTimes != null && sleepTimes.length == 2) {
				// sleepTimes[0] is the earlier sleep, which may end on this day, and sleepTimes[1]
				// is the current sleep, which may start on this day. Either entry is skipped when
				// it is null or its isEnable is 0.
				Calendar sleepCalendar = Calendar.getInstance();
				//前一次睡眠时间
                SleepTime perSleepTime = sleepTimes[0];
				//当前睡眠时间
                SleepTime curSleepTime = sleepTimes[1];
				if(perSleepTime!=null&&perSleepTime.isEnable!=0){
					// Seconds and milliseconds are cleared before the one-second step back, so an
					// end at 07:00:30 becomes 06:59:59 and lands in slot 83 rather than slot 84.
					sleepCalendar.setTimeInMillis(perSleepTime.endTime);
					sleepCalendar.set(Calendar.SECOND, 0);
					sleepCalendar.set(Calendar.MILLISECOND, 0);
				
                    //减去1秒，使次日00:00结束的时间落在当天23:59:59
					sleepCalendar.add(Calendar.SECOND, -1);

                    //如果结束时间和当前日期一致
					if (sleepCalendar.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
						// The end is applied only when its day-of-year equals that of the last
						// record read. An end of 06:59:59 gives row 6, col 11 and position 83.
						int row = sleepCalendar.get(Calendar.HOUR_OF_DAY);
						int col = sleepCalendar.get(Calendar.MINUTE) / 5;
						int position = row * 12 + col;
						//将end时间之前的数据全部置为睡眠状态
						for (int i = 0; i < position; i++) {
							// Every slot from midnight up to the wake-up slot is marked asleep, so
							// this sleep is taken to run from before this day began.
							records[i].sleepStatus = "2";
                        }
						//将end时间状态置为睡眠结束
						records[position].sleepStatus = "3";
                    } 
				}

				if(curSleepTime!=null&&curSleepTime.isEnable!=0){				
					// The start keeps its own seconds; only hour and minute pick the slot. A start
					// at 23:12 gives 23*12 + 2 = 278.
					sleepCalendar.setTimeInMillis(curSleepTime.startTime);

					int row = sleepCalendar.get(Calendar.HOUR_OF_DAY);
					int col = sleepCalendar.get(Calendar.MINUTE) / 5;
                    //开始的位置索引
					int startPosition = row * 12 + col;

					// The end gets the same minute truncation and one-second step back as the
					// earlier sleep, so an end at exactly midnight counts as the last slot of the
					// day before.
					sleepCalendar.setTimeInMillis(curSleepTime.endTime);
					sleepCalendar.set(Calendar.SECOND, 0);
					sleepCalendar.set(Calendar.MILLISECOND, 0);
					//减去1秒，使次日00:00结束的时间落在当天23:59:59
					sleepCalendar.add(Calendar.SECOND, -1);

                    // An end on a later day is clipped to 288, one past the last slot, so the
                    // sleep runs to the end of this grid.
                    int endPosition;
                    //结束时间在当天内
					if (sleepCalendar.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
						row = sleepCalendar.get(Calendar.HOUR_OF_DAY);
						col = sleepCalendar.get(Calendar.MINUTE) / 5;
						// An end at 07:00 becomes 06:59:59 and therefore position 83.
						endPosition = row * 12 + col;
					} else {
                        //超出当天，则到当天末尾
						endPosition = 24 * 60 / 5;
					}
					// The start slot gets "1", the slots strictly between start and end get "2",
					// and the end slot gets "3". Starting at 278 with the end clipped to 288,
					// slots 279 to 287 become "2" and no "3" is written.
					records[startPosition].sleepStatus = "1";
					//将end时间之前的数据全部置为睡眠状态
					for (int i = startPosition + 1; i < endPosition; i++) {
						records[i].sleepStatus = "2";
					}
					// Guards the clipped end of 288, which would index past the last slot.
					if (endPosition < records.length) {
						records[endPosition].sleepStatus = "3";
					}
				}
			}	
			
			// The list is a fixed-size view backed by the array, so adding or removing elements
			// throws UnsupportedOperationException.
			return Arrays.asList(records);
			
		}
		return null;
	}
	
	
	/**
	 * A null day returns null. Otherwise the result is null when no span is found, or a list of
	 * scored spans. Each span has category 1, an id of "C1T" plus endTime plus memberId, and a
	 * marTime at the first second of the day on which it ends. Slot index i stands for minute
	 * (i%12)*5 of hour i/12, as in fillPedometerRecord.
	 */
	public static List<DBSleepInfoDetail> getSleepInfoForDay(PedometerForOneDay pedometerForOneDay) {
		if(pedometerForOneDay == null){
			return null;
		}

        // The list is created lazily on the first span, so a day without spans returns null rather
        // than an empty list.
        List<DBSleepInfoDetail> infos = null;
        // The data manager supplies the stored previous and next days when a span crosses
        // midnight.
        PedometerDataManager mPedometerDataManager = DevicePluginManager.getInstance().getPedometerDataManager();
        // Both strings are split on '*', so index i of either array refers to the same 5-minute
        // slot.
        String[] sleepStatus = pedometerForOneDay.sleepStatus.split("\\*");
        String[] intensityLevel = pedometerForOneDay.intensityLevel.split("\\*");

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(pedometerForOneDay.marTime);
		/******* 上一天数据 ***********/
		if("2".equals(sleepStatus[0])||"3".equals(sleepStatus[0])) {
			// Today opens inside a sleep (slot 0 is "2" or "3"), so the previous day is loaded to
			// find where that sleep began.
			calendar.add(Calendar.DATE, -1);
			// The previous day is looked up by the member's id and the first second of that day as
			// computed by TimeUtil.
			PedometerForOneDay perData = mPedometerDataManager.getPedometerForOneDay(pedometerForOneDay.memberId,
					TimeUtil.getFirstSecondInDay(calendar.getTimeInMillis()));
			if(perData != null) {
                String[] perSleepStatus = perData.sleepStatus.split("\\*");
                String[] perIntensityLevel = perData.intensityLevel.split("\\*");
                // The label lets the inner loop leave both loops once a span is recorded.
                buff_out:
				for(int j = perSleepStatus.length-1; j >= 0; j--) {
					// The previous day is walked backwards over "2" slots until a "1" is found;
					// any other status first stops the search with no span.
					if("1".equals(perSleepStatus[j])) {
						// With the start found, today is walked forward over "2" slots to the
						// first "3". The bound length-1 means today's last slot is never taken as
						// the end.
						for(int i = 0; i < sleepStatus.length-1; i++) {
							if("3".equals(sleepStatus[i])) {
								DBSleepInfoDetail info = new DBSleepInfoDetail();
								info.memberId = pedometerForOneDay.memberId;
                                // Start time is the beginning of the previous-day slot; j = 270
                                // gives 22:30 on that day.
                                int hour = j / 12;
								int minute = (j % 12) * 5;
								calendar.set(Calendar.HOUR_OF_DAY, hour);
								calendar.set(Calendar.MINUTE, minute);
								info.startTime = calendar.getTimeInMillis();
								// The calendar is moved forward one day so the end time is set on
								// today's date.
								calendar.add(Calendar.DATE, 1);
								hour = i / 12;
								// The end is the close of slot i, so i = 83 gives hour 6 and
								// minute 60, which the lenient Calendar rolls over to 07:00.
								minute = ((i % 12) + 1) * 5;
								calendar.set(Calendar.HOUR_OF_DAY, hour);
								calendar.set(Calendar.MINUTE, minute);
								info.endTime = calendar.getTimeInMillis();
								// The intensity string joins the previous day's levels from the
								// start slot to its end with today's levels from slot 0 through
								// the end slot.
								StringBuffer buff = new StringBuffer();
									for(int m = j ;m < perSleepStatus.length;m++) {
										buff.append(perIntensityLevel[m]);
									}
									for(int m = 0; m <= i; m++) {
										buff.append(intensityLevel[m]);
									}
								info.list = buff.toString();
								info.category = 1;
								info.id = "C"+info.category+"T"+info.endTime+info.memberId;
								// The span belongs to the day it ends on, so a sleep that started
								// yesterday is filed under today.
								info.marTime = TimeUtil.getFirstSecondInDay(info.endTime);
								// analysisSleepInfo fills in the totals, the wake count, inSleep
								// and avgLevel from the joined intensity string.
								info = analysisSleepInfo(info);
								if(infos == null || infos.size() == 0) {
									infos = new ArrayList<DBSleepInfoDetail>();
								}
								infos.add(info);
								// Only one span can come from the previous day, so both loops stop
								// once it is recorded.
								break buff_out;
							} else if(!"2".equals(sleepStatus[i])) {
								// A status other than "2" or "3" before any end means the
								// carried-over sleep was broken, so no span is made.
								break;
							}
						}
					} else if(!"2".equals(perSleepStatus[j])) {
						// A slot that is neither "1" nor "2" while walking back means no sleep
						// start is reachable.
						break;
					}
				}
			}
		}
		// The calendar is reset to today because the previous-day branch moved it by whole days.
		calendar.setTimeInMillis(pedometerForOneDay.marTime);
		/******* 当天数据 ***********/		
		
		for(int i = 0; i < sleepStatus.length; i++){
			// Each "1" opens a candidate span on today's grid.
			if("1".equals(sleepStatus[i])) {
				DBSleepInfoDetail info = new DBSleepInfoDetail();
				info.memberId = pedometerForOneDay.memberId;
                int hour = i / 12;
				int minute = (i % 12) * 5;
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, minute);
				info.startTime = calendar.getTimeInMillis();
                // flag stays true only when the forward scan reaches the end of the day without
                // finding an end and without a break, which sends the search into the next day.
                boolean flag = true;
				// The scan starts at i itself, so a "1" at i is handled by the restart branch
				// without any effect.
				for(int j = i ; j < sleepStatus.length;j++){
					// A "3" closes the span at the end of its slot; j = 95 gives hour 7 and minute
					// 60, rolled to 08:00.
					if("3".equals(sleepStatus[j])) {
                        hour = j / 12;
						minute = ((j % 12) + 1) * 5;
						calendar.set(Calendar.HOUR_OF_DAY, hour);
						calendar.set(Calendar.MINUTE, minute);
						info.endTime = calendar.getTimeInMillis();
						StringBuffer buff = new StringBuffer();
						// This loop advances the outer index i to just past the end slot while
						// collecting intensity levels, so slots inside this span are not scanned
						// again.
						for(; i <= j; i++) {
							buff.append(intensityLevel[i]);
						}
						//回退一位，外层循环从结束位置之后继续
						i--;
						// analysisSleepInfo returns null when the joined string is empty, and that
						// null would still be added to the list.
						info.list = buff.toString();
						info.category = 1;
						info.id = "C"+info.category+"T"+info.endTime+info.memberId;
						info.marTime = TimeUtil.getFirstSecondInDay(info.endTime);
						info = analysisSleepInfo(info);
						if(infos == null || infos.size() == 0) {
							infos = new ArrayList<DBSleepInfoDetail>();
						}
						infos.add(info);
                        flag = false;
                        break;
					} else if("2".equals(sleepStatus[j])){
                        // "2" means still asleep, so the scan moves on.
                        continue;
                    }else if("1".equals(sleepStatus[j])){
                        // A later "1" before any end moves the span's start time to that slot.
                        hour = j / 12;
						minute =( j % 12) * 5;
						calendar.set(Calendar.HOUR_OF_DAY, hour);
						calendar.set(Calendar.MINUTE, minute);
						info.startTime = calendar.getTimeInMillis();
					}else{
                        // Any other status, such as "0", drops the candidate span without a
                        // record.
                        flag = false;
                        break;
                    }
				}
                // The span is still open at midnight, so its end is searched for in the next
                // stored day.
                if (flag) {
                    /******* 下一天数据 ***********/
                    calendar.add(Calendar.DATE, 1);
                    // The next day is looked up by the first second of the day after this one.
                    PedometerForOneDay nextData = mPedometerDataManager.getPedometerForOneDay(pedometerForOneDay.memberId,
                            TimeUtil.getFirstSecondInDay(calendar.getTimeInMillis()));
                    if (nextData != null) {
                        String[] nextSleepStatus = nextData.sleepStatus.split("\\*");
                        String[] nextIntensityLevel = nextData.intensityLevel.split("\\*");
                        // The scan walks the next day over "2" slots to the first "3", with the
                        // same length-1 bound as above; any other status stops it with no span.
                        buff_out:
                        for (int j = 0; j < nextSleepStatus.length - 1; j++) {
                            if ("3".equals(nextSleepStatus[j])) {
                                // End time is the close of slot j on the next day; j = 83 gives
                                // 07:00.
                                hour = j / 12;
                                minute = (j % 12 + 1) * 5;
                                calendar.set(Calendar.HOUR_OF_DAY, hour);
                                calendar.set(Calendar.MINUTE, minute);
                                info.endTime = calendar.getTimeInMillis();
                                StringBuilder buff = new StringBuilder();
                                // The intensity string joins today's levels from the span start to
                                // the end of today with the next day's levels from slot 0 through
                                // j.
                                for (int m = i; m < sleepStatus.length; m++) {
                                    buff.append(intensityLevel[m]);
                                }
                                for (int m = 0; m <= j; m++) {
                                    buff.append(nextIntensityLevel[m]);
                                }
                                info.list = buff.toString();
                                info.category = 1;
                                info.id = "C" + info.category + "T" + info.endTime + info.memberId;
                                info.marTime = TimeUtil.getFirstSecondInDay(info.endTime);
                                info = analysisSleepInfo(info);
                                if (infos == null || infos.size() == 0) {
                                    infos = new ArrayList<DBSleepInfoDetail>();
                                }
                                infos.add(info);
                                break buff_out;
                            } else if (!"2".equals(nextSleepStatus[j])) {
                                break;
                            }
                        }
                        // This span reached the end of today, so no later slot can open another;
                        // setting i to the last index ends the outer loop.
                        i = sleepStatus.length - 1;
                    } else {
                        // Without stored next-day data the open span is dropped and the scan of
                        // today stops.
                        break;
                    }
                }
			}
		}

		// Null when no span was found; otherwise spans appear in scan order, with a span carried
		// from the previous day first.
		return infos;
	}

	/**
	 * Returns null for a null detail or an empty or null list. Otherwise the fields are updated in
	 * place and the same object is returned. Totals are added with +=, so a detail already holding
	 * totals gets the new minutes added on top of them.
	 */
	public static DBSleepInfoDetail analysisSleepInfo(DBSleepInfoDetail sleepInfo){
		if(sleepInfo == null || sleepInfo.list == null||"".equals(sleepInfo.list)){
			return null;
		}
		// Each character is one 5-minute slot: '0' counts as deepSleep, '1' as somnolence, '2' to
		// '5' as wakeUp, and anything else is ignored. For "00112" that gives 10 deep, 10 light
		// and 5 awake minutes.
		char[] list = sleepInfo.list.toCharArray();
		for(char c : list){
			switch(c){
			case '0':sleepInfo.deepSleep += 5;break;
			case '1':sleepInfo.somnolence += 5;break;
			case '2':sleepInfo.wakeUp +=5;break;
			case '3':sleepInfo.wakeUp +=5;break;
			case '4':sleepInfo.wakeUp +=5;break;
			case '5':sleepInfo.wakeUp +=5;break;
			default: break;	
			}
		}
		// A wake-up is a run of two or more consecutive characters from '2' to '5'; a single awake
		// slot does not count. In "0022300330" the runs "223" and "33" give 2 wake-ups.
		Pattern pattern = Pattern.compile("[2-5][2-5]+");
		Matcher matcher = pattern.matcher(sleepInfo.list);
		while(matcher.find()){
			sleepInfo.timeWakeUp+=1;
		} 
		// inSleep is the minutes before the earlier of the first '0' and the first "111". For
		// "2211100", that is min(5, 2) * 5 = 10. With neither '0' nor "111", indexOf gives -1, which makes this
		// -5.
		pattern = Pattern.compile("[1]{3}");
		// This pattern matches the first run of three '1' characters; the arithmetic that follows
		// is described in the comment above.
		matcher = pattern.matcher(sleepInfo.list);
		if(matcher.find()){
			int deep = sleepInfo.list.indexOf("0");
			int start = deep < 0 ? matcher.start() : Math.min(deep, matcher.start());
			sleepInfo.inSleep = start*5;
		} else {
			sleepInfo.inSleep = sleepInfo.list.indexOf("0")*5;
		}
		// level is the share of deep minutes among all counted minutes. 7 deep and 2 light slots
		// give 35/45 ≈ 0.78. A list with no counted characters divides 0.0 by 0, which gives NaN.
		double level =((double)sleepInfo.deepSleep)/(sleepInfo.wakeUp+sleepInfo.deepSleep+sleepInfo.somnolence);
		// Above 0.85 gives avgLevel 0, above 0.65 gives 1, and anything else, NaN included, gives
		// 2; the 0.78 example gives 1.
		if(level > 0.85){
			sleepInfo.avgLevel = 0;
		} else if(level > 0.65){
			sleepInfo.avgLevel = 1;
		} else {
			sleepInfo.avgLevel = 2;
		}
		return sleepInfo;
	}
	
	
	/**
	 * A null day returns null; otherwise a new DBStepInfoDetail is filled by its own paresToDay.
	 */
	public static DBStepInfoDetail analysisStepInfo(PedometerForOneDay pedometerForOneDay){
		if(pedometerForOneDay != null){
			DBStepInfoDetail detail = new DBStepInfoDetail();
			detail.paresToDay(pedometerForOneDay);
			return detail;
		}
		
		return null;
	}

    /**
     * Null or empty input returns null; otherwise praseToDay on a new detail builds the summary.
     * The week and month variants below follow the same pattern.
     */
    public static DBSleepInfoDetail analysisSleepInfoDay(List<DBSleepInfoDetail> dataList) {
		if(dataList != null && dataList.size() > 0){
			DBSleepInfoDetail detail = new DBSleepInfoDetail();
			detail.praseToDay(dataList);
			return detail;
		}
		return null;
	}
	public static DBSleepInfoDetail analysisSleepInfoWeek(List<DBSleepInfoDetail> dataList){
		if(dataList != null && dataList.size() > 0){
			DBSleepInfoDetail detail = new DBSleepInfoDetail();
			detail.praseToWeek(dataList);
			return detail;
		}
		return null;
	}
	public static DBSleepInfoDetail analysisSleepInfoMonth(List<DBSleepInfoDetail> dataList){
		if(dataList != null && dataList.size() > 0){
			DBSleepInfoDetail detail = new DBSleepInfoDetail();
			detail.praseToMonth(dataList);
			return detail;
		}
		return null;
	}
	/**
	 * Same null-or-empty guard, with paresToWeek doing the aggregation on a new DBStepInfoDetail.
	 */
	public static DBStepInfoDetail analysisStepInfoWeek(List<DBStepInfoDetail> dataList){
		if(dataList != null && dataList.size() > 0){
			DBStepInfoDetail detail = new DBStepInfoDetail();
			detail.paresToWeek(dataList);
			return detail;
		}
		return null;
	}
	/**
	 * Same guard again, with paresToMonth on a new DBStepInfoDetail doing the work.
	 */
	public static DBStepInfoDetail analysisStepInfoMonth(List<DBStepInfoDetail> dataList){
		if(dataList != null && dataList.size() > 0){
			DBStepInfoDetail detail = new DBStepInfoDetail();
			detail.paresToMonth(dataList);
			return detail;
		}
		return null;
	}

    /**
     * 将一天的计步记录整理为按小时排列的24条数据，缺失的小时以前一条数据填充。
     * @param recordList
     * @return
     */
	public static PedometerRecord[] pretreatmentA4PedometerRecord(List<PedometerRecord> recordList){
        // Null or empty input returns null. Otherwise the result always has 24 entries, indexed by
        // hour of day in the default time zone.
        if (recordList != null && recordList.size() > 0) {
            //一天的稀疏数组
            PedometerRecord[] recordArray = new PedometerRecord[24];
            // One calendar serves both passes, so in the fill pass below it still holds the last
            // input record's date, minute and second, and only its hour is replaced.
            Calendar calendar = Calendar.getInstance();
            //每个小时只保留最后一次记录
            for (PedometerRecord record : recordList) {
                // Keeps the record with the latest measurementDate in each hour, whatever the
                // input order; on equal times the first one seen stays.
                calendar.setTime(record.measurementDate);
				if(recordArray[calendar.get(Calendar.HOUR_OF_DAY)]==null)
					recordArray[calendar.get(Calendar.HOUR_OF_DAY)] = record;
				else
					if(record.measurementDate.getTime() > 
					recordArray[calendar.get(Calendar.HOUR_OF_DAY)].measurementDate.getTime())
						recordArray[calendar.get(Calendar.HOUR_OF_DAY)] = record;		
            }
            //填充计步数据
            PedometerRecord tempRecord = new PedometerRecord();
            // Hours before the first real hour are built from this blank template, which holds the
            // first record's memberId and zero distance, exercise time and sleep status.
            tempRecord.memberId = recordList.get(0).memberId;
            tempRecord.distance = "0";
            tempRecord.exerciseTime = "0";
            tempRecord.sleepStatus = "0";

			// Each empty hour is built from the template current at that point, which after the
			// first real hour is that hour's record, so gaps take the values of the nearest
			// earlier real hour.
			for(int i = 0; i < recordArray.length; i++){
				if(recordArray[i] == null){
					// The filler gets the hour i but keeps the minute and second left in the
					// calendar from the first pass.
					calendar.set(Calendar.HOUR_OF_DAY, i);
					tempRecord.measurementDate = calendar.getTime();					
					recordArray[i] = new PedometerRecord(tempRecord.accountId, tempRecord.memberId, tempRecord);
				}else{
					// The template is replaced with a new object built from this hour's record, so
					// fillers are built from it rather than from the array entry itself.
					tempRecord = new PedometerRecord(null, null, recordArray[i]);
				}
			}
            return recordArray;
        }
        return null;
    }

    /**
     * PedometerData操作方法类
     */
    static class Record {
        /**
         * 获取存储在集合中最后一条数据
         *
         * @param list 原数据集合
         * @return 最后一条数据
         */
        public static PedometerRecord getLastPedometerRecordList(List<PedometerRecord> list) {
            // Sorting drains the argument, so the caller's list is empty afterwards. An empty
            // input throws IndexOutOfBoundsException from get(-1).
            List<PedometerRecord> sortedList = sortPedometerDatasByTime(list);
            return sortedList.get(sortedList.size() - 1);
        }

        /**
         * 获取存储在集合中第一条数据
         *
         * @param list 原数据集合
         * @return 第一条数据
         */
        public static PedometerRecord getFristPedometerRecordList(List<PedometerRecord> list) {

            // Same draining sort as getLastPedometerRecordList; an empty input throws from get(0).
            List<PedometerRecord> sortedList = sortPedometerDatasByTime(list);

            return sortedList.get(0);
        }

        /**
         * 集合数据拷贝
         *
         * @param list 原数据集合
         * @return 新的步数数据集合
         */
        public static List<PedometerRecord> listCopy(List<PedometerRecord> list) {
            // Copies the listed fields only; accountId and memberId are not set on the copies.
            List<PedometerRecord> newList = new ArrayList<PedometerRecord>();
            for (PedometerRecord data : list) {
                PedometerRecord newData = new PedometerRecord();
                newData.calories = data.calories;
                // new String(...) throws NullPointerException when deviceId, deviceSn or
                // sleepStatus is null, so those three fields must be set on every input record.
                newData.deviceId = new String(data.deviceId);
                newData.deviceSn = new String(data.deviceSn);
                newData.examount = data.examount;
                newData.distance = data.distance;
                newData.exerciseTime = data.exerciseTime;
                newData.runSteps = data.runSteps;
                newData.walkSteps = data.walkSteps;
                newData.sleepStatus = new String(data.sleepStatus);
                // The Date object is shared with the source record, not duplicated, so changing it
                // in place affects both.
                newData.measurementDate = data.measurementDate;
                newData.intensityLevel = data.intensityLevel;
                newList.add(newData);
            }
            return newList;
        }

        /**
         * 以参数为模版生成一个新的PedometerData数据
         *
         * @param data
         * @return
         */
        public static PedometerRecord generatePedometerData(PedometerRecord data) {
            // Builds the next 5-minute point after the template, copying its counts and device
            // fields. Used by both gap fillers.
            PedometerRecord newData = new PedometerRecord();
            newData.calories = data.calories;
            newData.deviceId = data.deviceId;
            newData.deviceSn = data.deviceSn;
            newData.examount = data.examount;
            newData.distance = data.distance;
            newData.exerciseTime = data.exerciseTime;
            newData.runSteps = data.runSteps;
            newData.walkSteps = data.walkSteps;
            // Generated points always read as asleep with intensity 0, whatever the template's own
            // state.
            newData.sleepStatus = "2";
            // The new time is exactly five minutes after the template, so 01:04:59 becomes
            // 01:09:59.
            newData.measurementDate = new Date(data.measurementDate.getTime() + 5 * 60 * 1000);
            newData.intensityLevel = 0;
            return newData;
        }

        /**
         * 取出并移除集合中记录时间最早的PedometerData
         *
         * @param list 集合
         */
        public static PedometerRecord earlyPedometerDataInlist(List<PedometerRecord> list) {
            // An empty list throws IndexOutOfBoundsException from get(0).
            PedometerRecord earlyData = list.get(0);
            int location = 0;
            // The strict less-than keeps the first of several equal times, which makes the sort
            // built on this method stable.
            for (int i = 1; i < list.size(); i++) {
                if (list.get(i).measurementDate.getTime() < earlyData.measurementDate.getTime()) {
                    earlyData = list.get(i);
                    location = i;
                }
            }
            // The chosen record is removed from the caller's list, so repeated calls consume it.
            list.remove(location);
            return earlyData;
        }

        public static List<PedometerRecord> sortPedometerDatasByTime(List<PedometerRecord> list) {
            // A selection sort that takes the earliest remaining record each pass, O(n²) in the
            // list size. It leaves the argument empty and returns the records in a new list.
            List<PedometerRecord> targetList = new ArrayList<PedometerRecord>(list.size());
            while (list.size() > 0) {
                targetList.add(earlyPedometerDataInlist(list));
            }
            return targetList;
        }
    }

    /**
     * 睡眠数据处理
     */
    static class Sleep {



		/**
		 * 获取 DBSleepInfoDetail在指定时间之前
		 * @param list
		 * @param time
		 * @return
		 */
		public static List<DBSleepInfoDetail> getBeforDBSleepInfoDetail(List<DBSleepInfoDetail> list,long time){
			// Keeps details whose endTime is strictly before time; one ending exactly at time is
			// excluded.
			List<DBSleepInfoDetail> targetList = new ArrayList<DBSleepInfoDetail>();
			for(DBSleepInfoDetail detail : list){
				if(detail.endTime < time){
					targetList.add(detail);
				}
			}
			return targetList;
		}
		
		
		/**
		 * 获取 DBSleepInfoDetail在指定时间之后
		 * @param list
		 * @param time
		 * @return
		 */
		public static List<DBSleepInfoDetail> getAfterDBSleepInfoDetail(List<DBSleepInfoDetail> list,long time){
			// Keeps details whose startTime is strictly after time. A detail that spans time
			// appears in neither this nor getBeforDBSleepInfoDetail.
			List<DBSleepInfoDetail> targetList = new ArrayList<DBSleepInfoDetail>();
			for(DBSleepInfoDetail detail : list){
				if(detail.startTime > time){
					targetList.add(detail);
				}
			}
			return targetList;
		}
		
		
		/**
		 * 按时间顺序排序
		 * @param list 待排序的list
		 * @return
		 */
		public static List<DBSleepInfoDetail> sortDBSleepInfoDetailList(List<DBSleepInfoDetail> list){
			// Sorts by startTime by repeatedly removing the earliest detail, so the argument ends
			// up empty.
			List<DBSleepInfoDetail> newList = new ArrayList<DBSleepInfoDetail>();
			while(list.size()>0){
				newList.add(getEarlyDBSleepInfoDetail(list));
			}	
			return newList;
		}
		
		/**
		 * 从集合中获取最早的DBSleepInfoDetail
		 * @param list DBSleepInfoDetail集合
		 * @return DBSleepInfoDetail
		 */
		public static DBSleepInfoDetail getEarlyDBSleepInfoDetail(List<DBSleepInfoDetail> list){
			// An empty list throws IndexOutOfBoundsException. On equal startTime the earliest
			// index wins, because the comparison is strict.
			DBSleepInfoDetail early = list.get(0);
			int j = 0;
			for(int i=0;i<list.size();i++){
				if(list.get(i).startTime < early.startTime){
					early = list.get(i);
					j=i;
				}
			}
			// The earliest detail is removed from the caller's list as well as returned.
			early = list.remove(j);
			return early;
		}
		/**
		 * 将所有睡眠数据按时间顺序排序。
		 * @param infos 起止时间存在交集的睡眠数据
		 * @return 时间顺序序号排序的list
		 */
		public static List<SleepInfo> sortSleepInfoList(List<SleepInfo> infos){
			// Selection sort by start time that drains the argument.
			List<SleepInfo> targetInfos  = new ArrayList<SleepInfo>();
			while(infos.size()>0){
				targetInfos.add(getEarlySleepInfo(infos));
			}
            // Prints the result size to standard output for tracing only.
            System.out.println("Run.sortSleepAndExerciseInfoList():"+targetInfos.size());
			return targetInfos;
		}
		
		/**
		 * 从集合中最早的SleepInfo
		 * @param infos SleepInfo集合
		 * @return SleepInfo
		 */
		public static SleepInfo getEarlySleepInfo(List<SleepInfo> infos){
			// An empty list throws; ties keep the first occurrence, and the chosen item is removed
			// from the argument.
			SleepInfo tmpInfo = infos.get(0);
			int location = 0;
			for(int i=0;i<infos.size();i++){
				if(infos.get(i).getStartTimeMillis()<tmpInfo.getStartTimeMillis()){
					tmpInfo = infos.get(i);
					location = i;
				}
			}
			infos.remove(location);
			return tmpInfo;
		}
        
        /**
         * 计步数据 转换为 睡眠信息
         * @param list 一个小时的计步数据列表
         * @return 一个小时的睡眠数据列表
         */
		public static List<SleepInfo> getSleepInfo(List<PedometerRecord> list){
			// Same pipeline as the outer getSleepInfo list overload; the argument is left empty by
			// the sort.
			List<SleepInfo> sleepInfos = new ArrayList<SleepInfo>();
	        for (PedometerRecord pedometerRecord : Sleep.fillSleepData(Sleep.keepSleepPedometerRecord(Sleep.removeIllegalData( Record.sortPedometerDatasByTime(list))))) {            
	            SleepInfo info = new SleepInfo();
	            info.setStartTimeMillis(pedometerRecord.measurementDate.getTime());
	            info.setLevel(pedometerRecord.intensityLevel);
	            // A non-numeric sleepStatus makes parseInt throw NumberFormatException.
	            info.setSleepStatus(Integer.parseInt(pedometerRecord.sleepStatus));
	            sleepInfos.add(info);
			}
			return sleepInfos;
		}

		public static List<PedometerRecord> removeIllegalData(List<PedometerRecord> list){
			// Keeps only records stamped at a 5-minute slot end, such as 10:04:59 or 10:09:59.
			// Milliseconds are dropped by the text round trip, so they never affect the test.
			List<PedometerRecord> targetList = new ArrayList<PedometerRecord>();
			for(PedometerRecord pedometerRecord : list){
				// A new formatter is built for each record. The date is formatted to text and
				// parsed back in checkTimeFormat, both in the default time zone.
				SimpleDateFormat fo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
				String dateText = fo.format(pedometerRecord.measurementDate);
				if(Time.checkTimeFormat(dateText)){
					targetList.add(pedometerRecord);
				}		
			}
			return targetList;
		}
		
		
		
		
		
		public static List<SleepInfo> getSleepInfo(long startTimeMillis,long endTimeMillis,List<PedometerRecord> pedometerRecords){
			//时间由小到大排序后的系列小时记录
			List<PedometerRecord> list = removeIllegalData( Record.sortPedometerDatasByTime(pedometerRecords));
			List<PedometerRecord> newList = new ArrayList<PedometerRecord>();
			for(PedometerRecord pedometerRecord :list){
				long tmpTimeMillis = pedometerRecord.measurementDate.getTime();
				// Both bounds are exclusive, so a record stamped exactly at startTimeMillis or
				// endTimeMillis is left out.
				if(tmpTimeMillis>startTimeMillis&&tmpTimeMillis<endTimeMillis){
					newList.add(pedometerRecord);
				}
			}
			// fillData needs at least one record. If none falls inside the window, its final
			// get(-1) throws IndexOutOfBoundsException.
			newList = fillData(newList);
			List<SleepInfo> infos = new ArrayList<SleepInfo>();
			for(PedometerRecord newRecord : newList){
				// Only the start time and level are copied; the sleep status set by fillData is
				// not carried into SleepInfo here.
				SleepInfo info = new SleepInfo();
				info.setStartTimeMillis(newRecord.measurementDate.getTime());
				info.setLevel(newRecord.intensityLevel);
				infos.add(info);
			}
			return infos;
		}
		
		public static List<PedometerRecord> keepSleepPedometerRecord(List<PedometerRecord> list){
			// Drops awake records (status "0"); a null sleepStatus throws NullPointerException.
			List<PedometerRecord> targetList = new ArrayList<PedometerRecord>();
			for(PedometerRecord pedometerRecord : list){
				if(!pedometerRecord.sleepStatus.equals("0")){
					targetList.add(pedometerRecord);
				}
			}
			return targetList;
		}
    	
        /**
         * 通过时间线，将缺失的五分钟单点数据填充完整，保证数据连续性。
         * @param list
         * @return
         */
		private static List<PedometerRecord> fillSleepData(List<PedometerRecord> list) {
			// The input must be in time order. The last input record is always kept, and each
			// earlier one is kept only when the next lies at least one whole 5-minute step later
			// or when it is itself a sleep end ("3").
			List<PedometerRecord> fullList = new ArrayList<PedometerRecord>();
	        int listSize = list.size();
	        // An empty input is returned as is rather than reaching the get(-1) at the end.
	        if (listSize == 0) {
	            return list;
	        }
	        for (int i = 0; i < listSize - 1; i++) {
		
	    	   PedometerRecord tmp1 = list.get(i);
	    	   PedometerRecord tmp2 = list.get(i + 1); 
	    	   long value1 = tmp1.measurementDate.getTime();
	    	   long value2 = tmp2.measurementDate.getTime();
	    	   // The gap is counted in whole 5-minute steps by integer division; 01:04:59 to
	    	   // 01:24:59 gives 4.
	    	   long value =(value2 - value1) / 60 / 1000 / 5;
	    	   // Prints each gap size to standard output for tracing only.
	    	   System.out.println("value:"+value);
	    	   
	           // A one-step gap needs no filler. After a "3" no filler is added either, so the
	           // time awake after waking stays empty.
	           if (value == 1 || tmp1.sleepStatus.equals("3")) {
	                fullList.add(tmp1);
	            } else if (value > 1&&Integer.parseInt(tmp1.sleepStatus)!=3) {
	                fullList.add(tmp1);
	                for (int j=0;j<value - 1;j++) {
	                    // Each filler is made from the one before it, so the times step by five
	                    // minutes.
	                    PedometerRecord p = Record.generatePedometerData(tmp1);
	                    if (p.measurementDate != tmp2.measurementDate) {
	                         fullList.add(p);
	                    }
	                    tmp1 = p;
	                }
	            }
	        }
	        // The loop adds only the left side of each pair, so the final record is appended here.
	        fullList.add(list.get(list.size() - 1));
	        return fullList;
	    }


		/**
		 * 通过时间线，将缺失的五分钟单点数据填充完整，保证数据连续性。
		 * @param list
		 * @return
		 */
		public static List<PedometerRecord> fillData(List<PedometerRecord> list){
			// Same gap filling as fillSleepData but with no special case for sleep ends. The input
			// must be in time order and non-empty: an empty list reaches get(-1) and throws
			// IndexOutOfBoundsException, and a single record is returned alone.
			List<PedometerRecord> fullList = new ArrayList<PedometerRecord>();
			for (int i = 0; i < list.size() - 1; i++) {
			PedometerRecord tmp1 = list.get(i);
			// Both records of each pair are set to "0" in place, so every input record comes back
			// marked awake while generated fillers still carry "2".
			tmp1.sleepStatus = "0";
			PedometerRecord tmp2 = list.get(i + 1);
			tmp2.sleepStatus = "0";
			long value1 = tmp1.measurementDate.getTime();
			long value2 = tmp2.measurementDate.getTime();
			// Gap in whole 5-minute steps; a gap of 0 or a negative gap adds nothing, so that
			// earlier record is dropped.
			long value =(value2 - value1) / 60 / 1000 / 5;
			if (value == 1) {
			    fullList.add(tmp1);
			    continue;
			} else if (value > 1) {
			    fullList.add(tmp1);
			    for(int j=0;j<value - 1;j++) {
			        PedometerRecord p = Record.generatePedometerData(tmp1);
			        // Compares millisecond values, so a filler is skipped only when it falls
			        // exactly on the next real record's time.
			        if (p.measurementDate.getTime() != tmp2.measurementDate.getTime()) {
			            fullList.add(p);	
			        }	
			        tmp1 = p;
			    }
			}
		}
			// The last record is added outside the loop because each pass appends only its left
			// element.
			fullList.add(list.get(list.size() - 1));
			return fullList;
		}
		
    }

    /**
     * 步数处理类
     */
    static class Step {


        /**
         * 获取一个集合中，Calories的Max值。
         *
         * @param list
         */
        public static double getMaxCaloriesInPedometerDataList(List<PedometerRecord> list) {
            // A null list gives 0. An empty list throws IndexOutOfBoundsException from get(0), and
            // the same holds for every min and max method in this class.
            double MaxCalories = 0;
            if (list == null) {
                return MaxCalories;
            }
            // Seeding with the first element, rather than 0, lets the result be negative or
            // smaller than 0 when the data allows it.
            MaxCalories = list.get(0).calories;
            for (PedometerRecord pedometerRecord : list) {
                double tmpValue = pedometerRecord.calories;
                if (tmpValue > MaxCalories) {
                    MaxCalories = tmpValue;
                }
            }
            return MaxCalories;
        }

        /**
         * 获取一个集合中，Calories的Min值。
         *
         * @param list
         */
        public static double getMinCaloriesInPedometerDataList(List<PedometerRecord> list) {
            double MinCalories = 0;
            if (list == null) {
                return MinCalories;
            }
            MinCalories = list.get(0).calories;
            for (PedometerRecord pedometerRecord : list) {
                double tmpValue = pedometerRecord.calories;
                if (tmpValue < MinCalories) {
                    MinCalories = tmpValue;
                }
            }
            return MinCalories;
        }

        /**
         * 从集合中获取WalkStep最大的数据。
         *
         * @param list
         */
        public static int getMaxWalkStepPedometerRecordInList(List<PedometerRecord> list) {
            int MaxWalkStep = 0;
            if (list == null) {
                return MaxWalkStep;
            }
            MaxWalkStep = list.get(0).walkSteps;
            for (PedometerRecord pedometerRecord : list) {
                int tmpValue = pedometerRecord.walkSteps;
                if (tmpValue > MaxWalkStep) {
                    MaxWalkStep = tmpValue;
                }
            }
            return MaxWalkStep;
        }

        /**
         * 从集合中获取WalkStep最小的数据。
         *
         * @param list
         */
        public static int getMinWalkStepPedometerRecordInList(List<PedometerRecord> list) {
            int MinWalkStep = 0;
            if (list == null) {
                return MinWalkStep;
            }
            MinWalkStep = list.get(0).walkSteps;
            for (PedometerRecord pedometerRecord : list) {
                int tmpValue = pedometerRecord.walkSteps;
                if (tmpValue < MinWalkStep) {
                    MinWalkStep = tmpValue;
                }
            }
            return MinWalkStep;
        }

        /**
         * 从集合中获取RunStep最大的数据。
         *
         * @param list
         */
        public static int getMaxRunStepPedometerDataInList(List<PedometerRecord> list) {
            int MaxRunStep = 0;
            if (list == null) {
                return MaxRunStep;
            }
            MaxRunStep = list.get(0).runSteps;
            for (PedometerRecord pedometerRecord : list) {
                int tmpValue = pedometerRecord.runSteps;
                if (tmpValue > MaxRunStep) {
                    MaxRunStep = tmpValue;
                }
            }
            return MaxRunStep;
        }

        /**
         * 从集合中获取RunStep最小的数据。
         *
         * @param list
         */
        public static int getMinRunStepPedometerDataInList(List<PedometerRecord> list) {
            int MinRunStep = 0;
            if (list == null) {
                return MinRunStep;
            }
            MinRunStep = list.get(0).runSteps;
            for (PedometerRecord pedometerRecord : list) {
                int tmpValue = pedometerRecord.runSteps;
                if (tmpValue < MinRunStep) {
                    MinRunStep = tmpValue;
                }
            }
            return MinRunStep;
        }

        /**
         * 从PedometerData集合中获取Distance最大的数据。
         */
        public static double getMaxDistancePedometerDataInList(List<PedometerRecord> list) {

            double MaxDistance = 0;
            if (list == null) {
                return MaxDistance;
            }
            // distance is stored as text, so a non-numeric value makes parseDouble throw
            // NumberFormatException.
            MaxDistance = Double.parseDouble(list.get(0).distance);

            for (PedometerRecord pedometerRecord : list) {
                double tmpValue = Double.parseDouble(pedometerRecord.distance);
                if (tmpValue > MaxDistance) {
                    MaxDistance = tmpValue;
                }
            }
            return MaxDistance;
        }

        /**
         * 从PedometerData集合中获取Distance最小的数据。
         */
        public static double getMinDistancePedometerDataInList(List<PedometerRecord> list) {

            double MinDistance = 0;
            if (list == null) {
                return MinDistance;
            }
            MinDistance = Double.parseDouble(list.get(0).distance);
            for (PedometerRecord pedometerRecord : list) {
                double tmpValue = Double.parseDouble(pedometerRecord.distance);
                if (tmpValue < MinDistance) {
                    MinDistance = tmpValue;
                }
            }
            return MinDistance;
        }

        /**
         * 在PedometerRecord集合中最大的exerciseTime
         *
         * @param list PedometerRecord集合
         * @return 最大的exerciseTime
         */
        public static int getMaxExTimePedometerDataInList(List<PedometerRecord> list) {
            int MaxExTime = 0;
            if (list == null) {
                return MaxExTime;
            }
            // exerciseTime is stored as text and must parse as an int, or NumberFormatException is
            // thrown.
            MaxExTime = Integer.parseInt(list.get(0).exerciseTime);

            for (PedometerRecord pedometerRecord : list) {
                int tmpValue = Integer.parseInt(pedometerRecord.exerciseTime);
                if (tmpValue > MaxExTime) {
                    MaxExTime = tmpValue;
                }
            }
            return MaxExTime;
        }

        /**
         * 在PedometerRecord集合中最小的exerciseTime
         *
         * @param list PedometerRecord集合
         * @return 最小的exerciseTime
         */
        public static int getMinExTimePedometerDataInList(List<PedometerRecord> list) {
            int MinExTime = 0;
            if (list == null) {
                return MinExTime;
            }
            MinExTime = Integer.parseInt(list.get(0).exerciseTime);
            for (PedometerRecord pedometerRecord : list) {
                int tmpValue = Integer.parseInt(pedometerRecord.exerciseTime);
                if (tmpValue < MinExTime) {
                    MinExTime = tmpValue;
                }
            }
            return MinExTime;
        }

        /**
         * 在PedometerData集合中，获取最小的Step值。
         */
        public static int getMinStepPedometerDataInList(List<PedometerRecord> list) {
            int minStep = 0;
            if (list == null) {
                return minStep;
            }
            // A record's steps are walkSteps plus runSteps, so 300 walking and 200 running count
            // as 500.
            minStep = list.get(0).walkSteps + list.get(0).runSteps;

            for (PedometerRecord pedometerRecord : list) {
                int tmpValue = pedometerRecord.walkSteps + pedometerRecord.runSteps;
                if (tmpValue < minStep) {
                    minStep = tmpValue;
                }
            }
            return minStep;
        }

        /**
         * 在PedometerData集合中，获取最大的Step值。
         */
        public static int getMaxStepPedometerDataInList(List<PedometerRecord> list) {
            int maxStep = 0;
            if (list == null) {
                return maxStep;
            }
            // Compares combined walk and run steps, as in getMinStepPedometerDataInList.
            maxStep = list.get(0).walkSteps + list.get(0).runSteps;
            for (PedometerRecord pedometerRecord : list) {
                int tmpValue = pedometerRecord.walkSteps + pedometerRecord.runSteps;
                if (tmpValue > maxStep) {
                    maxStep = tmpValue;
                }
            }
            return maxStep;
        }
    }

    /**
     * 时间处理类
     */
    public static class Time {
		/**
		 * Compares the local calendar day of each detail's endTime, not its startTime.
		 */
		public static boolean isInSameDay(DBSleepInfoDetail detail1,DBSleepInfoDetail detail2){
			long time1 = detail1.endTime;
			long time2 = detail2.endTime;
			return(Time.getFristMillisecondInDay(time1)==Time.getFristMillisecondInDay(time2));
		}
		
		/**
		 * Two details share a week when their endTime values reduce to the same week start from
		 * getFristMillisecondInWeek.
		 */
		public static boolean isInSameWeek(DBSleepInfoDetail detail1,DBSleepInfoDetail detail2){
			long time1 = detail1.endTime;
			long time2 = detail2.endTime;
			return(Time.getFristMillisecondInWeek(time1)==Time.getFristMillisecondInWeek(time2));
		}
		
		/**
		 * Same idea by month: both endTime values must reduce to the same first millisecond of the
		 * month.
		 */
		public static boolean isInSameMonth(DBSleepInfoDetail detail1,DBSleepInfoDetail detail2){
			long time1 = detail1.endTime;
			long time2 = detail2.endTime;
			return(Time.getFristMillisecondInMonth(time1)==Time.getFristMillisecondInMonth(time2));
		}
		
		/**
		 * Truncates to 00:00:00.000 of the same day in the default time zone; 07:34:59 on some day
		 * becomes midnight of that day.
		 */
		public static long getFristMillisecondInDay(long time){
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(time);
			calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMinimum(Calendar.HOUR_OF_DAY));
			calendar.set(Calendar.MINUTE, calendar.getActualMinimum(Calendar.MINUTE));
			calendar.set(Calendar.SECOND, calendar.getActualMinimum(Calendar.SECOND));
			calendar.set(Calendar.MILLISECOND, calendar.getActualMinimum(Calendar.MILLISECOND));
			return calendar.getTimeInMillis();
		}
		
		/**
		 * DAY_OF_WEEK's minimum is SUNDAY. Calendar places that Sunday within the current week,
		 * and the default locale's first day of week decides where that week begins.
		 */
		public static long getFristMillisecondInWeek(long time){
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(time);
			calendar.set(Calendar.DAY_OF_WEEK, calendar.getActualMinimum(Calendar.DAY_OF_WEEK));
			calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMinimum(Calendar.HOUR_OF_DAY));
			calendar.set(Calendar.MINUTE, calendar.getActualMinimum(Calendar.MINUTE));
			calendar.set(Calendar.SECOND, calendar.getActualMinimum(Calendar.SECOND));
			calendar.set(Calendar.MILLISECOND, calendar.getActualMinimum(Calendar.MILLISECOND));
			return calendar.getTimeInMillis();
		}
		
		/**
		 * Truncates to midnight on day 1 of the month in the default time zone.
		 */
		public static long getFristMillisecondInMonth(long time){
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(time);
			calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
			calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMinimum(Calendar.HOUR_OF_DAY));
			calendar.set(Calendar.MINUTE, calendar.getActualMinimum(Calendar.MINUTE));
			calendar.set(Calendar.SECOND, calendar.getActualMinimum(Calendar.SECOND));
			calendar.set(Calendar.MILLISECOND, calendar.getActualMinimum(Calendar.MILLISECOND));
			return calendar.getTimeInMillis();
		}
		
		
		
		/**
		 * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone. Unparseable text makes
		 * StringToDate return null, and getTime then throws NullPointerException.
		 */
		public static long StringToUTC(String date){
	           Date da = StringToDate(date);
	           return da.getTime();
	    }
		

	    /**
	     * Same truncation to local midnight as the long overload; for these fields getMinimum and
	     * getActualMinimum agree.
	     */
	    public static long getFristMillisecondInDay(PedometerRecord data) {
	        long time = data.measurementDate.getTime();
	        Calendar calendar = Calendar.getInstance();
	        calendar.setTimeInMillis(time);
	        calendar.set(Calendar.HOUR_OF_DAY, calendar.getMinimum(Calendar.HOUR_OF_DAY));
	        calendar.set(Calendar.MINUTE, calendar.getMinimum(Calendar.MINUTE));
	        calendar.set(Calendar.SECOND, calendar.getMinimum(Calendar.SECOND));
	        calendar.set(Calendar.MILLISECOND, calendar.getMinimum(Calendar.MILLISECOND));
	        return calendar.getTimeInMillis();
	    }
	    
	    /**
	     * On unparseable text the stack trace is printed, the date stays null and setTime throws
	     * NullPointerException; the same holds for the other string-parsing helpers below.
	     */
	    public static long getFristMillisecondInDay(String date) {
	    	SimpleDateFormat fo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    	Date da = null;
			try {
				da = fo.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
	        Calendar calendar = Calendar.getInstance();
	        calendar.setTime(da);
	        calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMinimum(Calendar.HOUR_OF_DAY));
	        calendar.set(Calendar.MINUTE, calendar.getActualMinimum(Calendar.MINUTE));
	        calendar.set(Calendar.SECOND, calendar.getActualMinimum(Calendar.SECOND));
	        calendar.set(Calendar.MILLISECOND, calendar.getActualMinimum(Calendar.MILLISECOND));
	        return calendar.getTimeInMillis();
	    }
		
		
		/**
		 * Returns null instead of throwing when the text does not match "yyyy-MM-dd HH:mm:ss".
		 */
		public static Date StringToDate(String string){
	        SimpleDateFormat format   =   new   SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
	        Date date = null;
	        try {
	            date = format.parse(string);
	        } catch (ParseException e) {
	            e.printStackTrace();
	        }
	        return date;
	    }	
		
		
		/**
		 * 获取指定日期时间戳的当日的最后一毫秒
		 * @param date
		 * @return
		 */
		public static long getLastMillisecondInDay(String date){
			// Sets 23:59:59.999 on the parsed day in the default time zone.
			SimpleDateFormat fo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    	Date da = null;
			try {
				da = fo.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
	        Calendar calendar = Calendar.getInstance();
	        calendar.setTime(da);
	        calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMaximum(Calendar.HOUR_OF_DAY));
	        calendar.set(Calendar.MINUTE, calendar.getActualMaximum(Calendar.MINUTE));
	        calendar.set(Calendar.SECOND, calendar.getActualMaximum(Calendar.SECOND));
	        calendar.set(Calendar.MILLISECOND, calendar.getActualMaximum(Calendar.MILLISECOND));
	        return calendar.getTimeInMillis();
		}
		
		/**
		 * 获取时间戳对应一周的第一毫秒的时间戳
		 * @param date
		 * @return
		 */
	    public static long getFristMillisecondInWeek(String date) {
	    	// Same week start as the long overload, computed from parsed text.
	    	SimpleDateFormat fo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    	Date da = null;
			try {
				da = fo.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
	        Calendar calendar = Calendar.getInstance();
	        calendar.setTime(da);
	        calendar.set(Calendar.DAY_OF_WEEK, calendar.getActualMinimum(Calendar.DAY_OF_WEEK));
	        calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMinimum(Calendar.HOUR_OF_DAY));
	        calendar.set(Calendar.MINUTE, calendar.getActualMinimum(Calendar.MINUTE));
	        calendar.set(Calendar.SECOND, calendar.getActualMinimum(Calendar.SECOND));
	        calendar.set(Calendar.MILLISECOND, calendar.getActualMinimum(Calendar.MILLISECOND));
	        return calendar.getTimeInMillis();
	    }
	    
	    
		/**
		 * 获取时间戳对应一周的最后一毫秒的时间戳
		 * @param date
		 * @return
		 */
	    public static long getLastMillisecondInWeek(String date) {
	    	// DAY_OF_WEEK's maximum is SATURDAY, and the time is set to 23:59:59.999 within the
	    	// week Calendar resolves from the default locale.
	    	SimpleDateFormat fo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    	Date da = null;
			try {
				da = fo.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
	        Calendar calendar = Calendar.getInstance();
	        calendar.setTime(da);
	        calendar.set(Calendar.DAY_OF_WEEK, calendar.getActualMaximum(Calendar.DAY_OF_WEEK));
	        calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMaximum(Calendar.HOUR_OF_DAY));
	        calendar.set(Calendar.MINUTE, calendar.getActualMaximum(Calendar.MINUTE));
	        calendar.set(Calendar.SECOND, calendar.getActualMaximum(Calendar.SECOND));
	        calendar.set(Calendar.MILLISECOND, calendar.getActualMaximum(Calendar.MILLISECOND));
	        return calendar.getTimeInMillis();
	    }
	    
		/**
		 * 获取时间戳对应月的第一毫秒的时间戳
		 * @param date
		 * @return
		 */
	    public static long getFristMillisecondInMonth(String date) {
	    	// Day 1 at 00:00:00.000 of the parsed month.
	    	SimpleDateFormat fo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    	Date da = null;
			try {
				da = fo.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
	        Calendar calendar = Calendar.getInstance();
	        calendar.setTime(da);
	        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
	        calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMinimum(Calendar.HOUR_OF_DAY));
	        calendar.set(Calendar.MINUTE, calendar.getActualMinimum(Calendar.MINUTE));
	        calendar.set(Calendar.SECOND, calendar.getActualMinimum(Calendar.SECOND));
	        calendar.set(Calendar.MILLISECOND, calendar.getActualMinimum(Calendar.MILLISECOND));
	        return calendar.getTimeInMillis();
	    }
	    
		/**
		 * 获取时间戳对应月的最后一毫秒的时间戳
		 * @param date
		 * @return
		 */
	    public static long getLastMillisecondInMonth(String date) {
	    	SimpleDateFormat fo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    	Date da = null;
			try {
				da = fo.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
	        // getActualMaximum of DAY_OF_MONTH follows the month's length, so the result is the
	        // 28th, 29th, 30th or 31st at 23:59:59.999.
	        Calendar calendar = GregorianCalendar.getInstance();
	        calendar.setTime(da);
	        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	        calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMaximum(Calendar.HOUR_OF_DAY));
	        calendar.set(Calendar.MINUTE, calendar.getActualMaximum(Calendar.MINUTE));
	        calendar.set(Calendar.SECOND, calendar.getActualMaximum(Calendar.SECOND));
	        calendar.set(Calendar.MILLISECOND, calendar.getActualMaximum(Calendar.MILLISECOND));
	        return calendar.getTimeInMillis();
	    }
	    
	    /**
	     * Sets the day's last millisecond, 23:59:59.999, from the record's measurementDate.
	     */
	    public static long getLastMillisecondInDay(PedometerRecord data) {
	        long time = data.measurementDate.getTime();
	        Calendar calendar = Calendar.getInstance();
	        calendar.setTimeInMillis(time);
	        calendar.set(Calendar.HOUR_OF_DAY, calendar.getMaximum(Calendar.HOUR_OF_DAY));
	        calendar.set(Calendar.MINUTE, calendar.getMaximum(Calendar.MINUTE));
	        calendar.set(Calendar.SECOND, calendar.getMaximum(Calendar.SECOND));
	        calendar.set(Calendar.MILLISECOND, calendar.getMaximum(Calendar.MILLISECOND));
	        return calendar.getTimeInMillis();
	    }

	    /**
	     * Keeps the hour and clears minutes, seconds and milliseconds, so 07:34:59 becomes
	     * 07:00:00.000.
	     */
	    public static long getFristMillisecondInhour(PedometerRecord data) {
	        long time = data.measurementDate.getTime();
	        Calendar calendar = Calendar.getInstance();
	        calendar.setTimeInMillis(time);
	        calendar.set(Calendar.MINUTE, calendar.getMinimum(Calendar.MINUTE));
	        calendar.set(Calendar.SECOND, calendar.getMinimum(Calendar.SECOND));
	        calendar.set(Calendar.MILLISECOND, calendar.getMinimum(Calendar.MILLISECOND));
	        return calendar.getTimeInMillis();
	    }

	    /**
	     * Keeps the hour and sets 59:59.999, so 07:34:59 becomes 07:59:59.999.
	     */
	    public static long getLastMillisecondInhour(PedometerRecord data) {
	        long time = data.measurementDate.getTime();
	        Calendar calendar = Calendar.getInstance();
	        calendar.setTimeInMillis(time);
	        calendar.set(Calendar.MINUTE, calendar.getMaximum(Calendar.MINUTE));
	        calendar.set(Calendar.SECOND, calendar.getMaximum(Calendar.SECOND));
	        calendar.set(Calendar.MILLISECOND, calendar.getMaximum(Calendar.MILLISECOND));
	        return calendar.getTimeInMillis();
	    }

	    /**
	     * 判断PedometerData集合中的两个对象是不是在一个小时内
	     *
	     * @param data1
	     * @param data2
	     * @return
	     */
	    public static boolean isInAnHour(PedometerRecord data1, PedometerRecord data2) {
	        // Either record null gives false. Both times are first cut to the start of their hour,
	        // so the test compares clock hours rather than the real distance: 07:59 and 08:01 are
	        // two minutes apart but give false.
	        boolean b = false;
	        if (data1 != null && data2 != null) {
	            long time1 = getFristMillisecondInhour(data1);

	            long time2 = getFristMillisecondInhour(data2);
	            long value = 0;
	            if (time2 > time1) {
	                value = time2 - time1;
	            }
	            if (time2 < time1) {
	                value = time1 - time2;
	            }
	            // Hour starts are normally a whole hour or more apart, so in practice only records
	            // in the same clock hour pass.
	            if (time2 == time1 || value < 60 * 60 * 1000) {
	                b = true;
	            }
	        }
	        return b;
	    }

	    public static long getFristMillisecondInWeek(PedometerRecord data) {
	        long timeMillisecond = data.measurementDate.getTime();
	        Calendar calendar = Calendar.getInstance();
	        calendar.setTimeInMillis(timeMillisecond);
	        // getMinimum(DAY_OF_WEEK) is SUNDAY, so this matches the long overload's week start.
	        calendar.set(Calendar.DAY_OF_WEEK, calendar.getMinimum(Calendar.DAY_OF_WEEK));
	        calendar.set(Calendar.HOUR_OF_DAY, calendar.getMinimum(Calendar.HOUR_OF_DAY));
	        calendar.set(Calendar.MINUTE, calendar.getMinimum(Calendar.MINUTE));
	        calendar.set(Calendar.SECOND, calendar.getMinimum(Calendar.SECOND));
	        calendar.set(Calendar.MILLISECOND, calendar.getMinimum(Calendar.MILLISECOND));
	        return calendar.getTimeInMillis();
	    }
	    
	    /**
	     * getMinimum(DAY_OF_MONTH) is 1, so the result is midnight on the first of the month.
	     */
	    public static long getFristMillisecondInMonth(PedometerRecord data) {
	        long timeMillisecond = data.measurementDate.getTime();
	        Calendar calendar = Calendar.getInstance();
	        calendar.setTimeInMillis(timeMillisecond);
	        calendar.set(Calendar.DAY_OF_MONTH, calendar.getMinimum(Calendar.DAY_OF_MONTH));
	        calendar.set(Calendar.HOUR_OF_DAY, calendar.getMinimum(Calendar.HOUR_OF_DAY));
	        calendar.set(Calendar.MINUTE, calendar.getMinimum(Calendar.MINUTE));
	        calendar.set(Calendar.SECOND, calendar.getMinimum(Calendar.SECOND));
	        calendar.set(Calendar.MILLISECOND, calendar.getMinimum(Calendar.MILLISECOND));
	        return calendar.getTimeInMillis();
	    }

	    /**
	     * 判断PedometerData集合中的两个对象是不是在一天内
	     *
	     * @param data1
	     * @param data2
	     * @return
	     */
	    public static boolean isInAnDay(PedometerRecord data1, PedometerRecord data2) {
	        // Either record null gives false; otherwise both local midnights are compared, with
	        // any difference under 24 hours also counted as the same day.
	        boolean b = false;
	        if (data1 != null && data2 != null) {
	            long time1 = getFristMillisecondInDay(data1);
	            long time2 = getFristMillisecondInDay(data2);
	            long value = 0;
	            if (time2 > time1) {
	                value = time2 - time1;
	            }
	            if (time2 < time1) {
	                value = time1 - time2;
	            }
	            if (time2 == time1 || value < 24 * 60 * 60 * 1000) {
	                b = true;
	            }
	        }
	        return b;
	    }

        /**
         * 检测该数据时间是不是为".4:59"或是".9:59"的格式
         *
         * @param date
         * @return
         */
		public static boolean checkTimeFormat(String date) {
			// Unparseable text makes StringToDate return null, which throws NullPointerException
			// in setTime.
			boolean flag = false;
			Date tmpDate = StringToDate(date);
			Calendar tmpCalendar = Calendar.getInstance();
			tmpCalendar.setTime(tmpDate);
			// Field numbers 12 and 13 are Calendar.MINUTE and Calendar.SECOND.
			int minute = tmpCalendar.get(12);
			int second = tmpCalendar.get(13);
			// Accepts only slot-end times: 10:24:59 and 10:29:59 pass, while 10:25:59 and 10:24:58
			// do not.
			if ((minute % 10 == 4 || minute % 10 == 9) && second == 59) {
				flag = true;
			}
			return flag;
		}
		
		
		public static String addFiveMinute(String date){
			// Parses, adds five minutes and formats again, so 12:55:00 becomes 13:00:00, carrying
			// into the next hour or day as needed.
			long time = StringToDate(date).getTime() + 5 * 60 * 1000;
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
		}
		
		/**
		 * 判断两个时间是否在一个week内
		 * @param data1
		 * @param data2
		 * @return
		 */
		public static boolean isInSameWeek(PedometerRecord data1,PedometerRecord data2){
			// True when both records reduce to the same week start.
			long time1 = getFristMillisecondInWeek(data1);
			long time2 = getFristMillisecondInWeek(data2);
			return time1 == time2 ? true : false;
		}
		
		/**
		 * 判断两个时间是否在一个month内
		 * @param data1
		 * @param data2
		 * @return
		 */
		public static boolean isInSameMonth(PedometerRecord data1,PedometerRecord data2){
			// True when both records reduce to the same first millisecond of the month.
			long time1 = getFristMillisecondInMonth(data1);
			long time2 = getFristMillisecondInMonth(data2);
			return time1 == time2 ? true : false;
		}
		
		/**
		 * 判断两个时间是否在同一天内
		 * @param data1
		 * @param data2
		 * @return
		 */
		public static boolean isInSameDay(PedometerRecord data1,PedometerRecord data2){
			// True when both records fall on the same local calendar day.
			long time1 = getFristMillisecondInDay(data1);
			long time2 = getFristMillisecondInDay(data2);
			return time1 == time2 ? true : false;
		}
		
		private static long getLastMillisecondInWeek(PedometerRecord data) {
	        long timeMillisecond = data.measurementDate.getTime();
	        Calendar calendar = Calendar.getInstance();
	        calendar.setTimeInMillis(timeMillisecond);
	        calendar.set(Calendar.DAY_OF_WEEK, calendar.getMaximum(Calendar.DAY_OF_WEEK));
	        calendar.set(Calendar.HOUR_OF_DAY, calendar.getMaximum(Calendar.HOUR_OF_DAY));
	        calendar.set(Calendar.MINUTE, calendar.getMaximum(Calendar.MINUTE));
	        calendar.set(Calendar.SECOND, calendar.getMaximum(Calendar.SECOND));
	        calendar.set(Calendar.MILLISECOND, calendar.getMaximum(Calendar.MILLISECOND));
	        return calendar.getTimeInMillis();
	    }
	    
	    private static long getLastMillisecondInMonth(PedometerRecord data) {
	        long timeMillisecond = data.measurementDate.getTime();
	        Calendar calendar = Calendar.getInstance();
	        calendar.setTimeInMillis(timeMillisecond);
	        calendar.set(Calendar.DAY_OF_MONTH, calendar.getMaximum(Calendar.DAY_OF_MONTH));
	        calendar.set(Calendar.HOUR_OF_DAY, calendar.getMaximum(Calendar.HOUR_OF_DAY));
	        calendar.set(Calendar.MINUTE, calendar.getMaximum(Calendar.MINUTE));
	        calendar.set(Calendar.SECOND, calendar.getMaximum(Calendar.SECOND));
	        calendar.set(Calendar.MILLISECOND, calendar.getMaximum(Calendar.MILLISECOND));
	        return calendar.getTimeInMillis();
	    }
	    
		public static String decreaseFiveMinute(String date){
			// Parses, subtracts five minutes and formats again, so 13:00:00 becomes 12:55:00.
			long time = StringToDate(date).getTime() - 5 * 60 * 1000;
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
		}
		
		/**
		 * 将UTC时间戳转换成本地时间
		 * @param timestamp 
		 * @return
		 */
		public static String date(long timestamp) {
			// Formats the epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in the default time zone.
			SimpleDateFormat fo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return fo.format(new Date(timestamp));
		}

    }


}
