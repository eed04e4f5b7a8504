/*
 * Stores and queries members' weight measurements and their day, week and month statistics through
 * DataFactory. Scale readings enter through saveWeightRecord_A2 or saveWeightRecord_A3. These work
 * out the owning member from device bindings and fill in BMI, plus body composition for A2, then
 * hand the record to syncWeightRecord. That method saves the record and rebuilds the three
 * statistics rows covering its date. It then forwards the record to the plugin manager and copies
 * the latest reading into the member's stored weight. Statistics rows use category 1, 2 and 3 for
 * day, week and month, and the getWeightStat* readers filter on the same codes.
 */
package com.calrovia.platform.plugin.weight;

import android.content.Context;
import android.database.Cursor;

import com.calrovia.fat.FatPercentage;
import com.calrovia.platform.database.DataFactory;
import com.calrovia.platform.database.bean.DeviceBinding;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.database.bean.WeightRecord;
import com.calrovia.platform.database.bean.WeightStat;
import com.calrovia.platform.log.LSLog;
import com.calrovia.platform.network.synchronous.AsynParameter;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.plugin.DeviceDataManager;
import com.calrovia.platform.plugin.DevicePluginManager;
import com.calrovia.platform.tools.StringUtils;
import com.calrovia.platform.tools.TimeUtil;
import com.calrovia.platform.tools.UnitConversionUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * weight data manager. Weight data processing subclass is responsible for. Desirable, modify, save, query, and so on
 * 
 */
public  class WeightDataManager extends DeviceDataManager {
	/**
	 * Tolerance, in the record's weight units, used by saveWeightRecord_A2 to match a reading to a
	 * bound member's stored weight; the comparison is strict, so a difference of exactly 2 does
	 * not match.
	 */
	private final int WEIGHT_RANGE = 2;
	private Context myContext;
	private DataFactory mDataFactory;
	private DevicePluginManager mDevicePluginManager;
	private FatPercentage fp;

	/**
	 * A null manager leaves every field null, so any later method that touches the context,
	 * factory or manager will fail.
	 */
	public WeightDataManager(DevicePluginManager weightPluginManager) {
		if (weightPluginManager == null)
			return;
		myContext = weightPluginManager.getContext();
		mDataFactory = DataFactory.getInstance(myContext);
		mDevicePluginManager = weightPluginManager;
		fp = FatPercentage.getInstance("FDA");
	}

	/**
	 * Escapes single quotes so the value can be embedded in a SQL string literal
	 * 
	 * @param value
	 * @return
	 */
	private static String escapeSql(String value) {
		// Doubling each quote keeps the value inside its SQL literal, e.g. a'b becomes a''b; a
		// null value throws, which is why callers check ids first.
		return value.replace("'", "''");
	}

	/**
	 * Query the user's first weight data
	 * 
	 * @param memberId
	 * @return
	 */
	public WeightRecord getFirstWeightRecordByMemberId(String memberId) {
		// A null or empty id returns null without querying.
		if (memberId == null || memberId.length() == 0)
			return null;

		WeightRecord weightRecord = null;
		// Ascending order with limit 0,1 returns at most one row, so the loop below parses at most
		// once; unlike the "last" queries, there is no date cap, so future-dated records count
		// here.
		String sql = "SELECT * from " + WeightRecord.class.getSimpleName() + " where deleted = 0 and  memberId = '" + escapeSql(memberId)
				+ "' order by measurementDate asc limit 0,1";
		Cursor c = DataFactory.getInstance(myContext).query(sql);
		if (c != null) {
			while (c.moveToNext()) {
				weightRecord = WeightRecord.parse(c);
			}
			c.close();
		}
		return weightRecord;
	}

	/**
	 * Query the number of the user's weight records
	 * 
	 * @param memberId
	 * @return
	 */
	public int getWeightRecordNum(String memberId) {
		if (memberId == null || memberId.length() == 0)
			return 0;
		// A null or empty id gives 0 without touching the database.
		return DataFactory.getInstance(myContext).getCount(WeightRecord.class, "  deleted = 0 and  memberId = '?'", new String[] { memberId });
	}

