/*
 * Stores and reads blood pressure records and their day, week and month statistics in the local
 * database through DataFactory. Queries are built either as raw SQL with member ids or device
 * serials escaped by escapeSql, or as DataFactory query templates with argument arrays. Saving a
 * record goes through syncBPRecord: it replaces the row, updates the three period statistics
 * incrementally, then passes a sync message and a completion notice to DevicePluginManager.
 * handleBPRStat and refreshBprStat rebuild statistics for batches, grouping records by period with
 * a selection sort that empties the list it is given.
 */
package com.calrovia.platform.plugin.bloodpressure;

import android.content.Context;
import android.database.Cursor;

import com.calrovia.platform.database.DataFactory;
import com.calrovia.platform.database.bean.BPRStat;
import com.calrovia.platform.database.bean.BPRecord;
import com.calrovia.platform.database.bean.HeightRecord;
import com.calrovia.platform.database.bean.PedometerRecord;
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

/**
 * 血压数据管理类
 */

public class BloodPressureDataManager extends DeviceDataManager {

	/**
	 * Database and plugin-manager handles are all taken from the manager passed to the
	 * constructor; with a null manager all three stay null, and the save and sync paths
	 * dereference mDataFactory and mDevicePluginManager.
	 */
	private DataFactory mDataFactory;

	private DevicePluginManager mDevicePluginManager;

	private Context myContext;

