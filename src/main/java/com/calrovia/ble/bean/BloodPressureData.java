/*
 * Holds one measurement filled in by BleProfile.decodeBloodPressure. The pressures are already
 * converted from kPa to mmHg when the device sends kPa. battery is -1 if the battery level had not
 * arrived when the record was decoded.
 */
package com.calrovia.ble.bean;

/**
 * 血压计测量数据
 */
public class BloodPressureData {
	private String deviceId;
	private String deviceSn;
	/**
	 * Format yyyy-MM-dd HH:mm:ss. It is the reception time in local time when the measurement
	 * carries no timestamp.
	 */
	private String date;
	/** 设备上的用户编号，从 0 开始 */
	private int userId;
	/** 收缩压、舒张压、平均动脉压（mmHg） */
	private double systolic;
	private double diastolic;
	private double meanArterialPressure;
	/** 脉搏（次/分） */
	private double pulseRate;
	/** "IRREGULAR PULSE DETECTED" 或 "NO IRREGULAR PULSE DETECTED" */
	private String irregularPulseDetectionFlag;
	private int battery;

	public String getDeviceId() { return deviceId; }
	public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
	public String getDeviceSn() { return deviceSn; }
	public void setDeviceSn(String deviceSn) { this.deviceSn = deviceSn; }
	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
	public int getUserId() { return userId; }
	public void setUserId(int userId) { this.userId = userId; }
	public double getSystolic() { return systolic; }
	public void setSystolic(double systolic) { this.systolic = systolic; }
	public double getDiastolic() { return diastolic; }
	public void setDiastolic(double diastolic) { this.diastolic = diastolic; }
	public double getMeanArterialPressure() { return meanArterialPressure; }
	public void setMeanArterialPressure(double meanArterialPressure) { this.meanArterialPressure = meanArterialPressure; }
	public double getPulseRate() { return pulseRate; }
	public void setPulseRate(double pulseRate) { this.pulseRate = pulseRate; }
	public String getIrregularPulseDetectionFlag() { return irregularPulseDetectionFlag; }
	public void setIrregularPulseDetectionFlag(String flag) { this.irregularPulseDetectionFlag = flag; }
	public int getBattery() { return battery; }
	public void setBattery(int battery) { this.battery = battery; }
}
