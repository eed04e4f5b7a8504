/*
 * Holds one sleep row read from the database by parse and rolls such rows up into coarser
 * summaries. praseToDay sums single records tagged TIME, while praseToWeek and praseToMonth sum
 * DAY records. The roll-up methods add into the fields of the object they are called on, so they
 * expect a fresh instance. Each one then sets category, rebuilds id from category, marTime and
 * memberId, and grades avgLevel by the share of deep sleep.
 */
package com.calrovia.platform.database.bean;

import android.database.Cursor;

import com.calrovia.platform.database.Id;
import com.calrovia.platform.tools.TimeUtil;

import java.util.List;

/**
 * 睡眠详细信息表
 */
public class DBSleepInfoDetail  {
	/**
	 * The roll-ups set id to "C" + category + "T" + marTime + memberId. For example, category 2,
	 * marTime 5000 and memberId m1 give "C2T5000m1", so rolling up the same period again gives the
	 * same id.
	 */
	@Id
	public String id;

	public String memberId;

	public long marTime; // 测量时间或分类的起始时间
	public long startTime; // 开始睡眠时间
	public long endTime; // 结束睡眠时间
	public long inSleep; // 入睡时间
	public int deepSleep; // 深睡时间
	public int somnolence; // 多眠的时间
	public int wakeUp; // 清醒时间
	public int timeWakeUp; // 醒来次数
	/**
	 * Quality grade set by the roll-ups: 0 when deep sleep is more than 85% of the total, 1 when
	 * it is more than 65%, otherwise 2.
	 */
	public int avgLevel;
	// 详细信息
	public String list;

	public int category; // 睡眠信息的分类（按时间，按天，按星期，按月）

	public static final int TIME = 1; // 按单次记录
	public static final int DAY = 2; // 按天汇总
	public static final int WEEK = 3; // 按周汇总
	public static final int MONTH = 4; // 按月汇总

	public DBSleepInfoDetail() {

	}

	public static DBSleepInfoDetail parse(Cursor cursor) {
		DBSleepInfoDetail d = new DBSleepInfoDetail();
		d.id = cursor.getString(cursor.getColumnIndex("id"));
		d.memberId = cursor.getString(cursor.getColumnIndex("memberId"));
		d.marTime = cursor.getLong(cursor.getColumnIndex("marTime"));
		d.startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
		d.endTime = cursor.getLong(cursor.getColumnIndex("endTime"));
		d.inSleep = cursor.getInt(cursor.getColumnIndex("inSleep"));
		d.deepSleep = cursor.getInt(cursor.getColumnIndex("deepSleep"));
		d.somnolence = cursor.getInt(cursor.getColumnIndex("somnolence"));
		d.wakeUp = cursor.getInt(cursor.getColumnIndex("wakeUp"));
		d.timeWakeUp = cursor.getInt(cursor.getColumnIndex("timeWakeUp"));
		d.avgLevel = cursor.getInt(cursor.getColumnIndex("avgLevel"));
		d.list = cursor.getString(cursor.getColumnIndex("list"));
		d.category = cursor.getInt(cursor.getColumnIndex("category"));
		return d;
	}

	/**
	 * Entries of other categories are skipped, and marTime and memberId are taken from the last
	 * TIME entry. If no entry matches, the sums do not change, and on a fresh instance id becomes
	 * "C2T0null".
	 */
	public void praseToDay(List<DBSleepInfoDetail> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		for (DBSleepInfoDetail d : list) {
			if (d.category == TIME) {
				marTime = d.marTime;
				memberId = d.memberId;
				inSleep += d.inSleep;
				deepSleep += d.deepSleep;
				somnolence += d.somnolence;
				wakeUp += d.wakeUp;
				timeWakeUp += d.timeWakeUp;
			}
		}
		category = DBSleepInfoDetail.DAY;
		id = "C" + category + "T" + marTime + memberId;

		// 按深睡占比评定睡眠质量
		double entryRatio = (double) (deepSleep)
				/ (double) (wakeUp + deepSleep + somnolence);
		// For example, deepSleep 120, wakeUp 10 and somnolence 30 give 120/160 = 0.75, so avgLevel
		// is 1. If all three are 0 the ratio is NaN, every comparison fails, and avgLevel is 2.
		if (entryRatio > 0.85) {
			avgLevel = 0;
		} else if (entryRatio > 0.65) {
			avgLevel = 1;
		} else {
			avgLevel = 2;
		}
	}

	public void praseToWeek(List<DBSleepInfoDetail> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		for (DBSleepInfoDetail d : list) {
			if (d.category == DAY) {
				marTime = d.marTime;
				memberId = d.memberId;
				inSleep += d.inSleep;
				deepSleep += d.deepSleep;
				somnolence += d.somnolence;
				wakeUp += d.wakeUp;
				timeWakeUp += d.timeWakeUp;
			}
		}
		// marTime is replaced by TimeUtil.getFirstSecondInWeek of the last DAY entry's marTime
		// before id is built, so the id takes that result rather than the day's own time.
		marTime = TimeUtil.getFirstSecondInWeek(marTime);
		category = DBSleepInfoDetail.WEEK;
		id = "C" + category + "T" + marTime + memberId;

		// 按深睡占比评定睡眠质量
		double entryRatio = (double) (deepSleep)
				/ (double) (wakeUp + deepSleep + somnolence);
		if (entryRatio > 0.85) {
			avgLevel = 0;
		} else if (entryRatio > 0.65) {
			avgLevel = 1;
		} else {
			avgLevel = 2;
		}
	}

	public void praseToMonth(List<DBSleepInfoDetail> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		for (DBSleepInfoDetail d : list) {
			// The month roll-up also sums DAY entries, not WEEK ones, so a month summary does not
			// depend on any week summary.
			if (d.category == DAY) {
				marTime = d.marTime;
				memberId = d.memberId;
				inSleep += d.inSleep;
				deepSleep += d.deepSleep;
				somnolence += d.somnolence;
				wakeUp += d.wakeUp;
				timeWakeUp += d.timeWakeUp;
			}
		}
		marTime = TimeUtil.getFirstSecondInMonth(marTime);
		category = DBSleepInfoDetail.MONTH;
		id = "C" + category + "T" + marTime + memberId;

		// 按深睡占比评定睡眠质量
		double entryRatio = (double) (deepSleep)
				/ (double) (wakeUp + deepSleep + somnolence);
		if (entryRatio > 0.85) {
			avgLevel = 0;
		} else if (entryRatio > 0.65) {
			avgLevel = 1;
		} else {
			avgLevel = 2;
		}
	}

	@Override
	public String toString() {
		return "DBSleepInfoDetail [id=" + id + ", memberId=" + memberId
				+ ", marTime=" + marTime + ", startTime=" + startTime
				+ ", endTime=" + endTime + ", inSleep=" + inSleep
				+ ", deepSleep=" + deepSleep + ", somnolence=" + somnolence
				+ ", wakeUp=" + wakeUp + ", timeWakeUp=" + timeWakeUp
				+ ", avgLevel=" + avgLevel + ", list=" + list + ", category="
				+ category + "]";
	}

	
}