	/**
	 * Most query methods call DataFactory.getInstance(myContext) again instead of using
	 * mDataFactory, so they depend only on myContext being set here.
	 */
	public BloodPressureDataManager(DevicePluginManager anManager) {
		super();

		if (anManager != null) {
			myContext = anManager.getContext();
			mDataFactory = DataFactory.getInstance(myContext);
			mDevicePluginManager = anManager;
		}
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote so the value can sit inside a '...' SQL literal, e.g. a'b
		// becomes a''b; null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	// 获取血压数目
	public int getBPRecordNum(String mmeberId) {

		int num = 0;

		// A null or empty member id returns 0 without touching the database.
		if (mmeberId == null || mmeberId.length() == 0) {
			return num;
		}

		DataFactory mDataFactory = DataFactory.getInstance(myContext);
		num = mDataFactory.getCount(BPRecord.class, "  deleted = 0 and  memberId = '?'", new String[] { mmeberId });

		return num;
	}

	/**
	 * 获取个人血压首次值
	 */
	public BPRecord getFirstBPRByMemberId(String mmeberId) {
		BPRecord bpr = null;

		if (mmeberId == null || mmeberId.length() == 0) {
			return bpr;
		}
		// Ascending order with limit 0,1 yields at most one row, the earliest measurement, so the
		// loop below runs at most once and null means no live record.
		String sql = "SELECT * from " + BPRecord.class.getSimpleName() + " where deleted=0 and  memberId = '" + escapeSql(mmeberId)
				+ "' order by measurementDate asc limit 0,1";

		Cursor cursor = DataFactory.getInstance(myContext).query(sql);

		if (cursor != null) {

			while (cursor.moveToNext()) {

				bpr = BPRecord.parse(cursor);

			}
			cursor.close();
		}

		return bpr;
	}

	/**
	 * 获取个人血压最新值
	 */
	public BPRecord getLastBPRByMemberId(String mmeberId) {
		BPRecord bpr = null;

		if (mmeberId == null || mmeberId.length() == 0) {
			return bpr;
		}

		// The measurementDate <= now bound leaves out records dated in the future, so the newest
		// record that is not in the future is returned; the comparison uses the text written by
		// the shared dateFormater.
		String sql = "SELECT * from " + BPRecord.class.getSimpleName() + " where deleted=0 and  memberId = '" + escapeSql(mmeberId)
				+ "' and measurementDate  <='" + dateFormater.format(new Date()) + "' order by measurementDate desc limit 0,1";

		Cursor cursor = DataFactory.getInstance(myContext).query(sql);

		if (cursor != null) {

			while (cursor.moveToNext()) {

				bpr = BPRecord.parse(cursor);

			}
			cursor.close();
		}

		return bpr;
	}

	// 根据设备sn获取最新值
	public BPRecord getLastBPRByDeviceSn(String sn) {
		BPRecord bpr = null;

		if (sn == null || sn.length() == 0) {
			return bpr;
		}

		// Same lookup as the member version but keyed on the device serial, so records from one
		// device are found whichever member they belong to.
		String sql = "SELECT * from " + BPRecord.class.getSimpleName() + " where deleted=0 and  deviceSn = '" + escapeSql(sn) + "' and measurementDate  <='"
				+ dateFormater.format(new Date()) + "' order by measurementDate desc limit 0,1";

		Cursor cursor = DataFactory.getInstance(myContext).query(sql);

		if (cursor != null) {

			while (cursor.moveToNext()) {

				bpr = BPRecord.parse(cursor);

			}
			cursor.close();
		}

		return bpr;
	}

	/**
	 * 获取开始到结束时间的数据集
	 */
	@Deprecated
	public List<BPRecord> getBPRListByTime(String mmeberId, long beginTs, long endTs) {
		List<BPRecord> result = null;

		if (mmeberId == null || mmeberId.length() == 0) {
			return result;
		}

		result = new ArrayList<BPRecord>();

		// Each bound is moved outward by one millisecond before formatting so the strict > and <
		// can include the endpoints, e.g. beginTs 1000 is written as the formatted 999; a beginTs
		// of 0 stays at the epoch instead of going to -1.
		String sql = "SELECT * from " + BPRecord.class.getSimpleName() + " where deleted= 0 and " + "measurementDate > '" + dateFormater.format(new Date(beginTs == 0 ? 0 : beginTs - 1)) + "' and measurementDate < '"
				+ dateFormater.format(new Date(endTs + 1)) + "' " + (mmeberId == null ? "" : " and memberId ='" + escapeSql(mmeberId) + "'") + " order by measurementDate desc";

		Cursor cursor = DataFactory.getInstance(myContext).query(sql);

		if (cursor != null) {

			while (cursor.moveToNext()) {

				BPRecord bpr = BPRecord.parse(cursor);
				result.add(bpr);
			}
			cursor.close();
		}

		// An empty ArrayList means no matches, while null is returned only for a missing member
		// id.
		return result;
	}

	/**
	 * 分页获取血压记录
	 */
	public List<BPRecord> getBPRList(String mmeberId, int load_result_max, int offeset) {
		List<BPRecord> list = null;

		try {
			String sqlAfter = "";

			// The first argument fills the member id, then offset and page size fill limit ?,?;
			// newest records come first, so offset 20 with max 10 gives the 21st to 30th newest.
			sqlAfter = " memberId ='?' AND deleted = 0  order by measurementDate desc limit ?,?";

			list = DataFactory.getInstance(myContext).query(BPRecord.class, sqlAfter, new String[] { mmeberId, String.valueOf(offeset), String.valueOf(load_result_max) });

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Any exception is printed and null is returned, so callers must handle null as well as an
		// empty list.
		return list;

	}

	/**
	 * 获取某段时间的统计数据
	 */
	@Deprecated
	public BPRStat getBPRStat(String mmeberId, long beginTs, long endTs) {
		BPRStat result = null;

		if (mmeberId == null || mmeberId.length() == 0) {
			return result;
		}

		List<BPRecord> bprs = getBPRListByTime(mmeberId, beginTs, endTs);

		// Category -1 marks this as an ad hoc range total rather than a day, week or month row.
		result = new BPRStat(mmeberId, bprs, -1);

		return result;
	}

	/**
	 * 通过查询本地的数据库，从仅有accountid的血压数据中区分出来哪些是没有读过的数据。
	 */
	@Deprecated
	public List<BPRecord> getNoReadBPRListA(String accountId) {
		List<BPRecord> result = null;

		if (accountId == null || accountId.length() == 0 || accountId.equals("")) {
			return result;

		}

		try {
			// Only unread (hadRead 0) and live rows match; a non-empty result is then ordered by
			// DataCompare.
			result = DataFactory.getInstance(myContext).query(BPRecord.class, " accountId='?' and hadRead=? and deleted=?", new String[] { accountId, "0", "0" });
			if (result != null && result.size() != 0) {

				DataCompare c = new DataCompare();

				Collections.sort(result, c);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	// 通过设备ID来查询本地的没有读取的数据
	@Deprecated
	public List<BPRecord> getNoReadBPRListD(String deviceId) {
		List<BPRecord> result = null;

		if (deviceId == null || deviceId.length() == 0 || deviceId.equals("")) {

			return result;
		}

		try {

			// Same selection as the account version, keyed on the device id.
			result = DataFactory.getInstance(myContext).query(BPRecord.class, " deviceId='?' and hadRead=? and deleted=?", new String[] { deviceId, "0", "0" });
			if (result != null && result.size() != 0) {

				DataCompare c = new DataCompare();

				Collections.sort(result, c);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	public List<BPRecord> getNoBindBPR(String accountId) {

		List<BPRecord> result = null;

		try {
			// An empty memberId string marks records that have an account but no member yet;
			// deleted is compared as the text '0' here.
			result = DataFactory.getInstance(myContext).query(BPRecord.class, " accountId='?' and memberId='' and deleted='0'",
					new String[] { accountId });

			if (result != null && result.size() != 0) {

				DataCompare c = new DataCompare();

				Collections.sort(result, c);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * 按照指定的类型和时间，返回一组统计数据
	 */
	@Deprecated
	public List<BPRStat> getBPRStats(String mmeberId, int TsType, long beginTs, long endTs) {
		List<BPRStat> result = new ArrayList<BPRStat>();
		TimePointer[] array = null;
		// TsType 1, 2 and 3 split the range into days, weeks and months; any other value leaves
		// array null.
		if (TsType == 1)
			array = TimeUtil.getTimePointerArrayByDay(beginTs, endTs);
		if (TsType == 2)
			array = TimeUtil.getTimePointerArrayByWeek(beginTs, endTs);
		if (TsType == 3)
			array = TimeUtil.getTimePointerArrayByMonth(beginTs, endTs);

		for (TimePointer item : array) {
			long beginTs_ = item.startTimeMillis;
			long endTs_ = item.endTimeMillis;

			BPRStat bprStat = getBPRStat(mmeberId, beginTs_, endTs_);

			if (TsType == 0) {
				bprStat.marTime = TimeUtil.getFirstSecondInHours(beginTs_);
				bprStat.category = 0;
			}

			if (TsType == 1) {
				bprStat.marTime = TimeUtil.getFirstSecondInDay(beginTs_);
				bprStat.category = 1;
			}

			if (TsType == 2) {
				bprStat.marTime = TimeUtil.getFirstSecondInWeek(beginTs_);
				bprStat.category = 2;
			}

			if (TsType == 3) {
				bprStat.marTime = TimeUtil.getFirstSecondInMonth(beginTs_);
				bprStat.category = 3;
			}

			// The id joins category, period start and member, e.g. member m1, category 2, marTime
			// 500 gives C2T500m1, so each member and period has one key.
			bprStat.id = "C" + bprStat.category + "T" + bprStat.marTime + bprStat.memberId;

			result.add(bprStat);

		}

		return result;
	}

	// 从stat table 中读取统计数据

	public List<BPRStat> getBPRStatDay(long curTs, long endTs, String mmeberId) {
		List<BPRStat> result = null;

		// Null and empty member ids return null; otherwise an empty list means no stored stats.
		if (mmeberId == null || mmeberId.equals("") || (mmeberId != null && mmeberId.length() == 0)) {
			return result;
		}

		result = new ArrayList<BPRStat>();

		// Category 1 selects daily rows; both marTime bounds are inclusive and results run oldest
		// first.
		String sql = "SELECT * from  " + BPRStat.class.getSimpleName() + " where " + (mmeberId == null ? "" : " memberId ='" + escapeSql(mmeberId) + "' and ") + "  category = "
				+ 1 + " and marTime >=  " + curTs + " and marTime <= " + endTs + " order by marTime asc";

		Cursor cursor = DataFactory.getInstance(myContext).query(sql);

		if (cursor != null) {

			while (cursor.moveToNext()) {

				BPRStat bpr = BPRStat.parse(cursor);
				// Rows that BPRStat.parse cannot turn into an object are skipped rather than added
				// as null.
				if (bpr != null)
					result.add(bpr);

			}
			cursor.close();
		}

		return result;
	}

	public List<BPRStat> getBPRStatWEEK(long curTs, long endTs, String mmeberId) {
		List<BPRStat> result = null;

		if (mmeberId == null || mmeberId.equals("") || (mmeberId != null && mmeberId.length() == 0)) {
			return result;
		}

		result = new ArrayList<BPRStat>();

		// Category 2 selects weekly rows, otherwise identical to the daily query.
		String sql = "SELECT * from  " + BPRStat.class.getSimpleName() + " where " + (mmeberId == null ? "" : " memberId ='" + escapeSql(mmeberId) + "' and ") + "  category = "
				+ 2 + " and marTime >=  " + curTs + " and marTime <= " + endTs + " order by marTime asc";

		Cursor cursor = DataFactory.getInstance(myContext).query(sql);

		if (cursor != null) {

			while (cursor.moveToNext()) {

				BPRStat bpr = BPRStat.parse(cursor);
				if (bpr != null)
					result.add(bpr);

			}
			cursor.close();
		}

		return result;
	}

	/**
	 * 根据月查询统计数据
	 */
	public List<BPRStat> getBPRStatMonth(long curTs, long endTs, String mmeberId) {

		List<BPRStat> result = null;

		if (mmeberId == null || mmeberId.equals("") || (mmeberId != null && mmeberId.length() == 0)) {
			return result;
		}

		result = new ArrayList<BPRStat>();

		// Category 3 selects monthly rows, otherwise identical to the daily query.
		String sql = "SELECT * from  " + BPRStat.class.getSimpleName() + " where " + (mmeberId == null ? "" : " memberId ='" + escapeSql(mmeberId) + "' and ") + "  category = "
				+ 3 + " and marTime >=  " + curTs + " and marTime <= " + endTs + " order by marTime asc";

		Cursor cursor = DataFactory.getInstance(myContext).query(sql);

		if (cursor != null) {

			while (cursor.moveToNext()) {

				BPRStat bpr = BPRStat.parse(cursor);
				if (bpr != null)
					result.add(bpr);

			}
			cursor.close();
		}

		return result;
	}

	public Map<String, List<BPRecord>> BPRecordListByMemberId(List<BPRecord> list) {

		Map<String, List<BPRecord>> maps = new HashMap<String, List<BPRecord>>();
		List<BPRecord> mlist = new ArrayList<BPRecord>();

		Set<String> set = new HashSet<String>();

		// Groups records by memberId in input order; the set mirrors the map keys, so the first
		// record for a member creates its list and later ones append to it. A null memberId is
		// grouped under the null key.
		for (BPRecord bpr : list) {

			if (set.contains(bpr.memberId)) {

				List<BPRecord> tmp = maps.get(bpr.memberId);
				tmp.add(bpr);
				maps.put(bpr.memberId, tmp);

			} else {

				set.add(bpr.memberId);

				List<BPRecord> tmp = new ArrayList<BPRecord>();
				tmp.add(bpr);

				maps.put(bpr.memberId, tmp);
			}

		}

		return maps;

	}

	public Map<String, List<HeightRecord>> HeightRecordListByMemberId(List<HeightRecord> list) {

		Map<String, List<HeightRecord>> maps = new HashMap<String, List<HeightRecord>>();
		List<HeightRecord> mlist = new ArrayList<HeightRecord>();

		Set<String> set = new HashSet<String>();

		// Same grouping as for blood pressure records, applied to height records.
		for (HeightRecord bpr : list) {

			if (set.contains(bpr.memberId)) {

				List<HeightRecord> tmp = maps.get(bpr.memberId);
				tmp.add(bpr);
				maps.put(bpr.memberId, tmp);

			} else {

				set.add(bpr.memberId);

				List<HeightRecord> tmp = new ArrayList<HeightRecord>();
				tmp.add(bpr);

				maps.put(bpr.memberId, tmp);
			}

		}

		return maps;

	}

	public Map<String, List<PedometerRecord>> PedByMemberId(List<PedometerRecord> list) {

		Map<String, List<PedometerRecord>> maps = new HashMap<String, List<PedometerRecord>>();
		List<PedometerRecord> mlist = new ArrayList<PedometerRecord>();

		Set<String> set = new HashSet<String>();

		// Same grouping as for blood pressure records, applied to pedometer records.
		for (PedometerRecord bpr : list) {

			if (set.contains(bpr.memberId)) {

				List<PedometerRecord> tmp = maps.get(bpr.memberId);
				tmp.add(bpr);
				maps.put(bpr.memberId, tmp);

			} else {

				set.add(bpr.memberId);

				List<PedometerRecord> tmp = new ArrayList<PedometerRecord>();
				tmp.add(bpr);

				maps.put(bpr.memberId, tmp);
			}

		}

		return maps;

	}

	@Deprecated
	public void weightedStatisticalForBPR(BPRecord bpr, int arithmetic) { // 血压数据统计
																			// 遍历统计一天的数据，再统计一周，月；另一种就是直接累加

		long measurementTs = 0;
		// A record without a date is treated as time 0, so it lands in the epoch day, week and
		// month buckets.
		if (bpr.measurementDate != null)
			measurementTs = bpr.measurementDate.getTime();

		// Looks up the stored stat for the record's day (1), week (2) and month (3); where none
		// exists a new one is built from the record alone.
		BPRStat bprStat_1 = getBPRStatsByTime(bpr.memberId, measurementTs, 1);
		BPRStat bprStat_2 = getBPRStatsByTime(bpr.memberId, measurementTs, 2);
		BPRStat bprStat_3 = getBPRStatsByTime(bpr.memberId, measurementTs, 3);

		if (bprStat_1 != null)
			bprStat_1 = bprStat_1.weighting(bpr, arithmetic);
		else
			bprStat_1 = new BPRStat(bpr, 1);

		if (bprStat_2 != null)
			bprStat_2 = bprStat_2.weighting(bpr, arithmetic);
		else
			bprStat_2 = new BPRStat(bpr, 2);

		if (bprStat_3 != null)
			bprStat_3 = bprStat_3.weighting(bpr, arithmetic);
		else
			bprStat_3 = new BPRStat(bpr, 3);

		// With arithmetic 1 the raw records of each period are fetched again, and a stat is
		// deleted when its period has no live records or its count or average heart rate is 0;
		// otherwise it is replaced.
		if (arithmetic == 1) { // 遍历方式

			long day = TimeUtil.getFirstSecondInDay(bprStat_1.marTime);
			long week = TimeUtil.getFirstSecondInWeek(bprStat_2.marTime);
			long month = TimeUtil.getFirstSecondInMonth(bprStat_3.marTime);

			long day_end = TimeUtil.getLastSecondInDay(bprStat_1.marTime);
			long week_end = TimeUtil.getLastSecondInWeek(bprStat_2.marTime);
			long month_end = TimeUtil.getLastSecondInMonth(bprStat_3.marTime);

			List<BPRecord> item_1 = getBPRListByTime(bprStat_1.memberId, day, day_end);
			List<BPRecord> item_2 = getBPRListByTime(bprStat_2.memberId, week, week_end);
			List<BPRecord> item_3 = getBPRListByTime(bprStat_3.memberId, month, month_end);

			try {

				if (item_1 == null || item_1.size() == 0 || bprStat_1.statCount == 0 || bprStat_1.avgHheartRate == 0)
					DataFactory.getInstance(myContext).delete(BPRStat.class, " id = ? ", new String[] { bprStat_1.id });
				else
					DataFactory.getInstance(myContext).replace(bprStat_1);

				if (item_2 == null || item_2.size() == 0 || bprStat_2.statCount == 0 || bprStat_2.avgHheartRate == 0)
					DataFactory.getInstance(myContext).delete(BPRStat.class, " id = ? ", new String[] { bprStat_2.id });
				else
					DataFactory.getInstance(myContext).replace(bprStat_2);

				if (item_3 == null || item_3.size() == 0 || bprStat_3.statCount == 0 || bprStat_3.avgHheartRate == 0)
					DataFactory.getInstance(myContext).delete(BPRStat.class, " id = ? ", new String[] { bprStat_3.id });
				else
					DataFactory.getInstance(myContext).replace(bprStat_3);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// With any other arithmetic value the three combined stats are written back without
			// checking the raw records.
			try {

				// 累加
				DataFactory.getInstance(myContext).replace(bprStat_1);
				DataFactory.getInstance(myContext).replace(bprStat_2);
				DataFactory.getInstance(myContext).replace(bprStat_3);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
	
	/*
	 * 添加或者更新某一段记录的统计
	 */
	public void handleBPRStat(List<BPRecord> bprlist) {
		/*
		 * (1)如果原来数据库有bpr数据，先执行减法
		 */
		if (bprlist == null || bprlist.size() == 0)
			return;

		// For each incoming record whose id already exists as a live row, the stored copy is
		// applied with arithmetic 1 before the new values are added, so figures from the previous
		// version of the record are reconciled with its period first.
		for (BPRecord bpr : bprlist) {

			BPRecord bpr_ = null;

			try {

				bpr_ = (BPRecord) DataFactory.getInstance(myContext).getEntity(BPRecord.class, " id = '?' and deleted = ? ", new String[] { bpr.id, "0" });

			} catch (Exception e) {

				e.printStackTrace();
			}

			if (bpr_ != null) {

				weightedStatisticalForBPR(bpr_, 1);

			}

		}
		/*
		 * (2) 执行加法
		 */

		if (bprlist.size() == 1) {

			// A single record takes the per-record path with arithmetic 0; the batch grouping
			// methods only run for two or more records.
			BPRecord bpr = bprlist.get(0);
			weightedStatisticalForBPR(bpr, 0);

		} else {

			List<BPRStat> list = new ArrayList<BPRStat>();// 合并结果

			// Each grouping method empties the list it is given through sortBPRecordBytime, so
			// every period level gets its own copy of the input.
			List<BPRecord> listDay = new ArrayList<BPRecord>();
			List<BPRecord> listWeek = new ArrayList<BPRecord>();
			List<BPRecord> listMonth = new ArrayList<BPRecord>();
			listDay.addAll(bprlist);
			listWeek.addAll(bprlist);
			listMonth.addAll(bprlist);

			List<BPRStat> dlistSource = BPRecordToBPRStatListByDay(listDay);
			List<BPRStat> wilstSource = BPRecordToBPRStatListByWeek(listWeek);
			List<BPRStat> milstSource = BPRecordToBPRStatListByMonth(listMonth);

			// Every grouped stat is merged with the stored stat for the same member, period start
			// and category through weighting; if none is stored, the grouped stat is kept as it
			// is.
			for (BPRStat bprstat : dlistSource) {
				// 遍历 dlistSource; 先从db里面查询对应的统计
				// 如果存在则执行加法；否则直接添加
				BPRStat bpr = getBPRStatsByTime(bprstat.memberId, bprstat.marTime, bprstat.category);

				if (bpr != null) {

					BPRStat bpt = bpr.weighting(bprstat);// 相加
					list.add(bpt);
				} else {
					list.add(bprstat);
				}

			}

			for (BPRStat bprstat : wilstSource) {
				// 遍历 wilstSource; 先从db里面查询对应的统计
				// 如果存在则执行加法；否则直接添加
				BPRStat bpr = getBPRStatsByTime(bprstat.memberId, bprstat.marTime, bprstat.category);

				if (bpr != null) {

					BPRStat bpt = bpr.weighting(bprstat);// 相加
					list.add(bpt);
				} else {
					list.add(bprstat);
				}

			}

			for (BPRStat bprstat : milstSource) {
				// 遍历 milstSource; 先从db里面查询对应的统计
				// 如果存在则执行加法；否则直接添加
				BPRStat bpr = getBPRStatsByTime(bprstat.memberId, bprstat.marTime, bprstat.category);

				if (bpr != null) {

					BPRStat bpt = bpr.weighting(bprstat);// 相加
					list.add(bpt);
				} else {
					list.add(bprstat);
				}

			}

			// 批量更新数据库

			try {

				// One batch replace writes the day, week and month stats together; a failure is
				// only printed.
				DataFactory.getInstance(myContext).replaces(list);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
	
	public List<BPRStat> BPRecordToBPRStatListByDay(List<BPRecord> list) {

		/*
		 * (1)将list按时间排序；
		 */

		String memberID = list.get(0).memberId;

		List<BPRStat> tagertList = new ArrayList<BPRStat>();
		List<BPRecord> tmplList = new ArrayList<BPRecord>();

		List<BPRecord> list1 = sortBPRecordBytime(list);

		// Walks adjacent pairs of the sorted records: a pair on the same day adds the earlier
		// record to the open group, and a day change closes the group. The last record is added
		// when the loop reaches the final pair. E.g. days A, A, B gives [A, A] and [B].
		for (int i = 1; i < list1.size(); i++) {

			if (isInSameDay(list1.get(i - 1), list1.get(i))) {
				tmplList.add(list1.get(i - 1));
				if (i == list1.size() - 1) {
					tmplList.add(list1.get(i));
					BPRStat info = new BPRStat(memberID, tmplList, 1);
					tagertList.add(info);
				}
			} else {
				// fisrt--> 添加 重启tmpList
				tmplList.add(list1.get(i - 1));
				BPRStat info = new BPRStat(memberID, tmplList, 1);
				tagertList.add(info);

				tmplList = new ArrayList<BPRecord>();

				// 最后一个值
				if (i == list1.size() - 1) {
					tmplList.add(list1.get(i));
					BPRStat info1 = new BPRStat(memberID, tmplList, 1);
					tagertList.add(info1);
				}
			}
		}

		return tagertList;

	}
	
	public List<BPRStat> BPRecordToBPRStatListByWeek(List<BPRecord> list) {

		/*
		 * (1)将list按时间排序；
		 */

		String memberID = list.get(0).memberId;

		List<BPRStat> tagertList = new ArrayList<BPRStat>();
		List<BPRecord> tmplList = new ArrayList<BPRecord>();

		List<BPRecord> list1 = sortBPRecordBytime(list);

		for (int i = 1; i < list1.size(); i++) {

			if (isInSameWeek(list1.get(i - 1), list1.get(i))) {
				tmplList.add(list1.get(i - 1));
				if (i == list1.size() - 1) {
					tmplList.add(list1.get(i));
					BPRStat info = new BPRStat(memberID, tmplList, 2);
					tagertList.add(info);
				}
			} else {
				// fisrt--> 添加 重启tmpList
				tmplList.add(list1.get(i - 1));
				BPRStat info = new BPRStat(memberID, tmplList, 2);
				tagertList.add(info);

				tmplList = new ArrayList<BPRecord>();

				// 最后一个值
				if (i == list1.size() - 1) {
					tmplList.add(list1.get(i));
					BPRStat info1 = new BPRStat(memberID, tmplList, 2);
					tagertList.add(info1);
				}
			}
		}

		return tagertList;

	}

	public List<BPRStat> BPRecordToBPRStatListByMonth(List<BPRecord> list) {

		/*
		 * (1)将list按时间排序；
		 */

		String memberID = list.get(0).memberId;

		List<BPRStat> tagertList = new ArrayList<BPRStat>();
		List<BPRecord> tmplList = new ArrayList<BPRecord>();

		List<BPRecord> list1 = sortBPRecordBytime(list);

		for (int i = 1; i < list1.size(); i++) {

			if (isInSameMonth(list1.get(i - 1), list1.get(i))) {
				tmplList.add(list1.get(i - 1));
				if (i == list1.size() - 1) {
					tmplList.add(list1.get(i));
					BPRStat info = new BPRStat(memberID, tmplList, 3);
					tagertList.add(info);
				}
			} else {
				// fisrt--> 添加 重启tmpList
				tmplList.add(list1.get(i - 1));
				BPRStat info = new BPRStat(memberID, tmplList, 3);
				tagertList.add(info);

				tmplList = new ArrayList<BPRecord>();

				// 最后一个值
				if (i == list1.size() - 1) {
					tmplList.add(list1.get(i));
					BPRStat info1 = new BPRStat(memberID, tmplList, 3);
					tagertList.add(info1);
				}
			}
		}

		return tagertList;

	}

	public void refreshBprStat(List<BPRecord> list) {

		if (list == null || list.size() == 0) {
			LSLog.d(3, "refreshBprStat:list为空");
			return;
		}
		// 重置bprRecord数据
		// (1)将list按天，周，月分组

		List<Long> marTimeDs = new ArrayList<Long>();
		List<Long> marTimeWs = new ArrayList<Long>();
		List<Long> marTimeMs = new ArrayList<Long>();

		for (BPRecord bpr : list) {

			// Every record must have a measurementDate here, as getTime is called without a null
			// check.
			long dayTs = TimeUtil.getFirstSecondInDay(bpr.measurementDate.getTime());
			long weekTs = TimeUtil.getFirstSecondInWeek(bpr.measurementDate.getTime());
			long monthTs = TimeUtil.getFirstSecondInMonth(bpr.measurementDate.getTime());

			if (!marTimeDs.contains(dayTs)) {

				marTimeDs.add(dayTs);

			}

			if (!marTimeWs.contains(weekTs)) {

				marTimeWs.add(weekTs);

			}
			if (!marTimeMs.contains(monthTs)) {

				marTimeMs.add(monthTs);
			}

		}

		// (2)根据分组 更新统计结果

		for (long marTime : marTimeDs) {

			// Each period is recomputed by BPRStat.statsBPRStat for the first record's member; a
			// result with a zero count is deleted instead of stored, so periods with no records
			// lose their stat row.
			BPRStat itemStat = BPRStat.statsBPRStat(list.get(0).memberId, marTime, 1);

			// 更新数据库
			try {
				if (itemStat.statCount != 0)
					DataFactory.getInstance(myContext).replace(itemStat);
				else
					DataFactory.getInstance(myContext).delete(itemStat);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		for (long marTime : marTimeWs) {

			BPRStat itemStat = BPRStat.statsBPRStat(list.get(0).memberId, marTime, 2);

			// 更新数据库
			try {
				if (itemStat.statCount != 0)
					DataFactory.getInstance(myContext).replace(itemStat);
				else
					DataFactory.getInstance(myContext).delete(itemStat);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (long marTime : marTimeMs) {
			BPRStat itemStat = BPRStat.statsBPRStat(list.get(0).memberId, marTime, 3);

			// 更新数据库
			try {
				if (itemStat.statCount != 0)
					DataFactory.getInstance(myContext).replace(itemStat);
				else
					DataFactory.getInstance(myContext).delete(itemStat);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private BPRStat getBPRStatsByTime(String memberId, long measurementTs, int category) {

		long mt = 0;

		// Category 1, 2 or 3 selects the day, week or month start; any other category leaves mt at
		// 0.
		if (category == 1)
			mt = TimeUtil.getFirstSecondInDay(measurementTs);
		else if (category == 2)
			mt = TimeUtil.getFirstSecondInWeek(measurementTs);
		if (category == 3)
			mt = TimeUtil.getFirstSecondInMonth(measurementTs);

		BPRStat item = null;

		String sql = "select * from " + BPRStat.class.getSimpleName() + " where marTime= " + mt + " and category= " + category + " and memberId ='" + escapeSql(memberId) + "';";

		Cursor cursor = DataFactory.getInstance(myContext).query(sql);

		if (cursor != null) {

			// If several rows match, the last one read is returned; null means the period has no
			// stat yet.
			while (cursor.moveToNext()) {

				item = BPRStat.parse(cursor);

			}
			cursor.close();
		}

		return item;
	}

	private BPRecord getEarlyBPRecord(List<BPRecord> list) {

		// Precondition: a non-empty list whose records all have dates. The strict < keeps the
		// first of equal times, so records with the same time leave in their input order.
		long early = list.get(0).measurementDate.getTime();

		int j = 0;
		for (int i = 0; i < list.size(); i++) {

			long tmpL = list.get(i).measurementDate.getTime();

			if (tmpL < early) {

				early = tmpL;
				j = i;

			}
		}

		BPRecord target = list.get(j);
		// The chosen record is removed from the caller's list, which is how sortBPRecordBytime
		// moves forward.
		list.remove(j);

		return target;
	}

	private List<BPRecord> sortBPRecordBytime(List<BPRecord> list) {

		List<BPRecord> targetList = new ArrayList<BPRecord>();

		// Selection sort by measurementDate, oldest first: each pass takes the earliest remaining
		// record, so the input list is empty on return and n records cost about n²/2 comparisons.
		while (list.size() > 0) {
			targetList.add(getEarlyBPRecord(list));
		}

		return targetList;

	}

	// 保存血压数据记录
	public void saveBloodPressureRecord(BPRecord bpr, String accountId) {

		bpr.accountId = accountId;

		// A blank member id is stored as unknown so the record still has a member key for its
		// stats and for the completion notice.
		if (StringUtils.isBlank(bpr.memberId)) {
			bpr.memberId = "unknown";
		}
		// 保存到本地
		syncBPRecord(bpr);

		// Operation code 2 is reported with the member id that was stored, which is unknown when
		// none was given.
		mDevicePluginManager.onReceivedOperationCompleted(2, bpr.memberId, this);
	}

	// 同步bprecord到本地
	public void syncBPRecord(BPRecord bpr) {

		try {
			// The record row is written before the stats are updated; if the replace throws, the
			// stats and the sync message are skipped and the error is only printed.
			mDataFactory.replace(bpr);

			AsynParameter anAsynParameter = new AsynParameter();
			anAsynParameter.bpr = bpr;
			// Key 8 tags the message as carrying the blood pressure record in bpr.
			anAsynParameter.key = 8;
			// 做数据统计分析

			weightedStatisticalForBPR(bpr, 0);

			// The sync message goes out only after the stats update has returned.
			mDevicePluginManager.onReceivedSynchronousMessage(anAsynParameter, this);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
