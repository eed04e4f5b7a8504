/*
 * Carries one pedometer record as mutable fields. Per the class comment, the values are totals for
 * the day up to the end of a 5-minute slot. Setters store values without checks. toString prints
 * every field, including broadcastId, which has a setter but no getter.
 */
package com.calrovia.ble.bean;

/**
 * 计步器记录：当天截至该时间段（5 分钟）的累计值
 */
public class PedometerData {
	/**
	 * Device identity of the record. deviceId and deviceSn are kept apart and are never derived
	 * from each other here.
	 */
	private String deviceId;
	private String deviceSn;
	/**
	 * Written only through setBroadcastId and read only in toString, because no getter exists.
	 */
	private String broadcastId;
	/**
	 * Kept as text. Nothing here parses the date or enforces its format.
	 */
	private String date;
	/**
	 * User number on the device, stored as given.
	 */
	private int userNo;
	/**
	 * Walk and run steps are kept as separate counters, and nothing in this class adds them
	 * together.
	 */
	private int walkSteps;
	private int runSteps;
	/**
	 * Stored as given. This class sets no unit for it.
	 */
	private double examount;
	/** 卡路里（kcal） */
	private double calories;
	/** 运动时间（分钟） */
	private int exerciseTime;
	/** 距离（米） */
	private double distance;
	/** 0 清醒，1 入睡，2 睡眠中，3 醒来 */
	private int sleepStatus;
	/**
	 * Intensity level, stored as given with no range check.
	 */
	private int intensityLevel;
	/**
	 * Battery value as reported. Nothing here limits it.
	 */
	private int battery;

	public String getDeviceId() { return deviceId; }
	public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
	public String getDeviceSn() { return deviceSn; }
	public void setDeviceSn(String deviceSn) { this.deviceSn = deviceSn; }
	public void setBroadcastId(String broadcastId) { this.broadcastId = broadcastId; }
	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
	public int getUserNo() { return userNo; }
	public void setUserNo(int userNo) { this.userNo = userNo; }
	public int getWalkSteps() { return walkSteps; }
	public void setWalkSteps(int walkSteps) { this.walkSteps = walkSteps; }
	public int getRunSteps() { return runSteps; }
	public void setRunSteps(int runSteps) { this.runSteps = runSteps; }
	public double getExamount() { return examount; }
	public void setExamount(double examount) { this.examount = examount; }
	public double getCalories() { return calories; }
	public void setCalories(double calories) { this.calories = calories; }
	public int getExerciseTime() { return exerciseTime; }
	public void setExerciseTime(int exerciseTime) { this.exerciseTime = exerciseTime; }
	public double getDistance() { return distance; }
	public void setDistance(double distance) { this.distance = distance; }
	public int getSleepStatus() { return sleepStatus; }
	public void setSleepStatus(int sleepStatus) { this.sleepStatus = sleepStatus; }
	public int getIntensityLevel() { return intensityLevel; }
	public void setIntensityLevel(int intensityLevel) { this.intensityLevel = intensityLevel; }
	public int getBattery() { return battery; }
	public void setBattery(int battery) { this.battery = battery; }

	/**
	 * Lists every field so the record can be logged. Null strings print as null.
	 */
	@Override
	public String toString() {
		return "PedometerData [deviceId=" + deviceId + ", deviceSn=" + deviceSn + ", broadcastId=" + broadcastId
				+ ", date=" + date + ", userNo=" + userNo + ", walkSteps=" + walkSteps + ", runSteps=" + runSteps
				+ ", examount=" + examount + ", calories=" + calories + ", exerciseTime=" + exerciseTime
				+ ", distance=" + distance + ", sleepStatus=" + sleepStatus + ", intensityLevel=" + intensityLevel
				+ ", battery=" + battery + "]";
	}
}