	/**
	 * Query the user's last weight data
	 * 
	 * @param memberId
	 * @return
	 */
	public WeightRecord getLastWeightRecordByMemberId(String memberId) {
		if (memberId == null || memberId.length() == 0)
			return null;
		WeightRecord weightRecord = null;
		// The measurementDate <= now bound excludes future-dated records, so "last" means the
		// newest reading not after the current time.
		String sql = "SELECT * from " + WeightRecord.class.getSimpleName() + " where deleted = 0 and  memberId = '" + escapeSql(memberId) + "' and measurementDate  <='"
				+ dateFormater.format(new Date()) + "' order by measurementDate desc limit 0,1";
		Cursor c = DataFactory.getInstance(myContext).query(sql);
		if (c != null) {
			while (c.moveToNext()) {
				weightRecord = WeightRecord.parse(c);
			}
			c.close();
		}
		return weightRecord;
	}

	/**
	 * Query lastest weight data in the last measurement data and the current date earlier than
	 * 
	 * @param deviceSn
	 * @return
	 */
	public WeightRecord getLastWeightRecordDeviceSn(String deviceSn) {
		if (deviceSn == null || deviceSn.length() == 0)
			return null;
		WeightRecord weightRecord = null;
		// Same newest-not-after-now rule as the member query, but keyed by device serial, so it
		// may return any member's record from that scale.
		String sql = "SELECT * from " + WeightRecord.class.getSimpleName() + " where deleted = 0 and  deviceSn = '" + escapeSql(deviceSn) + "' and measurementDate  <='"
				+ dateFormater.format(new Date()) + "' order by measurementDate desc limit 0,1";
		Cursor c = DataFactory.getInstance(myContext).query(sql);
		if (c != null) {
			while (c.moveToNext()) {
				weightRecord = WeightRecord.parse(c);
			}
			c.close();
		}
		return weightRecord;
	}

	/**
	 * In accordance with the user's datetime weight list
	 * 
	 * @param memberId
	 * @param beginTs
	 * @param endTs
	 * @return
	 */
	public List<WeightRecord> getWeightListByTime(String memberId, long beginTs, long endTs) {

		if (memberId == null || memberId.length() == 0)
			return null;
		List<WeightRecord> list = new ArrayList<WeightRecord>();
		// Padding the bounds by one millisecond keeps the strict > and < from dropping records
		// stamped exactly at beginTs or endTs; beginTs of 0 stays 0 rather than going negative.
		String sql = "SELECT * from " + WeightRecord.class.getSimpleName() + " where deleted= 0" + " and measurementDate > '"
				+ dateFormater.format(new Date(beginTs == 0 ? 0 : beginTs - 1)) + "' and " + "measurementDate < '" + dateFormater.format(new Date(endTs + 1)) + "' "
				+ (memberId == null ? "" : " and memberId ='" + escapeSql(memberId) + "'") + " order by measurementDate asc";

		Cursor c = DataFactory.getInstance(myContext).query(sql);
		if (c != null) {
			while (c.moveToNext()) {
				WeightRecord data = WeightRecord.parse(c);
				list.add(data);
			}
			c.close();
		}
		return (list);
	}

	/**
	 * According to the list of weight member id block
	 * 
	 * @param list
	 * @return
	 */
	public Map<String, List<WeightRecord>> WeightRecordListByMemberId(List<WeightRecord> list) {
		// Groups records by memberId, keeping input order within each list; the memberIDs set
		// mirrors the map's keys, and an empty input gives an empty map.
		Map<String, List<WeightRecord>> mapWeightRecord = new HashMap<String, List<WeightRecord>>();
		Set memberIDs = new HashSet();
		for (WeightRecord weightRecord : list) {
			if (memberIDs.contains(weightRecord.memberId)) {
				List<WeightRecord> listrecord = mapWeightRecord.get(weightRecord.memberId);
				listrecord.add(weightRecord);
				mapWeightRecord.put(weightRecord.memberId, listrecord);
			} else {
				memberIDs.add(weightRecord.memberId);
				List<WeightRecord> listrecord = new ArrayList<WeightRecord>();
				listrecord.add(weightRecord);
				mapWeightRecord.put(weightRecord.memberId, listrecord);
			}
		}
		return mapWeightRecord;
	}

