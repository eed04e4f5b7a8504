/*
 * Reads and soft-deletes a member's step (type 1) and sleep (type 2) goals, stored as MemberGoal
 * rows keyed by member, type, period (1 day, 2 week), a bucket start time marTime and a deleted
 * flag. The single lookups first snap the given time to the start of its day or week and then
 * match marTime. The filled range methods read rows ordered by settingTime and insert generated
 * goals so the result has one entry per day or week, taking missing values from
 * getLastMemberGoalBeforTime. Every query goes through the DataFactory instance for the context
 * taken from the plugin manager. setAccountId should be called first, because generated goals
 * carry that account.
 */
package com.calrovia.platform.plugin.pedometer;

import android.content.Context;
import android.database.Cursor;

import com.calrovia.platform.database.DataFactory;
import com.calrovia.platform.database.bean.MemberGoal;
import com.calrovia.platform.plugin.DataCompare;
import com.calrovia.platform.plugin.DeviceDataManager;
import com.calrovia.platform.plugin.DevicePluginManager;
import com.calrovia.platform.tools.TimeTool;
import com.calrovia.platform.tools.TimeUtil;
import com.calrovia.platform.tools.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 用户运动、睡眠目标
 * 
 */
public class MemberGoalManager extends DeviceDataManager {
	/**
	 * Context passed to every DataFactory lookup; it stays null when the class is built without a
	 * plugin manager.
	 */
	private Context myContext;

	public MemberGoalManager(DevicePluginManager pluginManager) {
		super();
		if (pluginManager != null)
			myContext = pluginManager.getContext();
	}

	/** 当前用户 */
	private String accountId;

	public String getAccountId() {
		return accountId;
	}

	/**
	 * Owner account written into every goal that the filled range methods generate; until this is
	 * set those goals carry null.
	 */
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	/**
	 * 获取运动目标
	 * 
	 * @param memberId
	 *            用户miniId
	 * @param period
	 *            时间粒度：1代表天，2代表周
	 * @param beginTime
	 *            当前时间
	 * */
	public MemberGoal getSportsGoal(String memberId, int period, long beginTime) {
		// A day period snaps beginTime to the start of its day and a week period to the start of
		// its week; any other period keeps marTime at 0.
		long marTime = 0;
		if (period == 1) {
			marTime = TimeUtil.getFirstSecondInDay(beginTime);
		} else if (period == 2) {
			marTime = TimeUtil.getFirstSecondInWeek(beginTime);
		}
		MemberGoal goal = null;
		try {
			// Looks for one non-deleted step goal (type "1") for the member, period and bucket;
			// any exception is printed and leaves the result null.
			goal = (MemberGoal) DataFactory
					.getInstance(myContext)
					.getEntity(
							MemberGoal.class,
							" memberId = '?' and type = ? and  marTime = ? and period = ? and deleted = ? ",
							new String[] { memberId, "1",
									marTime + "", period + "", "0" });

		} catch (Exception e) {
			e.printStackTrace();
		}
		return goal;
	}

	/**
	 * 获取睡眠目标
	 * 
	 * @param memberId
	 *            用户miniId
	 * @param period
	 *            时间粒度：1代表天，2代表周
	 * @param beginTime
	 *            当前时间
	 * */
	public MemberGoal getSleepGoal(String memberId, int period, long beginTime) {
		long marTime = 0;
		if (period == 1) {
			marTime = TimeUtil.getFirstSecondInDay(beginTime);
		} else if (period == 2) {
			marTime = TimeUtil.getFirstSecondInWeek(beginTime);
		}
		MemberGoal goal = null;
		try {
			// Same lookup as getSportsGoal, except that type "2" selects the sleep goal.
			goal = (MemberGoal) DataFactory
					.getInstance(myContext)
					.getEntity(
							MemberGoal.class,
							" memberId = '?' and type = ? and  marTime = ? and period = ? and deleted = ? ",
							new String[] { memberId, "2",
									marTime + "", period + "", "0" });

		} catch (Exception e) {
			e.printStackTrace();
		}
		return goal;
	}

