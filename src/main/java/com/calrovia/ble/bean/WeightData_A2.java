/*
 * Holds one A2 scale reading as mutable fields. Setters store values unchanged, so the kg, ohm and
 * percent conventions in the field comments are kept only by whoever fills the object.
 */
package com.calrovia.ble.bean;

/**
 * A2 体重秤测量数据
 */
public class WeightData_A2 {
	/**
	 * Identifies the scale that produced the reading. deviceSn is stored separately and never
	 * derived from deviceId.
	 */
	private String deviceId;
	private String deviceSn;
	/** 测量时间 "yyyy-MM-dd HH:mm:ss" */
	private String date;
	/** 体重（kg） */
	private double weight;
	/** 阻抗（Ω），0 表示未测阻抗 */
	private double resistance_2;
	/** 电量（%），-1 未知 */
	private int battery;

	public String getDeviceId() { return deviceId; }
	public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
	public String getDeviceSn() { return deviceSn; }
	public void setDeviceSn(String deviceSn) { this.deviceSn = deviceSn; }
	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
	public double getWeight() { return weight; }
	public void setWeight(double weight) { this.weight = weight; }
	/**
	 * The _2 suffix is part of the accessor names. A stored 0 means no impedance was measured.
	 */
	public double getResistance_2() { return resistance_2; }
	public void setResistance_2(double resistance_2) { this.resistance_2 = resistance_2; }
	public int getBattery() { return battery; }
	public void setBattery(int battery) { this.battery = battery; }
}