	/**
	 * Query the user weight data information by user ID
	 * 
	 * @param memberId
	 * @param count
	 * @param position
	 * @return
	 */
	public List<WeightRecord> getWeightList(String memberId, int count, int position) {
		List<WeightRecord> data = null;
		try {
			// The limit takes offset then count, so position 20 and count 10 return the 21st to
			// 30th newest records; a query exception leaves null rather than an empty list.
			String sql = " memberId ='?' AND deleted = 0  order by measurementDate desc limit ?,?";
			data = DataFactory.getInstance(myContext).query(WeightRecord.class, sql, new String[] { memberId, String.valueOf(position), String.valueOf(count) });
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * Weight days, weeks, months statistics
	 * 
	 * @param weightRecord
	 */
	public void weightedStatisticalForWeight(WeightRecord weightRecord) {
		// A record without a member id produces no statistics.
		if (weightRecord == null || weightRecord.memberId == null || "".equals(weightRecord.memberId.trim())) {
			return;
		}
		Date timeD = weightRecord.measurementDate;

		long firstTime = TimeUtil.getFirstSecondInDay(timeD.getTime());//当天最开始的时间戳
		long lastTime = TimeUtil.getFirstSecondInWeek(timeD.getTime());
		String memberId = weightRecord.memberId;
		// Pass 1 covers the record's day, pass 2 its week and pass 3 its month; the loop index
		// doubles as the stored category, and the values set before the loop are always
		// overwritten.
		for (int i = 1; i < 4; i++) {
			if (i == 1) {
				firstTime = TimeUtil.getFirstSecondInDay(timeD.getTime());
				lastTime = TimeUtil.getLastSecondInDay(timeD.getTime());
			} else if (i == 2) {
				firstTime = TimeUtil.getFirstSecondInWeek(timeD.getTime());
				lastTime = TimeUtil.getLastSecondInWeek(timeD.getTime());
			} else if (i == 3) {
				firstTime = TimeUtil.getFirstSecondInMonth(timeD.getTime());
				lastTime = TimeUtil.getLastSecondInMonth(timeD.getTime());
			}
			// Each statistic is recomputed from every non-deleted record of the member in that
			// period, not just the new one, so replace overwrites the period's previous row.
			List<WeightRecord> weightRecords = getWeightListByTime(memberId, firstTime, lastTime);
			WeightStat weightStat = new WeightStat(memberId, weightRecords, i);
			try {
				// A failure here is only printed, so the remaining periods are still processed.
				DataFactory.getInstance(myContext).replace(weightStat); // Insert the database
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds stored statistics for every distinct day, week and month touched by the given
	 * records, using the first record's memberId for all of them.
	 */
	public void refreshWeightStat(List<WeightRecord> list) {
		if (list == null || (list != null && list.size() == 0)) {
			LSLog.d(3, "refreshWeightStat:list为空");
			return;
		} else {
			List<Long> marTimeDs = new ArrayList<Long>();
			List<Long> marTimeWs = new ArrayList<Long>();
			List<Long> marTimeMs = new ArrayList<Long>();
			for (WeightRecord weightRecord : list) {
				// Normalising to the period start makes two records from the same day, week or
				// month produce one entry, so each period is recalculated once.
				long dayTs = TimeUtil.getFirstSecondInDay(weightRecord.measurementDate.getTime());
				long weekTs = TimeUtil.getFirstSecondInWeek(weightRecord.measurementDate.getTime());
				long MonthTs = TimeUtil.getFirstSecondInMonth(weightRecord.measurementDate.getTime());
				if (!marTimeDs.contains(dayTs)) {
					marTimeDs.add(dayTs);
				}
				if (!marTimeWs.contains(weekTs)) {
					marTimeWs.add(weekTs);
				}
				if (!marTimeMs.contains(MonthTs)) {
					marTimeMs.add(MonthTs);
				}
			}
			for (long itemL : marTimeDs) {
				WeightStat weightStat = WeightStat.statsWeightStat(list.get(0).memberId, itemL, 1);
				try {
					// A period whose recount finds no records has its statistics row deleted
					// instead of saved, so periods emptied by deletions do not keep stale totals.
					if (weightStat.statCount != 0) {
						DataFactory.getInstance(myContext).replace(weightStat); // Insert the database
					} else {
						DataFactory.getInstance(myContext).delete(weightStat);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			for (long itemL : marTimeWs) {
				WeightStat weightStat = WeightStat.statsWeightStat(list.get(0).memberId, itemL, 2);
				try {
					if (weightStat.statCount != 0) {
						DataFactory.getInstance(myContext).replace(weightStat);// Insert the database
					} else {
						DataFactory.getInstance(myContext).delete(weightStat);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			for (long itemL : marTimeMs) {
				WeightStat weightStat = WeightStat.statsWeightStat(list.get(0).memberId, itemL, 3);
				try {
					if (weightStat.statCount != 0) {
						DataFactory.getInstance(myContext).replace(weightStat);// Insert the database
					} else {
						DataFactory.getInstance(myContext).delete(weightStat);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Weight the day's statistical data. Weight days, weeks, months statistics, average values and the like are to be the weighing,
	 * 
	 * @param beginTs
	 * @param endTs
	 * @param memberId
	 * @return
	 */
	public List<WeightStat> getWeightStatDay(long beginTs, long endTs, String memberId) {
		// An empty or null member id returns null, while a valid id with no rows returns an empty
		// list.
		if (memberId == null || memberId.equals("") || memberId.length() == 0)
			return null;
		List<WeightStat> data = new ArrayList<WeightStat>();
		String sql = "SELECT * from " + WeightStat.class.getSimpleName() + " where " + (memberId == null ? "" : "  memberId ='" + escapeSql(memberId) + "' and ")
				+ "  category = " + 1 + " and (marTime >=  " + beginTs + " and marTime <= " + endTs + ")" + " order by marTime asc";
		Cursor c = DataFactory.getInstance(myContext).query(sql);
		if (c != null) {
			while (c.moveToNext()) {
				WeightStat weightStat = WeightStat.parse(c);
				if (weightStat != null)
					data.add(weightStat);
			}
			c.close();
		}
		return data;
	}

	/**
	 * Weight the weekly statistical data. Weight days, weeks, months statistics, average values and the like are to be the weighing
	 * 
	 * @param beginTs
	 * @param endTs
	 * @param memberId
	 * @return
	 */
	public List<WeightStat> getWeightStatWeek(long beginTs, long endTs, String memberId) {
		if (memberId == null || memberId.equals("") || memberId.length() == 0)
			return null;
		List<WeightStat> data = new ArrayList<WeightStat>();
		// Category 2 selects weekly rows; beginTs and endTs are compared directly with marTime, so
		// they should be week-start values as produced by getFirstSecondInWeek.
		String sql = "SELECT * from " + WeightStat.class.getSimpleName() + (memberId == null ? "" : " where memberId ='" + escapeSql(memberId) + "' and ") + "  category = "
				+ 2 + " and (marTime >=  " + beginTs + " and marTime <= " + endTs + ")" + " order by marTime asc";
		Cursor c = DataFactory.getInstance(myContext).query(sql);
		if (c != null) {
			while (c.moveToNext()) {
				WeightStat weightStat = WeightStat.parse(c);
				if (weightStat != null)
					data.add(weightStat);
			}
			c.close();
		}
		return data;
	}

	/**
	 * Weight the month's statistical data. Weight days, weeks, months statistics, average values and the like are to be the weighing,
	 * 
	 * @param beginTs
	 * @param endTs
	 * @param memberId
	 * @return
	 */
	public List<WeightStat> getWeightStatMonth(long beginTs, long endTs, String memberId) {
		if (memberId == null || memberId.equals("") || memberId.length() == 0)
			return null;
		List<WeightStat> data = new ArrayList<WeightStat>();
		// Category 3 selects monthly rows over an inclusive marTime range, oldest first.
		String sql = "SELECT * from  " + WeightStat.class.getSimpleName() + " where " + (memberId == null ? "" : "  memberId ='" + escapeSql(memberId) + "' and ")
				+ "  category = " + 3 + " and marTime >=  " + beginTs + " and marTime <= " + endTs + " order by marTime asc";
		Cursor c = DataFactory.getInstance(myContext).query(sql);
		if (c != null) {
			while (c.moveToNext()) {
				WeightStat weightStat = WeightStat.parse(c);
				if (weightStat != null)
					data.add(weightStat);
			}
			c.close();
		}
		return data;
	}

	/**
	 * A2 weighing data, bmi values, and analyze resistance values derived from PBF, MBF, baw, etc.
	 * 
	 * @param weightRecord
	 * @param accountId
	 */
	public void saveWeightRecord_A2(WeightRecord weightRecord, String accountId) {
		// The account id is set before any lookup, so it is present even when the member stays
		// unknown.
		weightRecord.accountId = accountId;
		try {
			if (StringUtils.isBlank(weightRecord.memberId)) {
				// Only active bindings for this device count, and bindings to the "unknown"
				// placeholder member are excluded.
				List<DeviceBinding> deviceBindings = mDataFactory.query(DeviceBinding.class, " deviceId = '?' and memberId != '?' and deleted = 0",
						new String[] { weightRecord.deviceId, "unknown" });
				if (deviceBindings != null && deviceBindings.size() > 0) {
					// A single binding assigns its member straight away; the weight check below
					// can only confirm it.
					if (deviceBindings.size() == 1) {
						weightRecord.memberId = deviceBindings.get(0).memberId;
					}
					List<String> memberIds = new ArrayList<String>();
					for (DeviceBinding deviceBinding : deviceBindings) {
						Member member = PlatformManager.getInstance().getMember(deviceBinding.memberId);
						// With several bindings, members whose stored weight is within
						// WEIGHT_RANGE of the reading are candidates, e.g. members at 60 and 75
						// with a 61 reading leave just the first.
						if (member != null && Math.abs(member.weight - weightRecord.weight) < WEIGHT_RANGE) {
							memberIds.add(deviceBinding.memberId);
						}
					}
					// Only a unique match is used; readings close to two members leave the id
					// blank and the record falls through to "unknown".
					if (memberIds.size() == 1) {
						weightRecord.memberId = memberIds.get(0);
					}
				}
			}

			if (StringUtils.isNotBlank(weightRecord.memberId)) {
				Member member = (Member) mDataFactory.getEntity(Member.class, " id = '?'", new String[] { weightRecord.memberId });
				// Fills BMI and the impedance-based body values from the member's height, sex and
				// birthday.
				setWeightRecordParam(weightRecord, member);
			} else {
				weightRecord.memberId = "unknown";
			}
			// A failed save inside syncWeightRecord throws out to the catch below, so the
			// completion callback is then skipped.
			syncWeightRecord(weightRecord);
			this.mDevicePluginManager.onReceivedOperationCompleted(1, weightRecord.memberId, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A3 weighing data, bmi values, and analyze resistance values derived from PBF, MBF, baw, etc.
	 * 
	 * @param weightRecord
	 * @param accountId
	 */
	public void saveWeightRecord_A3(WeightRecord weightRecord, String accountId, int userID) {
		weightRecord.accountId = accountId;
		try {
			if (StringUtils.isBlank(weightRecord.memberId)) {
				// Unlike A2, there is no weight-based matching: only a device with exactly one
				// active binding gets a member.
				List<DeviceBinding> deviceBindings = mDataFactory.query(DeviceBinding.class, " deviceId = '?' and deleted = 0", new String[] { weightRecord.deviceId });
				if (deviceBindings != null && deviceBindings.size() > 0) {
					if (deviceBindings.size() == 1) {
						weightRecord.memberId = deviceBindings.get(0).memberId;
					}
				}
			}
			if (StringUtils.isNotBlank(weightRecord.memberId)) {
				Member member = (Member) mDataFactory.getEntity(Member.class, " id = '?'", new String[] { weightRecord.memberId });

				// Only BMI is derived for this path; body-composition fields are left as received.
				weightRecord.bmi = calBmi(weightRecord, member);
			} else {
				weightRecord.memberId = "unknown";
			}
			syncWeightRecord(weightRecord);
			this.mDevicePluginManager.onReceivedOperationCompleted(1, weightRecord.memberId, this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Compute the bmi values
	 * 
	 * @param weightRecord
	 * @param member
	 * @return bmi
	 */
	public double calBmi(WeightRecord weightRecord, Member member) {
		// Member height is stored in centimetres and converted to metres before the BMI call;
		// member must not be null.
		return fp.getBmi(weightRecord.weight, UnitConversionUtil.translateLengthUnit("cm", "m", member.height));
	}

	/**
	 * Data analysis, derived from different sexes of comprehensive results PBF, MBF, BAW and other electrical impedance command.
	 * Determine whether the value taken from the actual received values according to the actual situation, respectively, to modify their own resistance values and content values.
	 * 
	 * @param weightRecord
	 * @param member
	 */
	public void setWeightRecordParam(WeightRecord data, Member member) {
		if (data == null || member == null)
			return;
		// bmi
		double bmi = calBmi(data, member);
		data.bmi = bmi;
		// A resistance of zero, within 1e-5, means no impedance reading, so only BMI is set.
		if (Math.abs(data.resistance) > 1e-5) {
			int age = Member.getAgeFromBirthday(member.birthday);
			// Below 410 a fixed 3 is used; from 410 the term grows by 0.3 per unit above 400, e.g.
			// resistance 500 gives 30.
			double imp = 3;
			if (data.resistance >= 410) {
				imp = 0.3 * (data.resistance - 400);
			}

			if (member.sex == 1) {
				// Man
				data.pbf = getInterceptValue((0.00044 * imp + 1.479) * data.bmi + 0.1 * age - 21.764);
				data.bodyWater = getInterceptValue(-1.162 * data.bmi - 0.00813 * imp + 0.07594 * age + 87.51);
				data.muscle = getInterceptValue(-0.811 * data.bmi - 0.00565 * imp - 0.367 * age + 74.627);
				double bonePrec = -0.0855 * data.bmi - 0.000592 * imp - 0.0389 * age + 7.829;
				// The formula yields bone as a percentage, converted here to a share of body
				// weight.
				data.bone = getInterceptValue(data.weight * bonePrec / 100);
			} else {
				// Any sex value other than 1 uses this second coefficient set.
				data.pbf = getInterceptValue((0.0003908 * imp + 1.506) * data.bmi + 0.1 * age - 12.834);
				data.bodyWater = getInterceptValue(-1.148 * data.bmi - 0.00573 * imp + 0.06448 * age + 77.721);
				data.muscle = getInterceptValue(-0.694 * data.bmi - 0.00344 * imp - 0.255 * age + 57);
				double bonePrec = -0.0973 * data.bmi - 0.000484 * imp - 0.036 * age + 7.98;
				data.bone = getInterceptValue(data.weight * bonePrec / 100);
			}
			// The floor is applied after rounding, so body fat never drops below 5.
			if (data.pbf < 5)
				data.pbf = 5;
		}
	}

	/**
	 * synchronization 
	 * @param weightRecord
	 * 
	 */
	public void syncWeightRecord(WeightRecord weightRecord) {
		try {
			// The record is saved first; a failure is rethrown so that statistics and sync
			// messages never describe a record that was not stored.
			mDataFactory.replace(weightRecord);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		try {
			AsynParameter aP = new AsynParameter();
			aP.weight = weightRecord;
			aP.key = 6;
			// Statistics are rebuilt before the sync message, so listeners see updated day, week
			// and month rows.
			weightedStatisticalForWeight(weightRecord);
			this.mDevicePluginManager.onReceivedSynchronousMessage(aP, this);
			// The member's weight is taken from the newest record not after now, so a back-dated
			// reading does not replace a more recent value.
			double lastWeight = getLastWeightRecordByMemberId(weightRecord.memberId).weight;
			Member member = PlatformManager.getInstance().getMember(weightRecord.memberId);
			// The member is written back only when the weight actually changed.
			if (member != null && member.weight != lastWeight) {
				member.weight = lastWeight;
				PlatformManager.getInstance().modifyMember(member);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * According to measurement results saved for 2 bits
	 * 
	 * @param value
	 * @return
	 */
	public static Double getInterceptValue(double value) {
		// new BigDecimal keeps the exact binary value of the double, so a value written as 1.005
		// is really slightly below it and rounds to 1.0, while 21.7651 gives 21.77.
		BigDecimal b = new BigDecimal(value);
		return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