	/**
	 * @param memberId
	 *            用户miniId
	 * @param period
	 *            时间粒度：1代表天，2代表周
	 * @param endTime
	 *            当前时间
	 * @param beginTime
	 *            起始时间
	 * @return 期间内的运动目标，缺少的天或周用之前最近的目标补齐
	 * */
	public List<MemberGoal> getSportsGoalByTimeFilled(String memberId,
			int period, long beginTime, long endTime) {
		// A null or empty member id returns null rather than an empty list, so callers must check
		// for null.
		if (memberId == null || memberId.length() == 0 || memberId.equals("")) {
			return null;
		}
		List<MemberGoal> goallist = new ArrayList<MemberGoal>();
		// Selects non-deleted step goals of this period whose settingTime text lies between the
		// formatted begin and end times, oldest first; single quotes in the member id are doubled
		// so it stays inside the SQL string literal.
		String sql = "SELECT * from "
				+ MemberGoal.class.getSimpleName()
				+ " where deleted = 0 "
				+ " and period = "
				+ period
				+ " and type = 1"
				+ " and settingTime >= '"
				+ dateFormater.format(new Date((beginTime == 0) ? 0 : beginTime))
				+ "' and settingTime <= '"
				+ dateFormater.format(new Date(endTime))
				+ "' "
				+ (memberId == null ? "" : " and memberId ='" + memberId.replace("'", "''") + "'")
				+ " order by settingTime asc";
		// The fill logic below walks these rows in settingTime order but measures gaps with
		// marTime, so it relies on both rising together.
		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		MemberGoal memberGoal = null;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				memberGoal = MemberGoal.parse(cursor);
				if (period == 1) {
					// Before the first row: if it does not fall on the day that holds beginTime, a
					// generated goal is placed on that day, valued from the latest stored goal at
					// or before it, or 0 when none exists.
					if (goallist.size() == 0
							&& memberGoal.marTime != TimeUtil
									.getFirstSecondInDay(beginTime)) {

						MemberGoal memberGoaltemp = getLastMemberGoalBeforTime(
								memberId,
								TimeUtil.getFirstSecondInDay(beginTime), MemberGoal.TYPE_STEP,
								period);
						MemberGoal memberGoal2 = new MemberGoal(
								Tools.generateId(), accountId, memberId, MemberGoal.TYPE_STEP,
								period, TimeTool.DateToString(new Date(TimeUtil
										.getFirstSecondInDay(beginTime)), TimeTool.TIME_TYPE_YMDHMS),
								memberGoaltemp == null ? 0
										: memberGoaltemp.goal, TimeUtil
										.getFirstSecondInDay(beginTime));
						goallist.add(memberGoal2);
					}
					// Any gap other than exactly one day enters here, but the loop adds days only
					// while the gap exceeds one day, so a duplicate or earlier marTime (gap 0 or
					// negative) adds nothing and the row is appended as it is.
					if (goallist.size() != 0
							&& memberGoal.marTime
									- goallist.get(goallist.size() - 1).marTime != TimeUtil.DAY_TIME_MILLIS) {
						// Example: previous entry D0 and a row at D0 plus three days; goals are
						// generated for D1 and D2, each valued by getLastMemberGoalBeforTime at
						// its own day, and then the gap is one day and the loop stops.
						while (memberGoal.marTime
								- goallist.get(goallist.size() - 1).marTime > TimeUtil.DAY_TIME_MILLIS) {

							MemberGoal memberGoaltemp = getLastMemberGoalBeforTime(
									memberId,
									goallist.get(goallist.size() - 1).marTime
											+ TimeUtil.DAY_TIME_MILLIS, MemberGoal.TYPE_STEP, period);
							MemberGoal memberGoal2 = new MemberGoal(
									Tools.generateId(), accountId, memberId, MemberGoal.TYPE_STEP,
									period, TimeTool.DateToString(new Date(
											goallist.get(goallist.size() - 1).marTime
													+ TimeUtil.DAY_TIME_MILLIS), TimeTool.TIME_TYPE_YMDHMS),
									memberGoaltemp == null ? 0
											: memberGoaltemp.goal,
									goallist.get(goallist.size() - 1).marTime
											+ TimeUtil.DAY_TIME_MILLIS);
							goallist.add(memberGoal2);
						}
					}
				}

				// The week period repeats the day logic, using week starts and WEEK_TIME_MILLIS as
				// the step.
				if (period == 2) {
					if (goallist.size() == 0
							&& memberGoal.marTime != TimeUtil
									.getFirstSecondInWeek(beginTime)) {
						MemberGoal memberGoaltemp = getLastMemberGoalBeforTime(
								memberId,
								TimeUtil.getFirstSecondInWeek(beginTime), MemberGoal.TYPE_STEP,
								period);
						MemberGoal memberGoal2 = new MemberGoal(
								Tools.generateId(), accountId, memberId, MemberGoal.TYPE_STEP,
								period, TimeTool.DateToString(new Date(TimeUtil
										.getFirstSecondInWeek(beginTime)), TimeTool.TIME_TYPE_YMDHMS),
								memberGoaltemp == null ? 0
										: memberGoaltemp.goal, TimeUtil
										.getFirstSecondInWeek(beginTime));
						goallist.add(memberGoal2);
					}
					if (goallist.size() != 0
							&& memberGoal.marTime
									- goallist.get(goallist.size() - 1).marTime != TimeUtil.WEEK_TIME_MILLIS) {

						while (memberGoal.marTime
								- goallist.get(goallist.size() - 1).marTime > TimeUtil.WEEK_TIME_MILLIS) {
							MemberGoal memberGoaltemp = getLastMemberGoalBeforTime(
									memberId,
									goallist.get(goallist.size() - 1).marTime
											+ TimeUtil.WEEK_TIME_MILLIS, MemberGoal.TYPE_STEP, period);
							MemberGoal memberGoal2 = new MemberGoal(
									Tools.generateId(), accountId, memberId, MemberGoal.TYPE_STEP,
									period, TimeTool.DateToString(new Date(
											goallist.get(goallist.size() - 1).marTime
													+ TimeUtil.WEEK_TIME_MILLIS), TimeTool.TIME_TYPE_YMDHMS),
									memberGoaltemp == null ? 0
											: memberGoaltemp.goal,
									goallist.get(goallist.size() - 1).marTime
											+ TimeUtil.WEEK_TIME_MILLIS);
							goallist.add(memberGoal2);
						}
					}
				}
				// The stored row is appended after whatever goals were generated in front of it.
				goallist.add(memberGoal);

			}
			cursor.close();
		}
		// After the rows: a period other than 1 or 2 gets no trailing fill, and the list holds
		// only the stored rows.
		if (period == 1) {
			if (goallist.size() == 0) {
				// With no rows in range, one generated goal is made for each day counted by
				// countDaysBetweentimeMillis1, starting at the day of beginTime; every iteration
				// looks up the same time, so all of them share one goal value (0 when nothing
				// earlier exists).
				int num = TimeUtil.countDaysBetweentimeMillis1(beginTime,
						endTime);
				for (int j = 0; j < num; j++) {
					MemberGoal memberGoaltemp = getLastMemberGoalBeforTime(
							memberId,
							TimeUtil.getFirstSecondInDay(beginTime), MemberGoal.TYPE_STEP, period);
					MemberGoal memberGoal2 = new MemberGoal(
							Tools.generateId(),
							accountId,
							memberId,
							MemberGoal.TYPE_STEP,
							period,
							TimeTool.DateToString(new Date(TimeUtil
									.getFirstSecondInDay(beginTime) + TimeUtil.DAY_TIME_MILLIS
									* j), TimeTool.TIME_TYPE_YMDHMS),
							memberGoaltemp == null ? 0 : memberGoaltemp.goal,
							TimeUtil.getFirstSecondInDay(beginTime) + TimeUtil.DAY_TIME_MILLIS
									* j);
					goallist.add(memberGoal2);
				}
			} else {
				// Otherwise the list is extended past its last entry up to the day that holds
				// endTime, copying the last entry's goal instead of querying again; example: last
				// entry D2 valued 8000 and end day D4, so D3 and D4 are added with 8000.
				if (goallist.get(goallist.size() - 1).marTime != TimeUtil
						.getFirstSecondInDay(endTime)) {
					while (goallist.get(goallist.size() - 1).marTime < TimeUtil
							.getFirstSecondInDay(endTime)) {
						MemberGoal memberGoal2 = new MemberGoal(
								Tools.generateId(),
								accountId,
								memberId,
								MemberGoal.TYPE_STEP,
								period,
								TimeTool.DateToString(
										new Date(goallist
												.get(goallist.size() - 1).marTime
												+ TimeUtil.DAY_TIME_MILLIS), TimeTool.TIME_TYPE_YMDHMS),
								goallist.get(goallist.size() - 1).goal,
								goallist.get(goallist.size() - 1).marTime
										+ TimeUtil.DAY_TIME_MILLIS);
						goallist.add(memberGoal2);
					}
				}
			}
		} else if (period == 2) {
			// Week version of the empty-range case, with the count from
			// countWeeksBetweentimeMillis and steps of one week start.
			if (goallist.size() == 0) {
				int num = TimeUtil.countWeeksBetweentimeMillis(beginTime,
						endTime);
				for (int j = 0; j < num; j++) {
					MemberGoal memberGoaltemp = getLastMemberGoalBeforTime(
							memberId,
							TimeUtil.getFirstSecondInWeek(beginTime), MemberGoal.TYPE_STEP, period);
					MemberGoal memberGoal2 = new MemberGoal(
							Tools.generateId(),
							accountId,
							memberId,
							MemberGoal.TYPE_STEP,
							period,
							TimeTool.DateToString(new Date(TimeUtil
									.getFirstSecondInWeek(beginTime)
									+ TimeUtil.WEEK_TIME_MILLIS * j), TimeTool.TIME_TYPE_YMDHMS),
							memberGoaltemp == null ? 0 : memberGoaltemp.goal,
							TimeUtil.getFirstSecondInWeek(beginTime)
									+ TimeUtil.WEEK_TIME_MILLIS * j);
					goallist.add(memberGoal2);
				}
			} else {
				// Week version of the trailing extension, up to the week that holds endTime.
				if (goallist.get(goallist.size() - 1).marTime != TimeUtil
						.getFirstSecondInWeek(endTime)) {
					while (goallist.get(goallist.size() - 1).marTime < TimeUtil
							.getFirstSecondInWeek(endTime)) {
						MemberGoal memberGoal2 = new MemberGoal(
								Tools.generateId(),
								accountId,
								memberId,
								MemberGoal.TYPE_STEP,
								period,
								TimeTool.DateToString(
										new Date(goallist
												.get(goallist.size() - 1).marTime
												+ TimeUtil.WEEK_TIME_MILLIS), TimeTool.TIME_TYPE_YMDHMS),
								goallist.get(goallist.size() - 1).goal,
								goallist.get(goallist.size() - 1).marTime
										+ TimeUtil.WEEK_TIME_MILLIS);
						goallist.add(memberGoal2);
					}
				}
			}
		}
		// Generated goals get fresh ids from Tools.generateId and are only returned here, not
		// saved.
		return goallist;
	}

	/**
	 * 未实现，始终返回 null
	 * */
	public List<MemberGoal> getSportsGoalAll(String memberId, int period,
			long beginTime, long endTime) {
		return null;
	}

	/**
	 * 分页获取运动目标
	 * 
	 * @param memberId
	 *            用户miniId
	 * @param period
	 *            时间粒度：1代表天，2代表周
	 * @param count
	 *            每页条数
	 * @param position
	 *            起始位置
	 * */
	public List<MemberGoal> getSportsGoalAll(String memberId, int period,
			int count, int position) {
		if (memberId == null || memberId.length() == 0
				|| memberId.equals("")) {
			return null;
		}
		List<MemberGoal> goallist = null;
		try {
			// The source subquery is sorted newest settingTime first and is handed to pagingQquery
			// with count, position and the filter on member, type "1", period and not deleted.
			String sql = "(select * from "
					+ MemberGoal.class.getSimpleName() + " order by "
					+ MemberGoal.class.getSimpleName() + ".settingTime desc)";

			goallist = DataFactory
					.getInstance(myContext)
					.pagingQquery(
							MemberGoal.class,
							sql,
							count,
							position,
							" memberId = '?' and type = ?  and period = ? and deleted = ? ",
							new String[] { memberId, "1", period + "", "0" });
			// The page is re-sorted with DataCompare before it is returned; an exception is
			// printed and leaves whatever was already assigned, which is null if the query itself
			// failed.
			if (goallist != null && goallist.size() != 0) {
				DataCompare myContent = new DataCompare();
				Collections.sort(goallist, myContent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return goallist;
	}

	/**
	 * 获取 统计 后接口
	 * 
	 * @param memberId
	 *            用户miniId
	 * @param period
	 *            时间粒度：1代表天，2代表周
	 * @param endTime
	 *            当前时间
	 * @param beginTime
	 *            起始时间
	 * @return 期间内的睡眠目标，缺少的天或周用之前最近的目标补齐
	 * */
	public List<MemberGoal> getSleepGoalAllByTimeFilled(String memberId,
			int period, long beginTime, long endTime) {
		// Sleep counterpart of getSportsGoalByTimeFilled: the same query and fill steps with type
		// 2 and TYPE_SLEEP, including the null return for an empty member id.
		if (memberId == null || memberId.length() == 0 || memberId.equals("")) {
			return null;
		}
		List<MemberGoal> goallist = new ArrayList<MemberGoal>();
		// Only type 2 rows are selected, so every gap is filled from sleep goals alone.
		String sql = "SELECT * from "
				+ MemberGoal.class.getSimpleName()
				+ " where deleted = 0 "
				+ " and period = "
				+ period
				+ " and type = 2"
				+ " and settingTime >= '"
				+ dateFormater.format(new Date((beginTime == 0) ? 0 : beginTime))
				+ "' and settingTime <= '"
				+ dateFormater.format(new Date(endTime))
				+ "' "
				+ (memberId == null ? "" : " and memberId ='" + memberId.replace("'", "''") + "'")
				+ " order by settingTime asc";
		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		MemberGoal memberGoal = null;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				memberGoal = MemberGoal.parse(cursor);
				// Day filling here matches the step version, with TYPE_SLEEP on the generated
				// goals and on their lookups.
				if (period == 1) {
					if (goallist.size() == 0
							&& memberGoal.marTime != TimeUtil
									.getFirstSecondInDay(beginTime)) {

						MemberGoal memberGoaltemp = getLastMemberGoalBeforTime(
								memberId,
								TimeUtil.getFirstSecondInDay(beginTime), MemberGoal.TYPE_SLEEP,
								period);
						MemberGoal memberGoal2 = new MemberGoal(
								Tools.generateId(), accountId, memberId, MemberGoal.TYPE_SLEEP,
								period, TimeTool.DateToString(new Date(TimeUtil
										.getFirstSecondInDay(beginTime)), TimeTool.TIME_TYPE_YMDHMS),
								memberGoaltemp == null ? 0
										: memberGoaltemp.goal, TimeUtil
										.getFirstSecondInDay(beginTime));
						goallist.add(memberGoal2);
					}
					if (goallist.size() != 0
							&& memberGoal.marTime
									- goallist.get(goallist.size() - 1).marTime != TimeUtil.DAY_TIME_MILLIS) {
						while (memberGoal.marTime
								- goallist.get(goallist.size() - 1).marTime > TimeUtil.DAY_TIME_MILLIS) {

							MemberGoal memberGoaltemp = getLastMemberGoalBeforTime(
									memberId,
									goallist.get(goallist.size() - 1).marTime
											+ TimeUtil.DAY_TIME_MILLIS, MemberGoal.TYPE_SLEEP, period);
							MemberGoal memberGoal2 = new MemberGoal(
									Tools.generateId(), accountId, memberId, MemberGoal.TYPE_SLEEP,
									period, TimeTool.DateToString(new Date(
											goallist.get(goallist.size() - 1).marTime
													+ TimeUtil.DAY_TIME_MILLIS), TimeTool.TIME_TYPE_YMDHMS),
									memberGoaltemp == null ? 0
											: memberGoaltemp.goal,
									goallist.get(goallist.size() - 1).marTime
											+ TimeUtil.DAY_TIME_MILLIS);
							goallist.add(memberGoal2);
						}
					}
				}
				if (period == 2) {
					if (goallist.size() == 0
							&& memberGoal.marTime != TimeUtil
									.getFirstSecondInWeek(beginTime)) {
						MemberGoal memberGoaltemp = getLastMemberGoalBeforTime(
								memberId,
								TimeUtil.getFirstSecondInWeek(beginTime), MemberGoal.TYPE_SLEEP,
								period);
						MemberGoal memberGoal2 = new MemberGoal(
								Tools.generateId(), accountId, memberId, MemberGoal.TYPE_SLEEP,
								period, TimeTool.DateToString(new Date(TimeUtil
										.getFirstSecondInWeek(beginTime)), TimeTool.TIME_TYPE_YMDHMS),
								memberGoaltemp == null ? 0
										: memberGoaltemp.goal, TimeUtil
										.getFirstSecondInWeek(beginTime));
						goallist.add(memberGoal2);
					}
					if (goallist.size() != 0
							&& memberGoal.marTime
									- goallist.get(goallist.size() - 1).marTime != TimeUtil.WEEK_TIME_MILLIS) {

						while (memberGoal.marTime
								- goallist.get(goallist.size() - 1).marTime > TimeUtil.WEEK_TIME_MILLIS) {
							MemberGoal memberGoaltemp = getLastMemberGoalBeforTime(
									memberId,
									goallist.get(goallist.size() - 1).marTime
											+ TimeUtil.WEEK_TIME_MILLIS, MemberGoal.TYPE_SLEEP, period);
							MemberGoal memberGoal2 = new MemberGoal(
									Tools.generateId(), accountId, memberId, MemberGoal.TYPE_SLEEP,
									period, TimeTool.DateToString(new Date(
											goallist.get(goallist.size() - 1).marTime
													+ TimeUtil.WEEK_TIME_MILLIS), TimeTool.TIME_TYPE_YMDHMS),
									memberGoaltemp == null ? 0
											: memberGoaltemp.goal,
									goallist.get(goallist.size() - 1).marTime
											+ TimeUtil.WEEK_TIME_MILLIS);
							goallist.add(memberGoal2);
						}
					}
				}
				// As with steps, each stored row follows the goals generated for the gap before
				// it.
				goallist.add(memberGoal);

			}
			cursor.close();
		}
		if (period == 1) {
			// An empty range yields one entry per counted day, all sharing the sleep goal found at
			// or before the begin day.
			if (goallist.size() == 0) {
				int num = TimeUtil.countDaysBetweentimeMillis1(beginTime,
						endTime);
				for (int j = 0; j < num; j++) {
					MemberGoal memberGoaltemp = getLastMemberGoalBeforTime(
							memberId,
							TimeUtil.getFirstSecondInDay(beginTime), MemberGoal.TYPE_SLEEP, period);
					MemberGoal memberGoal2 = new MemberGoal(
							Tools.generateId(),
							accountId,
							memberId,
							MemberGoal.TYPE_SLEEP,
							period,
							TimeTool.DateToString(new Date(TimeUtil
									.getFirstSecondInDay(beginTime) + TimeUtil.DAY_TIME_MILLIS
									* j), TimeTool.TIME_TYPE_YMDHMS),
							memberGoaltemp == null ? 0 : memberGoaltemp.goal,
							TimeUtil.getFirstSecondInDay(beginTime) + TimeUtil.DAY_TIME_MILLIS
									* j);
					goallist.add(memberGoal2);
				}
			} else {
				// The trailing days copy the last entry's sleep goal up to the day of endTime.
				if (goallist.get(goallist.size() - 1).marTime != TimeUtil
						.getFirstSecondInDay(endTime)) {
					while (goallist.get(goallist.size() - 1).marTime < TimeUtil
							.getFirstSecondInDay(endTime)) {
						MemberGoal memberGoal2 = new MemberGoal(
								Tools.generateId(),
								accountId,
								memberId,
								MemberGoal.TYPE_SLEEP,
								period,
								TimeTool.DateToString(
										new Date(goallist
												.get(goallist.size() - 1).marTime
												+ TimeUtil.DAY_TIME_MILLIS), TimeTool.TIME_TYPE_YMDHMS),
								goallist.get(goallist.size() - 1).goal,
								goallist.get(goallist.size() - 1).marTime
										+ TimeUtil.DAY_TIME_MILLIS);
						goallist.add(memberGoal2);
					}
				}
			}
		} else if (period == 2) {
			if (goallist.size() == 0) {
				int num = TimeUtil.countWeeksBetweentimeMillis(beginTime,
						endTime);
				for (int j = 0; j < num; j++) {
					MemberGoal memberGoaltemp = getLastMemberGoalBeforTime(
							memberId,
							TimeUtil.getFirstSecondInWeek(beginTime), MemberGoal.TYPE_SLEEP, period);
					MemberGoal memberGoal2 = new MemberGoal(
							Tools.generateId(),
							accountId,
							memberId,
							MemberGoal.TYPE_SLEEP,
							period,
							TimeTool.DateToString(new Date(TimeUtil
									.getFirstSecondInWeek(beginTime)
									+ TimeUtil.WEEK_TIME_MILLIS * j), TimeTool.TIME_TYPE_YMDHMS),
							memberGoaltemp == null ? 0 : memberGoaltemp.goal,
							TimeUtil.getFirstSecondInWeek(beginTime)
									+ TimeUtil.WEEK_TIME_MILLIS * j);
					goallist.add(memberGoal2);
				}
			} else {
				if (goallist.get(goallist.size() - 1).marTime != TimeUtil
						.getFirstSecondInWeek(endTime)) {
					while (goallist.get(goallist.size() - 1).marTime < TimeUtil
							.getFirstSecondInWeek(endTime)) {
						MemberGoal memberGoal2 = new MemberGoal(
								Tools.generateId(),
								accountId,
								memberId,
								MemberGoal.TYPE_SLEEP,
								period,
								TimeTool.DateToString(
										new Date(goallist
												.get(goallist.size() - 1).marTime
												+ TimeUtil.WEEK_TIME_MILLIS), TimeTool.TIME_TYPE_YMDHMS),
								goallist.get(goallist.size() - 1).goal,
								goallist.get(goallist.size() - 1).marTime
										+ TimeUtil.WEEK_TIME_MILLIS);
						goallist.add(memberGoal2);
					}
				}
			}
		}
		return goallist;
	}

	/**
	 * 分页获取睡眠目标
	 * 
	 * @param memberId
	 *            用户miniId
	 * @param period
	 *            时间粒度：1代表天，2代表周
	 * @param count
	 *            每页条数
	 * @param position
	 *            起始位置
	 * */
	public List<MemberGoal> getSleepGoalAll(String memberId, int period,
			int count, int position) {
		if (memberId == null || memberId.length() == 0
				|| memberId.equals("")) {
			return null;
		}
		List<MemberGoal> goallist = null;
		try {
			String sql = "(select * from "
					+ MemberGoal.class.getSimpleName() + " order by "
					+ MemberGoal.class.getSimpleName() + ".settingTime desc)";
			// Same paging as the step version with type "2"; the page is re-sorted by DataCompare,
			// and an exception leaves null or the page as it stood.
			goallist = DataFactory
					.getInstance(myContext)
					.pagingQquery(
							MemberGoal.class,
							sql,
							count,
							position,
							" memberId = '?' and type = ?  and period = ? and deleted = ? ",
							new String[] { memberId, "2", period + "", "0" });
			if (goallist != null && goallist.size() != 0) {
				DataCompare myContent = new DataCompare();
				Collections.sort(goallist, myContent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return goallist;
	}

	/**
	 * 删除睡眠目标（标记为已删除）
	 * 
	 * @param memberId
	 *            用户miniId
	 * @param period
	 *            时间粒度：1代表天，2代表周
	 * @param beginTime
	 *            当前时间
	 * */
	public boolean deleteSleepGoal(String memberId, int period, long beginTime) {
		// A null or empty member id returns false without touching the database.
		if (memberId == null || memberId.length() == 0 || memberId.equals("")) {
			return false;
		}
		// Same bucket snapping as getSleepGoal; other periods keep marTime at 0.
		long marTime = 0;
		if (period == 1) {
			marTime = TimeUtil.getFirstSecondInDay(beginTime);
		} else if (period == 2) {
			marTime = TimeUtil.getFirstSecondInWeek(beginTime);
		}
		boolean result = false;
		try {
			// Soft delete: the matching sleep goal is fetched, flagged deleted = 1 and written
			// back with replace, so later queries that filter on deleted = 0 skip it.
			MemberGoal goal = (MemberGoal) DataFactory
					.getInstance(myContext)
					.getEntity(
							MemberGoal.class,
							" memberId = '?' and type = ? and  marTime = ? and period = ? and deleted = ? ",
							new String[] { memberId, "2",
									marTime + "", period + "", "0" });
			goal.deleted = 1;
			DataFactory.getInstance(myContext).replace(goal);
			// True only once replace has returned; any exception on the way, including a failed
			// lookup, is printed and leaves the result false.
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * @param miniId
	 * @param time
	 * @param type
	 * @param period
	 * @return
	 * 获取该时间之前最新的目标数据
	 */
	public MemberGoal getLastMemberGoalBeforTime(String miniId, long time,
			int type, int period) {
		// A null or empty id returns null, which the filled methods turn into a goal of 0.
		if (miniId == null || miniId.length() == 0) {
			return null;
		}
		MemberGoal goal = null;
		// The inner select finds the largest marTime at or before time among this member's
		// non-deleted goals of the given type and period, and the outer select returns the rows at
		// exactly that marTime; example: goals at D1 and D5 with time D3 give max D1, so the D1
		// goal is returned.
		String sql = "select * from " + MemberGoal.class.getSimpleName()
				+ " where  memberId = '" + miniId.replace("'", "''") + "' and type = " + type
				+ " and deleted = 0"
				+ " and period =" + period + " and marTime = " + "( select max("
				+ "marTime) from " + MemberGoal.class.getSimpleName()
				+ " where memberId = '" + miniId.replace("'", "''") + "' and type = " + type
				+ " and deleted = 0"
				+ " and period =" + period + " and marTime <= " + time + ");";
		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			// If several rows share that marTime, the last one the cursor yields wins; with no
			// rows, goal stays null.
			while (cursor.moveToNext()) {
				goal = MemberGoal.parse(cursor);
			}
			cursor.close();
		}
		return goal;
	}
}
