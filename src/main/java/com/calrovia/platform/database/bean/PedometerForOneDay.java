/*
 * Folds a list of pedometer records into one row whose fields are asterisk-joined series, with one
 * entry per record. Steps, calories, distance, exercise time and examount are stored as the change
 * from the previous record. Sleep status and intensity level are stored as each record holds them.
 */
package com.calrovia.platform.database.bean;

import com.calrovia.platform.database.Id;
import com.calrovia.platform.tools.TimeUtil;

import java.util.List;

/**
 * PedometerForOneDay
 * 一天的计步记录汇总，各项为相邻记录的差值，以 * 分隔
 */
public class PedometerForOneDay{

	/**
	 * Built as M + memberId + T + marTime; for memberId 7 and marTime 1700 the id is M7T1700, so a
	 * member has one id per marTime value.
	 */
	@Id
    public String id;
	
	/** 账号ID **/
    public String accountId;

    /** 成员ID **/
    public String memberId;
    
    /** 日期时间 精确到天 **/
    public long marTime;
    
	public String steps;
	
	public String calories;
	
	public String distance;
	
	public String exerciseTime;
	
	public String examount;
	
	public String sleepStatus;
	
	public String intensityLevel;
	
	public PedometerForOneDay(){
		
	}
	
	/**
	 * A null or empty list leaves every field null. Only the first record supplies accountId,
	 * memberId and marTime; later records contribute only to the series.
	 */
	public PedometerForOneDay(List<PedometerRecord> listRecord){	
		this();
		if(listRecord != null && listRecord.size()>0){
			PedometerRecord oldObj = listRecord.get(0);		
			accountId = oldObj.accountId;
			this.memberId = oldObj.memberId;
			marTime = TimeUtil.getFirstSecondInDay(oldObj.measurementDate.getTime());
			this.id = "M" + this.memberId + "T" +  this.marTime;
			
			// This is a zeroed baseline. walkSteps, calories and examount default to 0, and
			// distance and exerciseTime are set to "0" so Double.valueOf can parse them. As a
			// result, the first entry is each record's own value; for walkSteps 100, 250 and 300
			// the steps series is 100*150*50.
			oldObj = new PedometerRecord();
			oldObj.distance = "0";
			oldObj.exerciseTime = "0";
			
			StringBuffer stepsBuffer = new StringBuffer();
			StringBuffer caloriesBuffer = new StringBuffer();
			StringBuffer distanceBuffer = new StringBuffer();
			StringBuffer exerciseTimeBuffer = new StringBuffer();
			StringBuffer examountBuffer = new StringBuffer();
			StringBuffer sleepStatusBuffer = new StringBuffer();
			StringBuffer sleepLevelBuffer = new StringBuffer();
			
			for(PedometerRecord record:listRecord){
				stepsBuffer.append(record.walkSteps-oldObj.walkSteps);
				caloriesBuffer.append(record.calories-oldObj.calories);
				// Every record's distance and exerciseTime must be numeric strings, because
				// Double.valueOf throws on null or non-numeric text. These doubles, like calories
				// and examount, print with a decimal point, as in 1.5 or 0.0.
				distanceBuffer.append(Double.valueOf(record.distance)-Double.valueOf(oldObj.distance));
				exerciseTimeBuffer.append(Double.valueOf(record.exerciseTime)-Double.valueOf(oldObj.exerciseTime));
				examountBuffer.append(record.examount-oldObj.examount);
				sleepStatusBuffer.append(record.sleepStatus);
				sleepLevelBuffer.append(record.intensityLevel);
				
				stepsBuffer.append("*");
				caloriesBuffer.append("*");
				distanceBuffer.append("*");
				exerciseTimeBuffer.append("*");
				examountBuffer.append("*");
				sleepStatusBuffer.append("*");
				sleepLevelBuffer.append("*");
				
				oldObj = record;
			}
			// Each loop pass appends a trailing asterisk, and this removes the last one; the list
			// is non-empty here, so every buffer has at least one character to delete.
			stepsBuffer.deleteCharAt(stepsBuffer.length()-1);
			caloriesBuffer.deleteCharAt(caloriesBuffer.length()-1);
			distanceBuffer.deleteCharAt(distanceBuffer.length()-1);
			exerciseTimeBuffer.deleteCharAt(exerciseTimeBuffer.length()-1);
			examountBuffer.deleteCharAt(examountBuffer.length()-1);
			sleepStatusBuffer.deleteCharAt(sleepStatusBuffer.length()-1);
			sleepLevelBuffer.deleteCharAt(sleepLevelBuffer.length()-1);
			
			this.steps = stepsBuffer.toString();
			this.calories = caloriesBuffer.toString();
			this.distance = distanceBuffer.toString();
			this.exerciseTime = exerciseTimeBuffer.toString();
			this.examount = examountBuffer.toString();
			this.sleepStatus = sleepStatusBuffer.toString();
			this.intensityLevel = sleepLevelBuffer.toString();
		}	
		
	}
	
	
	/**
	 * Prints only the seven series, each as its name on one line and its value on the next; id,
	 * accountId, memberId and marTime are not shown.
	 */
	@Override
	public String toString() {
		StringBuffer sbf = new StringBuffer();
		
		sbf.append("steps\n" + steps + "\n");
		sbf.append("calories\n" + calories + "\n");
		sbf.append("distance\n" + distance + "\n");
		sbf.append("exerciseTime\n" + exerciseTime + "\n");
		sbf.append("examount\n" + examount + "\n");
		sbf.append("sleepStatus\n" + sleepStatus + "\n");
		sbf.append("intensityLevel\n" + intensityLevel + "\n");
		return sbf.toString();
	}
	
}
