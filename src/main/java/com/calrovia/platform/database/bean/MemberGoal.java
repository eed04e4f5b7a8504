/*
 * Holds one goal row, made of an account, a member, a type, a period and a target value, and
 * converts it between a database cursor, a JSONObject and the object itself. parse reads every
 * column, including marTime and deleted. toJsonObject writes only the descriptive fields. Both
 * JSON readers rebuild marTime from settingTime and period, so marTime comes from the JSON only
 * indirectly.
 */
package com.calrovia.platform.database.bean;

import android.database.Cursor;

import com.calrovia.platform.database.Id;
import com.calrovia.platform.tools.TimeTool;
import com.calrovia.platform.tools.TimeUtil;
import com.calrovia.platform.tools.Tools;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MemberGoal
 */
public class MemberGoal {

	/** 步数目标 **/
	public static final int TYPE_STEP = 1;

	/** 睡眠目标 **/
	public static final int TYPE_SLEEP = 2;

	/** 默认步数目标 **/
	public static final int DEFAULT_STEPS_GOAL = 42000;
	
	/** 默认睡眠目标 **/
	public static final int DEFAULT_SLEEP_GOAL = 480; 

	/** 每天 **/
	public static final int PER_DAY = 1;

	/** 每周 **/
	public static final int PER_WEEK = 2;

	/**
	 * Read unchanged from the id column or key by parse and JsonObjecttoMemberGoal; the web reader
	 * ignores any incoming id and assigns a fresh one from Tools.generateId.
	 */
	@Id
	/** 目标UUID **/
	public String id;

	/** 账号ID **/
	public String accountId;

	/** 成员ID **/
	public String memberId;

	/** 类型：1：步数，2：睡眠 **/
	public int type;

	/** 周期：1：每天，2：每周 **/
	public int period;

	/** 设置时间 **/
	public String settingTime;

	/** 目标值 **/
	public int goal;

	/** 周期起始时间 **/
	public long marTime;

	/** 是否删除 **/
	public int deleted;

	public MemberGoal() {
	}

	/**
	 * Sets every field except deleted, which keeps its default 0; marTime is stored as given and
	 * is not recomputed from settingTime and period.
	 */
	public MemberGoal(String id, String accountId, String memberId, int type, int period,
			String settingTime, int goal, long marTime) {
		super();
		this.id = id;
		this.accountId = accountId;
		this.memberId = memberId;
		this.type = type;
		this.period = period;
		this.settingTime = settingTime;
		this.goal = goal;
		this.marTime = marTime;
	}

	@Override
	public String toString() {
		return "MemberGoal [id=" + id + ", accountId=" + accountId + ", memberId="
				+ memberId + ", type=" + type + ", period=" + period + ", settingTime="
				+ settingTime + ", goal=" + goal + ", marTime=" + marTime + ", deleted="
				+ deleted + "]";
	}

	/**
	 * Only id, accountId, memberId, type, period, settingTime and goal are written; marTime and
	 * deleted are left out, so a reader of this JSON must rebuild marTime. JSONObject.put drops a
	 * key whose value is null, so null string fields are absent rather than written as null. A
	 * JSONException leads to a null return.
	 */
	public JSONObject toJsonObject() {
		JSONObject jo = null;
		try {
			jo = new JSONObject();
			jo.put("id", this.id);
			jo.put("accountId", this.accountId);
			jo.put("memberId", this.memberId);
			jo.put("type", this.type);
			jo.put("period", this.period);
			jo.put("settingTime", this.settingTime);
			jo.put("goal", this.goal);

		} catch (JSONException e) {
			e.printStackTrace();
			jo = null;
		}
		return jo;
	}

