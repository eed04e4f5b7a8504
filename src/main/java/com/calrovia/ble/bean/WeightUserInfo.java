/*
 * Groups the profile written to one user slot of a body-fat scale: the member, the device and
 * slot, and the body values. Every field is set and read plainly with no validation. The metre, kg
 * and cm units and the 1-based slot number are therefore kept by callers.
 */
package com.calrovia.ble.bean;

/**
 * 写入体脂秤某个用户位的用户信息
 */
public class WeightUserInfo {
	/**
	 * Member the slot belongs to. Together with deviceId it says whose profile goes to which
	 * scale.
	 */
	private String memberId;
	private String deviceId;
	/** 设备上的用户编号 1..n */
	private short productUserNumber;
	private SexType sex;
	private int age;
	/** 身高（米） */
	private float height;
	/**
	 * Stored independently of athlete. Nothing here ties the level to the flag.
	 */
	private int athleteActivityLevel;
	private boolean athlete;
	/**
	 * Has no default, so it stays null until setUnit is called.
	 */
	private UnitType unit;
	/** 目标体重（kg） */
	private float goalWeight;
	/** 腰围（cm） */
	private float waistline;

	public String getMemberId() { return memberId; }
	public void setMemberId(String memberId) { this.memberId = memberId; }
	public String getDeviceId() { return deviceId; }
	public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
	public short getProductUserNumber() { return productUserNumber; }
	public void setProductUserNumber(short productUserNumber) { this.productUserNumber = productUserNumber; }
	public SexType getSex() { return sex; }
	public void setSex(SexType sex) { this.sex = sex; }
	public int getAge() { return age; }
	public void setAge(int age) { this.age = age; }
	public float getHeight() { return height; }
	public void setHeight(float height) { this.height = height; }
	public int getAthleteActivityLevel() { return athleteActivityLevel; }
	public void setAthleteActivityLevel(int athleteActivityLevel) { this.athleteActivityLevel = athleteActivityLevel; }
	public boolean isAthlete() { return athlete; }
	public void setAthlete(boolean athlete) { this.athlete = athlete; }
	public UnitType getUnit() { return unit; }
	public void setUnit(UnitType unit) { this.unit = unit; }
	public float getGoalWeight() { return goalWeight; }
	public void setGoalWeight(float goalWeight) { this.goalWeight = goalWeight; }
	public float getWaistline() { return waistline; }
	public void setWaistline(float waistline) { this.waistline = waistline; }
}
