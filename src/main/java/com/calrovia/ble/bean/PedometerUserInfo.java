/*
 * Holds the weight unit written to pedometers as a plain string. The setter does not check that
 * the value is one of the two allowed units.
 */
package com.calrovia.ble.bean;

/**
 * 写入计步器的用户信息（对所有计步器有效）
 */
public class PedometerUserInfo {
	/** "kg" 或 "lb" */
	private String weightUnit;

	public String getWeightUnit() { return weightUnit; }
	public void setWeightUnit(String weightUnit) { this.weightUnit = weightUnit; }
}
