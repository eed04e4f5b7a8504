/*
 * Summarises one member's weight, bmi, pbf, bodyWater, muscle and bone readings over a day, week
 * or month bucket, keeping the average, maximum, minimum and sum of each measure plus counts. A
 * summary comes from one WeightRecord, from a list of records folded in memory, or from
 * statsWeightStat, which aggregates stored WeightRecord rows with SQL and writes the figures onto
 * the matching stored WeightStat row or a new one. All three build the id the same way, from
 * category, bucket start and member, so one bucket always maps to one id. parse rebuilds an object
 * from a query row, and toJsonObject and toString turn it into text.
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

public class WeightStat {
	
	/**
	 * Values for category. Only DAY, WEEK and MONTH have a branch in the constructors and in
	 * statsWeightStat; with HOURS or any other value marTime stays 0 and statsWeightStat leaves
	 * its date bounds null.
	 */
	public static final int HOURS = 0;
	public static final int DAY   = 1;
	public static final int WEEK  = 2;
	public static final int MONTH = 3;
	
	/**
	 * Starts with a generated value, but every constructor that takes data replaces it with the
	 * bucket id, and parse replaces it with the stored one.
	 */
	@Id
	public String id = Tools.generateId();
	public long  marTime;
	public String memberId;
	public double avgWeight,avgBmi,avgPbf,avgBodyWater,avgMuscle,avgBone;
	public double maxWeight,maxBmi,maxPbf,maxBodyWater,maxMuscle,maxBone;
	/**
	 * Minimums start at Double.MAX_VALUE and maximums at 0, so in the list constructor the first
	 * record's value always replaces the minimum, and a maximum replaces 0 only when a value is
	 * larger.
	 */
	public double minWeight = Double.MAX_VALUE ,minBmi = Double.MAX_VALUE ,minPbf= Double.MAX_VALUE ,minBodyWater= Double.MAX_VALUE ,minMuscle = Double.MAX_VALUE ,minBone = Double.MAX_VALUE ;
	public double sumWeight,sumBmi,sumPbf,sumBodyWater,sumMuscle,sumBone;
	/**
	 * pbfCount is set only by the list constructor; parse does not read it, so it is 0 on objects
	 * built any other way.
	 */
	public int statCount,pbfCount;
	public int category;

	public WeightStat() {
	}

	/**
	 * Seeds a bucket from a single record: each average, maximum, minimum and sum equals that
	 * record's value and statCount is 1. Unlike the list constructor, these values are not passed
	 * through getInterceptValue.
	 */
	public WeightStat(WeightRecord data, int category) {
		long timeMillis = data.measurementDate.getTime();
		long marTime = 0;
		// The bucket start is taken from the record's own measurementDate; a null date throws
		// before this point.
		if (category == DAY) {
			marTime = TimeUtil.getFirstSecondInDay(timeMillis);
		} else if (category == WEEK) {
			marTime = TimeUtil.getFirstSecondInWeek(timeMillis);
		} else if (category == MONTH) {
			marTime = TimeUtil.getFirstSecondInMonth(timeMillis);
		}
		this.marTime = marTime;
		this.memberId = data.memberId;
		avgWeight = maxWeight = minWeight =  data.weight;
		avgBmi = maxBmi = minBmi = data.bmi;
		avgPbf = maxPbf = minPbf = data.pbf;
		avgBodyWater = maxBodyWater = minBodyWater = data.bodyWater;
		avgMuscle = maxMuscle = minMuscle = data.muscle;
		avgBone = maxBone = minBone = data.bone;
		sumWeight = data.weight;
		sumBmi = data.bmi;
		sumPbf = data.pbf;
		sumBodyWater = data.bodyWater;
		sumMuscle = data.muscle;
		sumBone = data.bone;
		statCount = 1;
		this.category = category;
		// For example, category 1, marTime 500 and memberId "abc" give the id "C1T500Mabc".
		this.id = "C" + category + "T" + this.marTime + "M"
				+ data.memberId;
	}

	/**
	 * Folds a list of records into one summary. The list must hold at least one record, since the
	 * first element supplies the bucket start and the member in the id; an empty list throws
	 * IndexOutOfBoundsException.
	 */
	public WeightStat(String memberId, List<WeightRecord> records, int category) {
		Date first = records.get(0).measurementDate;
		long marTime = 0;
		// A null date on the first record leaves marTime at 0 instead of failing.
		if(first!=null){
			if (category == DAY) {
				marTime = TimeUtil.getFirstSecondInDay(first.getTime());
			} else if (category == WEEK) {
				marTime = TimeUtil.getFirstSecondInWeek(first.getTime());
			} else if (category == MONTH) {
				marTime = TimeUtil.getFirstSecondInMonth(first.getTime());
			}
		}
		this.marTime = marTime;
		this.memberId = memberId;
		// statCount counts every record, including those whose body composition fields are 0.
		this.statCount  = records.size();
		this.category = category;
		// counts of non-zero values, so averages ignore missing measurements
		int bmiCount = 0 ,bwCount =0,muscleCount = 0,boneCount = 0;
		pbfCount = 0;
		for (WeightRecord data : records) {
			if(data.bmi!=0){
				bmiCount++;
			}
			if(data.pbf!=0){
				pbfCount++;
			}
			if(data.bodyWater!=0){
				bwCount++;
			}
			if(data.muscle!=0){
				muscleCount++;
			}
			if(data.bone!=0){
				boneCount++;
			}
			// Sums include zero values; since adding 0 changes nothing, dividing by the per-field
			// non-zero counts still gives the mean of the real readings.
			sumWeight+=data.weight;
			sumBmi+=data.bmi;
			sumPbf+=data.pbf;
			sumBodyWater+=data.bodyWater;
			sumMuscle+=data.muscle;
			sumBone+=data.bone;
			// Maximums and minimums are taken over every record, so a record with a 0 field pulls
			// that minimum down to 0.
			if(data.weight>maxWeight){
				maxWeight = data.weight;
			}
			if(data.weight<minWeight){
				minWeight = data.weight;
			}
			if(data.bmi>maxBmi){
				maxBmi = data.bmi;
			}
			if(data.bmi<minBmi){
				minBmi = data.bmi;
			}
			if(data.pbf>maxPbf){
				maxPbf = data.pbf;
			}
			if(data.pbf<minPbf){
				minPbf = data.pbf;
			}
			if(data.bodyWater>maxBodyWater){
				maxBodyWater = data.bodyWater;
			}
			if(data.bodyWater<minBodyWater){
				minBodyWater = data.bodyWater;
			}
			if(data.muscle>maxMuscle){
				maxMuscle = data.muscle;
			}
			if(data.muscle<minMuscle){
				minMuscle = data.muscle;
			}
			if(data.bone>maxBone){
				maxBone = data.bone;
			}
			if(data.bone<minBone){
				minBone = data.bone;
			}
		}
		// Weight is averaged over all records: weights 60, 62 and 64 give 186 / 3 = 62.
		avgWeight = BlePluginTools.getInterceptValue(sumWeight/ statCount);
		// Each other average divides by its own non-zero count: bmi values 20, 0 and 22 give 42 /
		// 2 = 21, not 14. A field that is 0 in every record keeps its average at 0.
		if(bmiCount !=0){
			avgBmi = BlePluginTools.getInterceptValue(sumBmi/bmiCount);
		}
		if(pbfCount !=0){
			avgPbf = BlePluginTools.getInterceptValue(sumPbf/pbfCount);
		}
		if(bwCount !=0){
			avgBodyWater = BlePluginTools.getInterceptValue(sumBodyWater/bwCount);
		}
		if(muscleCount !=0){
			avgMuscle = BlePluginTools.getInterceptValue(sumMuscle/muscleCount);
		}
		if(boneCount !=0){
			avgBone = BlePluginTools.getInterceptValue(sumBone/boneCount);
		}
		// The id uses the first record's memberId, not the memberId parameter, while the memberId
		// field uses the parameter.
		this.id = "C" + category + "T" + this.marTime + "M"
				+ records.get(0).memberId;
	}
	@Override
	public String toString() {
		return "WeightStat [id=" + id + ", marTime=" + marTime + ", memberId="
				+ memberId + ", avgWeight=" + avgWeight + ", avgBmi=" + avgBmi
				+ ", avgPbf=" + avgPbf + ", avgBodyWater=" + avgBodyWater
				+ ", avgMuscle=" + avgMuscle + ", avgBone=" + avgBone
				+ ", maxWeight=" + maxWeight + ", maxBmi=" + maxBmi
				+ ", maxPbf=" + maxPbf + ", maxBodyWater=" + maxBodyWater
				+ ", maxMuscle=" + maxMuscle + ", maxBone=" + maxBone
				+ ", minWeight=" + minWeight + ", minBmi=" + minBmi
				+ ", minPbf=" + minPbf + ", minBodyWater=" + minBodyWater
				+ ", minMuscle=" + minMuscle + ", minBone=" + minBone
				+ ", sumWeight=" + sumWeight + ", sumBmi=" + sumBmi
				+ ", sumPbf=" + sumPbf + ", sumBodyWater=" + sumBodyWater
				+ ", sumMuscle=" + sumMuscle + ", sumBone=" + sumBone
				+ ", statCount=" + statCount + ", category=" + category + "]";
	}

	/**
	 * Reads every column by name from the cursor's current row, so the caller must have positioned
	 * it; pbfCount is not read and stays 0.
	 */
	public static WeightStat parse(Cursor cursor) {
		WeightStat data = new WeightStat();
		data.id = cursor.getString(cursor.getColumnIndex("id"));
		data.marTime = cursor.getLong(cursor.getColumnIndex("marTime"));
		data.memberId = cursor.getString(cursor.getColumnIndex("memberId"));
		data.avgWeight = cursor.getDouble(cursor.getColumnIndex("avgWeight"));
		data.avgBmi = cursor.getDouble(cursor.getColumnIndex("avgBmi"));
		data.avgPbf = cursor.getDouble(cursor.getColumnIndex("avgPbf"));
		data.avgBodyWater = cursor.getDouble(cursor.getColumnIndex("avgBodyWater"));
		data.avgMuscle = cursor.getDouble(cursor.getColumnIndex("avgMuscle"));
		data.avgBone = cursor.getDouble(cursor.getColumnIndex("avgBone"));
		data.maxWeight = cursor.getDouble(cursor.getColumnIndex("maxWeight"));
		data.maxBmi = cursor.getDouble(cursor.getColumnIndex("maxBmi"));
		data.maxPbf = cursor.getDouble(cursor.getColumnIndex("maxPbf"));
		data.maxBodyWater = cursor.getDouble(cursor.getColumnIndex("maxBodyWater"));
		data.maxMuscle = cursor.getDouble(cursor.getColumnIndex("maxMuscle"));
		data.maxBone = cursor.getDouble(cursor.getColumnIndex("maxBone"));
		data.minWeight = cursor.getDouble(cursor.getColumnIndex("minWeight"));
		data.minBmi = cursor.getDouble(cursor.getColumnIndex("minBmi"));
		data.minPbf = cursor.getDouble(cursor.getColumnIndex("minPbf"));
		data.minBodyWater = cursor.getDouble(cursor.getColumnIndex("minBodyWater"));
		data.minMuscle = cursor.getDouble(cursor.getColumnIndex("minMuscle"));
		data.minBone = cursor.getDouble(cursor.getColumnIndex("minBone"));
		data.sumWeight = cursor.getDouble(cursor.getColumnIndex("sumWeight"));
		data.sumBmi = cursor.getDouble(cursor.getColumnIndex("sumBmi"));
		data.sumPbf = cursor.getDouble(cursor.getColumnIndex("sumPbf"));
		data.sumBodyWater = cursor.getDouble(cursor.getColumnIndex("sumBodyWater"));
		data.sumMuscle = cursor.getDouble(cursor.getColumnIndex("sumMuscle"));
		data.sumBone = cursor.getDouble(cursor.getColumnIndex("sumBone"));
		data.statCount = cursor.getInt(cursor.getColumnIndex("statCount"));
		data.category = cursor.getInt(cursor.getColumnIndex("category"));
		return data;
	}

	// doubles single quotes so the value can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		// For example, a'b becomes a''b; null passes through as null and is then written into the
		// SQL as the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Recomputes the bucket containing time from stored WeightRecord rows and returns a summary
	 * carrying the stored row's id if one exists, otherwise a new id. Nothing is written back
	 * here; the caller gets the object.
	 */
	public static WeightStat statsWeightStat(String memberId, long time, int category) {
		long nextTime = 0;
		String timeSth =null;
		String endTimeSth = null;
		// Each branch computes the bucket start, kept as marTime, and formats the first and last
		// second of the bucket as text bounds for the queries below.
		if (category == DAY) {
			nextTime = TimeUtil.getFirstSecondInDay(time);
			timeSth = TimeTool.DateToString(new Date(nextTime), TimeTool.TIME_TYPE_YMDHMS);
			endTimeSth  = TimeTool.DateToString(new Date(TimeUtil.getLastSecondInDay(time)), TimeTool.TIME_TYPE_YMDHMS);
		} else if (category == WEEK) {
			nextTime = TimeUtil.getFirstSecondInWeek(time);
			timeSth = TimeTool.DateToString(new Date(nextTime), TimeTool.TIME_TYPE_YMDHMS);
			endTimeSth  = TimeTool.DateToString(new Date(TimeUtil.getLastSecondInWeek(time)), TimeTool.TIME_TYPE_YMDHMS);
		} else if (category == MONTH) {
			nextTime = TimeUtil.getFirstSecondInMonth(time);
			timeSth = TimeTool.DateToString(new Date(nextTime), TimeTool.TIME_TYPE_YMDHMS);
			endTimeSth  = TimeTool.DateToString(new Date(TimeUtil.getLastSecondInMonth(time)), TimeTool.TIME_TYPE_YMDHMS);
		} 
		String safeMemberId = escapeSql(memberId);
		// These defaults of 1, and count 0, remain only if the query returns no cursor or no row.
		double maxWeight = 1,maxPbf= 1,maxBmi= 1,maxBodyWater= 1,maxMuscle= 1,maxBone= 1;
		double avgWeight = 1,avgBmi= 1;
		double minWeight = 1,minPbf= 1,minBmi= 1,minBodyWater= 1,minMuscle= 1,minBone= 1;
		double sumWeight = 1,sumPbf= 1,sumBmi= 1,sumBodyWater= 1,sumMuscle= 1,sumBone= 1; 
		int count = 0;
		// Dates are compared as text, so this relies on DateToString format 1 sorting in time
		// order. Both bounds are inclusive, so a record stamped exactly at either bound is kept.
		// count(weight) skips null weights. With no matching records, the single aggregate
		// row holds nulls.
		String sqlMaxW  = "select max(weight),max(pbf),max(bmi),max(bodyWater),max(muscle),max(bone),avg(weight),avg(pbf),avg(bmi),avg(bodyWater)"
				+ ",avg(muscle),avg(bone),min(weight),min(pbf),min(bmi),min(bodyWater),min(muscle),min(bone), sum(weight),sum(pbf),sum(bmi),sum(bodyWater),sum(muscle),sum(bone),count(weight)"+
				" from( select * from WeightRecord where memberId = '"+safeMemberId+"' and deleted = 0 and "
				+" (measurementDate >= '"+timeSth+"' and  measurementDate <='"+endTimeSth+"' ));";
		// The aggregate query produces one row, read with moveToLast. Column order must match the
		// indexes read below: maxima 0 to 5, averages 6 to 11, minima 12 to 17, sums 18 to 23 and
		// count at 24.
		Cursor cursorMaxW = DataFactory.getInstance(PlatformManager.getInstance().mContext).query(sqlMaxW);
		if (cursorMaxW != null) {
			if (cursorMaxW.moveToLast()) {
				maxWeight = cursorMaxW.getDouble(0);
				maxPbf = cursorMaxW.getDouble(1);
				maxBmi = cursorMaxW.getDouble(2);
				maxBodyWater = cursorMaxW.getDouble(3);
				maxMuscle = cursorMaxW.getDouble(4);
				maxBone = cursorMaxW.getDouble(5);
				avgWeight = cursorMaxW.getDouble(6);
				cursorMaxW.getDouble(7);
				avgBmi = cursorMaxW.getDouble(8);
				cursorMaxW.getDouble(9);
				cursorMaxW.getDouble(10);
				cursorMaxW.getDouble(11);
				minWeight = cursorMaxW.getDouble(12);
				minPbf = cursorMaxW.getDouble(13);
				minBmi = cursorMaxW.getDouble(14);
				minBodyWater = cursorMaxW.getDouble(15);
				minMuscle = cursorMaxW.getDouble(16);
				minBone = cursorMaxW.getDouble(17);
				sumWeight = cursorMaxW.getDouble(18);
				sumPbf = cursorMaxW.getDouble(19);
				sumBmi = cursorMaxW.getDouble(20);
				sumBodyWater = cursorMaxW.getDouble(21);
				sumMuscle = cursorMaxW.getDouble(22);
				sumBone = cursorMaxW.getDouble(23);
				count = cursorMaxW.getInt(24);
			}
			cursorMaxW.close();
		}
		// body composition averages only over records that carry a body fat value
		double avgPbf = 0,avgBodyWater = 0,avgMuscle= 0,avgBone =0 ;
		// The pbf, bodyWater, muscle and bone averages come only from this query, so they skip
		// records with pbf equal to 0 and stay 0 when no row is returned.
		String sqlAvgW = "select avg(pbf),avg(bodyWater),avg(muscle),avg(bone) from WeightRecord where memberId = '"
				+ safeMemberId + "' and deleted = 0 and pbf != 0 and "
				+ "(measurementDate >= '" + timeSth
				+ "' and  measurementDate <='"
				+ endTimeSth + "' );";
		Cursor cursorAvgW = DataFactory.getInstance(PlatformManager.getInstance().mContext).query(sqlAvgW);
		if (cursorAvgW != null) {
			if (cursorAvgW.moveToLast()) {
				avgPbf = cursorAvgW.getDouble(0);
				avgBodyWater = cursorAvgW.getDouble(1);
				avgMuscle = cursorAvgW.getDouble(2);
				avgBone = cursorAvgW.getDouble(3);
			}
			cursorAvgW.close();
		}
		
		// Looks up the stored summary for the same member, bucket start and category; if several
		// rows match, the loop keeps the last one.
		String sqlWeightStat = "select * from WeightStat where memberId = '"
				+ safeMemberId + "' and " + " marTime = " + nextTime
				+ " and category = " + category;
		Cursor cursorWeightStat = DataFactory.getInstance(PlatformManager.getInstance().mContext).query(
				sqlWeightStat);
		WeightStat data = null;
		if (cursorWeightStat != null) {
			while (cursorWeightStat.moveToNext()) {
				data = WeightStat.parse(cursorWeightStat);
			}
			cursorWeightStat.close();
		}

		// The id matches the constructors' form, so a new summary for the same bucket gets the
		// same id as one built from records.
		if (data == null) {
			data = new WeightStat();
			data.id = "C" + category + "T" + nextTime + "M"
					+ memberId;
		} 
		// Every aggregate field is overwritten from the fresh queries, so from a stored row only
		// its id survives.
		data.marTime = nextTime;
		data.memberId = memberId;
		data.avgWeight = BlePluginTools.getInterceptValue(avgWeight);
		data.avgBmi = BlePluginTools.getInterceptValue(avgBmi);
		data.avgPbf = BlePluginTools.getInterceptValue(avgPbf);
		data.avgBodyWater = BlePluginTools.getInterceptValue(avgBodyWater);
		data.avgMuscle = BlePluginTools.getInterceptValue(avgMuscle);
		data.avgBone = BlePluginTools.getInterceptValue(avgBone);
		
		data.maxWeight = BlePluginTools.getInterceptValue(maxWeight);
		data.maxBmi = BlePluginTools.getInterceptValue(maxBmi);
		data.maxPbf = BlePluginTools.getInterceptValue(maxPbf);
		data.maxBodyWater = BlePluginTools.getInterceptValue(maxBodyWater);
		data.maxMuscle = BlePluginTools.getInterceptValue(maxMuscle);
		data.maxBone = BlePluginTools.getInterceptValue(maxBone);
		
		data.minWeight = BlePluginTools.getInterceptValue(minWeight);
		data.minBmi = BlePluginTools.getInterceptValue(minBmi);
		data.minPbf = BlePluginTools.getInterceptValue(minPbf);
		data.minBodyWater = BlePluginTools.getInterceptValue(minBodyWater);
		data.minMuscle = BlePluginTools.getInterceptValue(minMuscle);
		data.minBone = BlePluginTools.getInterceptValue(minBone);
		
		data.sumWeight = BlePluginTools.getInterceptValue(sumWeight);
		data.sumBmi = BlePluginTools.getInterceptValue(sumBmi);
		data.sumPbf = BlePluginTools.getInterceptValue(sumPbf);
		data.sumBodyWater = BlePluginTools.getInterceptValue(sumBodyWater);
		data.sumMuscle = BlePluginTools.getInterceptValue(sumMuscle);
		data.sumBone = BlePluginTools.getInterceptValue(sumBone);
		// statCount is count(weight), the number of matching records with a non-null weight.
		data.statCount = count;
		data.category = category;
		return data;
	}

	/**
	 * If put throws JSONException, the stack trace is printed and the fields added so far are
	 * returned. Unlike toString, the output includes pbfCount.
	 */
	public JSONObject toJsonObject() {
		JSONObject logData=new JSONObject();
		try {
			logData.put("id", id);
			logData.put("marTime", marTime);
			logData.put("memberId", memberId);
			logData.put("avgWeight", avgWeight);
			logData.put("avgBmi", avgBmi);
			logData.put("avgPbf", avgPbf);
			logData.put("avgBodyWater", avgBodyWater);
			logData.put("avgMuscle", avgMuscle);
			logData.put("avgBone", avgBone);
			logData.put("maxWeight", maxWeight);
			logData.put("maxBmi", maxBmi);
			logData.put("maxPbf", maxPbf);
			logData.put("maxBodyWater", maxBodyWater);
			logData.put("maxMuscle", maxMuscle);
			logData.put("maxBone", maxBone);
			logData.put("minWeight", minWeight);
			logData.put("minBmi", minBmi);
			logData.put("minPbf", minPbf);
			logData.put("minBodyWater", minBodyWater);
			logData.put("minMuscle", minMuscle);
			logData.put("minBone", minBone);
			logData.put("sumWeight", sumWeight);
			logData.put("sumBmi", sumBmi);
			logData.put("sumPbf", sumPbf);
			logData.put("sumBodyWater", sumBodyWater);
			logData.put("sumMuscle", sumMuscle);
			logData.put("sumBone", sumBone);
			logData.put("statCount", statCount);
			logData.put("pbfCount", pbfCount);
			logData.put("category", category);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return logData;
	}

}
