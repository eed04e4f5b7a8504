/*
 * Holds one height record decoded by BleProfile.decodeRecord. The raw tenths are divided by ten,
 * e.g. 1752 becomes 175.2, and battery is -1 if the level was not yet read.
 */
package com.calrovia.ble.bean;

/**
 * 身高仪测量数据
 */
public class HeightData {
	private String deviceId;
	private String deviceSn;
	/**
	 * Local time, formatted as yyyy-MM-dd HH:mm:ss from the record's Unix seconds.
	 */
	private String date;
	/** 身高（cm） */
	private double height;
	private int battery;

	public String getDeviceId() { return deviceId; }
	public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
	public String getDeviceSn() { return deviceSn; }
	public void setDeviceSn(String deviceSn) { this.deviceSn = deviceSn; }
	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
	public double getHeight() { return height; }
	public void setHeight(double height) { this.height = height; }
	public int getBattery() { return battery; }
	public void setBattery(int battery) { this.battery = battery; }
}