	/**
	 * Reads the cursor's current row, so the caller must have moved it onto a valid row first;
	 * each named column must be in the query's projection, because getColumnIndex returns -1 for
	 * an absent column.
	 */
	public static MemberGoal parse(Cursor cr) {
		MemberGoal mg = new MemberGoal();
		mg.id = cr.getString(cr.getColumnIndex("id"));
		mg.accountId = cr.getString(cr.getColumnIndex("accountId"));
		mg.memberId = cr.getString(cr.getColumnIndex("memberId"));
		mg.type = cr.getInt(cr.getColumnIndex("type"));
		mg.period = cr.getInt(cr.getColumnIndex("period"));
		mg.settingTime = cr.getString(cr.getColumnIndex("settingTime"));
		mg.goal = cr.getInt(cr.getColumnIndex("goal"));
		mg.marTime = cr.getLong(cr.getColumnIndex("marTime"));
		mg.deleted = cr.getInt(cr.getColumnIndex("deleted"));
		return mg;
	}

	public static MemberGoal JsonObjecttoMemberGoalWeb(JSONObject jo) {
		MemberGoal result = null;
		if (null != jo) {
			// An input whose type is 3 is dropped: the method returns null, the same result as for
			// a null input, so callers must null-check either way.
			if (!jo.isNull("type") && jo.optInt("type") == 3) {
				return result;
			}
			result = new MemberGoal();
			// The incoming id is never read; each call gets a new id, so parsing the same JSON
			// twice yields two distinct ids.
			result.id = Tools.generateId();
			if (!jo.isNull("accountId")) {
				result.accountId = jo.optString("accountId");
			}

			if (!jo.isNull("memberId")) {
				result.memberId = jo.optString("memberId");
			}

			if (!jo.isNull("type")) {
				result.type = jo.optInt("type");
			}

			if (!jo.isNull("period")) {
				result.period = jo.optInt("period");
			}

			if (!jo.isNull("settingTime")) {
				result.settingTime = jo.optString("settingTime");
			}
			if (!jo.isNull("goal")) {
				result.goal = jo.optInt("goal");
			}
			// With period 1, marTime is TimeUtil.getFirstSecondInDay of the parsed settingTime;
			// with period 2, it is getFirstSecondInWeek. For any other period, or when settingTime
			// is absent or JSON null, marTime stays 0.
			if (null != result.settingTime) {
				Date d = TimeTool.StringToDate(result.settingTime, TimeTool.TIME_TYPE_YMDHMS);
				long ct = d.getTime();
				if (result.period == MemberGoal.PER_DAY) {
					result.marTime = TimeUtil.getFirstSecondInDay(ct);
				} else if (result.period == MemberGoal.PER_WEEK) {
					result.marTime = TimeUtil.getFirstSecondInWeek(ct);
				}

			}
		}

		// deleted is not read by this reader, so it is 0 on every result.
		return result;
	}

	/**
	 * Unlike the web reader, this keeps the incoming id, accepts any type value and reads deleted;
	 * a field whose key is absent or JSON null keeps its default of null or 0.
	 */
	public static MemberGoal JsonObjecttoMemberGoal(JSONObject jo) {
		MemberGoal result = null;
		if (null != jo) {
			result = new MemberGoal();
			if (!jo.isNull("id")) {
				result.id = jo.optString("id");
			}
			if (!jo.isNull("accountId")) {
				result.accountId = jo.optString("accountId");
			}

			if (!jo.isNull("memberId")) {
				result.memberId = jo.optString("memberId");
			}

			if (!jo.isNull("type")) {
				result.type = jo.optInt("type");
			}

			if (!jo.isNull("period")) {
				result.period = jo.optInt("period");
			}

			if (!jo.isNull("settingTime")) {
				result.settingTime = jo.optString("settingTime");
			}
			if (!jo.isNull("goal")) {
				result.goal = jo.optInt("goal");
			}
			if (null != result.settingTime) {
				Date d = TimeTool.StringToDate(result.settingTime, TimeTool.TIME_TYPE_YMDHMS);
				long ct = d.getTime();
				if (result.period == MemberGoal.PER_DAY) {
					ct = TimeUtil.getFirstSecondInDay(ct);
					result.marTime = ct;
				} else if (result.period == MemberGoal.PER_WEEK) {
					ct = TimeUtil.getFirstSecondInWeek(ct);
					result.marTime = ct;
				}

			}

			if (!jo.isNull("deleted")) {
				result.deleted = jo.optInt("deleted");
			}
		}

		return result;
	}
}
