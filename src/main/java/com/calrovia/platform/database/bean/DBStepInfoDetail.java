/*
 * Builds and stores a step-activity summary for one member over a day, week or month. Each of five
 * measures (steps, calories, distance, exercise time, examount) is kept as a '*'-joined string of
 * per-slot values plus a running total. Day records come either from a day's fine-grained entries
 * summed in groups of 12, or from 24 cumulative hourly readings turned into per-hour differences.
 * Week and month records are assembled from a list of day records, one slot per calendar day with
 * zero padding. The id joins category, start time and member, so records of the same period and
 * member share one key; parse and toJsonObject move the same field names between a cursor and
 * JSON.
 */
package com.calrovia.platform.database.bean;

import android.database.Cursor;

import com.calrovia.platform.database.Id;
import com.calrovia.platform.network.ServerAPI;
import com.calrovia.platform.tools.TimeUtil;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DBStepInfoDetail {

	/**
	 * Values of category; they also appear in the id, so a week record's id starts with "C2T".
	 */
	public static final int DAY = 1;
	public static final int WEEK = 2;
	public static final int MONTH = 3;

	@Id
	public String id;
	public String memberId;
	public long marTime;
	public int category;//DAY, WEEK, MONTH

	/**
	 * Each status string holds one value per slot joined by '*', with no trailing separator; the
	 * getters below split on that character.
	 */
	public String stepsStatus;
	public String caloriesStatus;
	public String distanceStatus;
	public String exerciseTimeStatus;
	public String examountStatus;

	/**
	 * Totals over all slots of the matching status string. The builders add into them, so the
	 * object must start with zero totals.
	 */
	public int allSteps;
	public double allCalories;
	public double allDistance;
	public double allExerciseTime;
	public double allExamount;

	public DBStepInfoDetail() {
	}

	/**
	 * 组装数据
	 * 
	 * @param data
	 */
	public void paresToDay(PedometerForOneDay data) {
		// A null input leaves every field unchanged.
		if (data == null)
			return;

		category = DAY;
		StringBuffer stepBuff = new StringBuffer();
		StringBuffer caloriesBuff = new StringBuffer();
		StringBuffer distanceBuff = new StringBuffer();
		StringBuffer exerciseTimeBuff = new StringBuffer();
		StringBuffer examountBuff = new StringBuffer();

		marTime = data.marTime;
		memberId = data.memberId;

		// Example: category 1, marTime 5000 and member "m7" give "C1T5000m7".
		id = "C" + category + "T" + marTime + memberId;

		// All five strings must split into at least as many parts as the steps string, since each
		// index i is read from every array.
		String[] steps = data.steps.split("\\*");
		String[] calories = data.calories.split("\\*");
		String[] distance = data.distance.split("\\*");
		String[] exerciseTime = data.exerciseTime.split("\\*");
		String[] examount = data.examount.split("\\*");

		// Each running sum covers one group of 12 consecutive entries. Negative steps, calories,
		// distance and exercise time count as zero, while examount is added as read.
		int minute5 = 0;
		double minute5C = 0;
		double minute5D = 0;
		double minute5Etime = 0;
		double minute5Eamount = 0;
		for (int i = 0; i < steps.length; i++) {
			int step = Integer.parseInt(steps[i]);
			if(step <= 0){
				step = 0;
			}
			minute5 += step;
			minute5C += (Double.parseDouble(calories[i])>0?Double.parseDouble(calories[i]):0);
			minute5D += (Double.parseDouble(distance[i])>0?Double.parseDouble(distance[i]):0);
			minute5Etime += (Double.parseDouble(exerciseTime[i])>0?Double.parseDouble(exerciseTime[i]):0);
			minute5Eamount += Double.parseDouble(examount[i]);
			// When i is 11, 23, 35 and so on, a group of 12 is complete: its sums are appended as
			// one slot, added to the totals and reset. Entries after the last complete group are
			// not written. Example: 24 step entries of 10 give "120*120" and allSteps 240.
			if (i % 12 == 11) {
				stepBuff.append(minute5);
				caloriesBuff.append(minute5C);
				distanceBuff.append(minute5D);
				exerciseTimeBuff.append(minute5Etime);
				examountBuff.append(minute5Eamount);

				stepBuff.append('*');
				caloriesBuff.append('*');
				distanceBuff.append('*');
				exerciseTimeBuff.append('*');
				examountBuff.append('*');

				allSteps += minute5;
				allCalories += minute5C;
				allDistance += minute5D;
				allExerciseTime += minute5Etime;
				allExamount += minute5Eamount;

				minute5 = 0;
				minute5C = 0;
				minute5D = 0;
				minute5Etime = 0;
				minute5Eamount = 0;
			}
		}
		// Drops the trailing '*'. With fewer than 12 entries the buffers are empty and
		// deleteCharAt throws StringIndexOutOfBoundsException.
		stepBuff.deleteCharAt(stepBuff.length() - 1);
		caloriesBuff.deleteCharAt(caloriesBuff.length() - 1);
		distanceBuff.deleteCharAt(distanceBuff.length() - 1);
		exerciseTimeBuff.deleteCharAt(exerciseTimeBuff.length() - 1);
		examountBuff.deleteCharAt(examountBuff.length() - 1);
		
		stepsStatus = stepBuff.toString();
		caloriesStatus = caloriesBuff.toString();
		distanceStatus = distanceBuff.toString();
		exerciseTimeStatus = exerciseTimeBuff.toString();
		examountStatus = examountBuff.toString();
	}
	
	/**
	 * 组装数据
	 * 
	 */
	public static DBStepInfoDetail praesToDay(PedometerRecord[] pedometerArray){
		// Only a full set of 24 records is accepted, each holding cumulative totals; the first
		// record's date fixes the day start and the member.
		if(pedometerArray == null || pedometerArray.length != 24){
			return null;
		}
		DBStepInfoDetail detail = new DBStepInfoDetail();
		detail.category = DAY;
		detail.marTime = TimeUtil.getFirstSecondInDay(pedometerArray[0].measurementDate.getTime());
		detail.memberId = pedometerArray[0].memberId;
		
		detail.id = "C" + detail.category + "T" + detail.marTime + detail.memberId;
		
		StringBuffer stepBuff = new StringBuffer();
		StringBuffer caloriesBuff = new StringBuffer();
		StringBuffer distanceBuff = new StringBuffer();
		StringBuffer exerciseTimeBuff = new StringBuffer();
		StringBuffer examountBuff = new StringBuffer();
		
		// A new record with zero totals is the baseline of the first slot.
		PedometerRecord lastRecord = new PedometerRecord();
		lastRecord.distance = "0";
		lastRecord.exerciseTime = "0";
		
		// Each slot is the increase since the previous record, so cumulative readings become
		// per-hour amounts. Example: walkSteps 100 then 250 give slots 100 and 150.
		for (PedometerRecord record : pedometerArray) {
			stepBuff.append(record.walkSteps - lastRecord.walkSteps);
			caloriesBuff.append(record.calories - lastRecord.calories);
			// Distance and exercise time are numeric strings; Double.valueOf throws
			// NumberFormatException on text that is not a number.
			distanceBuff.append(Double.valueOf(record.distance) - Double.valueOf(lastRecord.distance));
			exerciseTimeBuff.append(Double.valueOf(record.exerciseTime) - Double.valueOf(lastRecord.exerciseTime));
			examountBuff.append(record.examount - lastRecord.examount);
			
			stepBuff.append('*');
			caloriesBuff.append('*');
			distanceBuff.append('*');
			exerciseTimeBuff.append('*');
			examountBuff.append('*');

			lastRecord = record;
		}
		
		// The buffers always hold 24 values here, so removing the trailing '*' cannot fail.
		stepBuff.deleteCharAt(stepBuff.length() - 1);
		caloriesBuff.deleteCharAt(caloriesBuff.length() - 1);
		distanceBuff.deleteCharAt(distanceBuff.length() - 1);
		exerciseTimeBuff.deleteCharAt(exerciseTimeBuff.length() - 1);
		examountBuff.deleteCharAt(examountBuff.length() - 1);
		
		detail.stepsStatus = stepBuff.toString();
		detail.caloriesStatus = caloriesBuff.toString();
		detail.distanceStatus = distanceBuff.toString();
		detail.exerciseTimeStatus = exerciseTimeBuff.toString();
		detail.examountStatus = examountBuff.toString();
		
		// Because readings are cumulative, the last record already holds the day totals.
		detail.allSteps = pedometerArray[pedometerArray.length - 1].walkSteps;
		detail.allCalories = pedometerArray[pedometerArray.length - 1].calories;
		detail.allDistance = Double.valueOf(pedometerArray[pedometerArray.length - 1].distance);
		detail.allExerciseTime = Double.valueOf(pedometerArray[pedometerArray.length - 1].exerciseTime);
		detail.allExamount = pedometerArray[pedometerArray.length - 1].examount;
		
		return detail;
	}

	/**
	 * 组装数据
	 * 
	 * @param dataList
	 */
	public void paresToWeek(List<DBStepInfoDetail> dataList) {
		// A null or empty list leaves the object unchanged; the first entry fixes the week start
		// and the member.
		if (dataList == null || dataList.size() <= 0)
			return;

		category = WEEK;
		marTime = TimeUtil.getFirstSecondInWeek(dataList.get(0).marTime);
		memberId = dataList.get(0).memberId;

		id = "C" + category + "T" + marTime + memberId;

		buildUp(dataList);
	}

	/**
	 * 组装数据
	 * 
	 * @param dataList
	 */
	public void paresToMonth(List<DBStepInfoDetail> dataList) {
		// Same as the week case, with marTime taken from the first entry's month start.
		if (dataList == null || dataList.size() <= 0)
			return;

		category = MONTH;
		marTime = TimeUtil.getFirstSecondInMonth(dataList.get(0).marTime);
		memberId = dataList.get(0).memberId;

		id = "C" + category + "T" + marTime + memberId;

		buildUp(dataList);

	}

	/**
	 * Lays out one 1-based slot per day of the period: slots 1 to 7 for a week, 1 to the month's
	 * day count for a month. Entries must come in ascending day order, one per day, and each is
	 * placed at its calendar day index.
	 */
	private void buildUp(List<DBStepInfoDetail> dataList) {
		StringBuffer stepBuff = new StringBuffer();
		StringBuffer caloriesBuff = new StringBuffer();
		StringBuffer distanceBuff = new StringBuffer();
		StringBuffer exerciseTimeBuff = new StringBuffer();
		StringBuffer examountBuff = new StringBuffer();

		// j is the next slot to fill; it only moves forward.
		int j = 1;

		int type = Calendar.DAY_OF_WEEK;
		if (category == MONTH) {
			type = Calendar.DAY_OF_MONTH;
		}

		Calendar calendar = Calendar.getInstance();
		for (DBStepInfoDetail data : dataList) {
			calendar.setTimeInMillis(data.marTime);
			int dayIndex = calendar.get(type);

			// For this carrier the week starts on Monday. Calendar gives Sunday 1 and Monday 2, so
			// subtracting one makes Monday 1 and turns Sunday's 0 into 7.
			if ("Airon".equals(ServerAPI.CARRIER)) {
				if (type == Calendar.DAY_OF_WEEK) {
					if (--dayIndex == 0) {
						dayIndex = 7;
					}
				}
			}

			// Pads days that have no entry with zeros. Example with default indexing: step totals
			// 40 on Tuesday (3) and 60 on Thursday (5) yield "0*0*40*0*60*0*0".
			for (; j < dayIndex; j++) {
				stepBuff.append(0);
				caloriesBuff.append(0);
				distanceBuff.append(0);
				exerciseTimeBuff.append(0);
				examountBuff.append(0);

				stepBuff.append('*');
				caloriesBuff.append('*');
				distanceBuff.append('*');
				exerciseTimeBuff.append('*');
				examountBuff.append('*');
			}

			stepBuff.append(data.allSteps);
			caloriesBuff.append(data.allCalories);
			distanceBuff.append(data.allDistance);
			exerciseTimeBuff.append(data.allExerciseTime);
			examountBuff.append(data.allExamount);

			stepBuff.append('*');
			caloriesBuff.append('*');
			distanceBuff.append('*');
			exerciseTimeBuff.append('*');
			examountBuff.append('*');

			// Period totals are summed onto the current field values.
			allSteps += data.allSteps;
			allCalories += data.allCalories;
			allDistance += data.allDistance;
			allExerciseTime += data.allExerciseTime;
			allExamount += data.allExamount;

			j++;
		}
		// 8 is one past the last week slot. For a month the bound comes from the calendar last set
		// to an entry's time, so a 31-day month gives 32.
		int allCount = 8;
		if (category == MONTH) {
			allCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 1;
		}

		for (; j < allCount; j++) {
			stepBuff.append(0);
			caloriesBuff.append(0);
			distanceBuff.append(0);
			exerciseTimeBuff.append(0);
			examountBuff.append(0);

			stepBuff.append('*');
			caloriesBuff.append('*');
			distanceBuff.append('*');
			exerciseTimeBuff.append('*');
			examountBuff.append('*');
		}
		stepBuff.deleteCharAt(stepBuff.length() - 1);
		caloriesBuff.deleteCharAt(caloriesBuff.length() - 1);
		distanceBuff.deleteCharAt(distanceBuff.length() - 1);
		exerciseTimeBuff.deleteCharAt(exerciseTimeBuff.length() - 1);
		examountBuff.deleteCharAt(examountBuff.length() - 1);

		stepsStatus = stepBuff.toString();
		caloriesStatus = caloriesBuff.toString();
		distanceStatus = distanceBuff.toString();
		exerciseTimeStatus = exerciseTimeBuff.toString();
		examountStatus = examountBuff.toString();
	}

	/**
	 * Returns one string per slot; calling this before a builder or parse has set the string
	 * throws NullPointerException.
	 */
	public String [] getStepList() {
		return stepsStatus.split("\\*");
	}

	public String[] getCaloriesList() {
		return caloriesStatus.split("\\*");
	}

	public String[] getDistanceList() {
		return distanceStatus.split("\\*");
	}
	
	public String[] getExerciseTimeList() {
		return exerciseTimeStatus.split("\\*");
	}
	
	public String[] getExamountList() {
		return examountStatus.split("\\*");
	}

	/**
	 * index is 1-based, so 1 reads the first slot. An index past the last slot returns 0, and 0 or
	 * below throws ArrayIndexOutOfBoundsException.
	 */
	public int getOneStepInfo(int index) {
		String[] steps = stepsStatus.split("\\*");
		return index > steps.length ? 0 : Integer.parseInt(steps[index - 1]);
	}

	/**
	 * Same 1-based lookup as getOneStepInfo, applied to calories.
	 */
	public double getOneCaloriesInfo(int index) {
		String[] calories = caloriesStatus.split("\\*");
		return index > calories.length ? 0 : Double.parseDouble(calories[index - 1]);
	}

	public double getOneDistanceInfo(int index) {
		String[] diatance = distanceStatus.split("\\*");
		return index > diatance.length ? 0 : Double.parseDouble(diatance[index - 1]);
	}
	
	public double getOneExerciseTimeInfo(int index) {
		String[] exerciseTime = exerciseTimeStatus.split("\\*");
		return index > exerciseTime.length ? 0 : Double.parseDouble(exerciseTime[index - 1]);
	}
	
	public double getOneExamountInfo(int index) {
		String[] examount = examountStatus.split("\\*");
		return index > examount.length ? 0 : Double.parseDouble(examount[index - 1]);
	}

	@Override
	public String toString() {
		return "DBStepInfoDetail [id=" + id + ", memberId=" + memberId + ", marTime=" + marTime + ", category=" + category + ", stepsStatus=" + stepsStatus
				+ ", caloriesStatus=" + caloriesStatus + ", distanceStatus=" + distanceStatus + ", exerciseTimeStatus=" + exerciseTimeStatus + ", examountStatus=" + examountStatus
				+ ", allSteps=" + allSteps + ", allCalories=" + allCalories + ", allDistance=" + allDistance + ", allExerciseTime=" + allExerciseTime + ", allExamount=" + allExamount
				+ "]";
	}

	/**
	 * Reads each field from the cursor's current row by column name, using the field names; the
	 * cursor must already be positioned on a row.
	 */
	public static DBStepInfoDetail parse(Cursor cursor) {
		DBStepInfoDetail dBStepInfoDetail = new DBStepInfoDetail();

		dBStepInfoDetail.id = cursor.getString(cursor.getColumnIndex("id"));
		dBStepInfoDetail.memberId = cursor.getString(cursor.getColumnIndex("memberId"));
		dBStepInfoDetail.marTime = cursor.getLong(cursor.getColumnIndex("marTime"));
		dBStepInfoDetail.category = cursor.getInt(cursor.getColumnIndex("category"));

		dBStepInfoDetail.stepsStatus = cursor.getString(cursor.getColumnIndex("stepsStatus"));
		dBStepInfoDetail.caloriesStatus = cursor.getString(cursor.getColumnIndex("caloriesStatus"));
		dBStepInfoDetail.distanceStatus = cursor.getString(cursor.getColumnIndex("distanceStatus"));
		dBStepInfoDetail.exerciseTimeStatus = cursor.getString(cursor.getColumnIndex("exerciseTimeStatus"));
		dBStepInfoDetail.examountStatus = cursor.getString(cursor.getColumnIndex("examountStatus"));

		dBStepInfoDetail.allSteps = cursor.getInt(cursor.getColumnIndex("allSteps"));
		dBStepInfoDetail.allCalories = cursor.getDouble(cursor.getColumnIndex("allCalories"));
		dBStepInfoDetail.allDistance = cursor.getDouble(cursor.getColumnIndex("allDistance"));
		dBStepInfoDetail.allExerciseTime = cursor.getDouble(cursor.getColumnIndex("allExerciseTime"));
		dBStepInfoDetail.allExamount = cursor.getDouble(cursor.getColumnIndex("allExamount"));
		return dBStepInfoDetail;
	}

	/**
	 * Writes every field under its own name, matching the columns parse reads. A JSONException is
	 * only printed, so the returned object may then hold fewer keys.
	 */
	public JSONObject toJsonObject() {
		JSONObject stepJson = new JSONObject();
		try {
			stepJson.put("id", id);
			stepJson.put("memberId", memberId);
			stepJson.put("marTime", marTime);
			stepJson.put("category", category);
			stepJson.put("stepsStatus", stepsStatus);
			stepJson.put("caloriesStatus", caloriesStatus);
			stepJson.put("distanceStatus", distanceStatus);
			stepJson.put("exerciseTimeStatus", exerciseTimeStatus);
			stepJson.put("examountStatus", examountStatus);
			stepJson.put("allSteps", allSteps);
			stepJson.put("allCalories", allCalories);
			stepJson.put("allDistance", allDistance);
			stepJson.put("allExerciseTime", allExerciseTime);
			stepJson.put("allExamount", allExamount);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return stepJson;
	}
}
