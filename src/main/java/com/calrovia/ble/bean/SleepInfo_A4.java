/*
 * Exposes one A4 sleep entry through getters and toString only. The class declares no setter and
 * no constructor that takes values.
 */
package com.calrovia.ble.bean;

/**
 * A4 设备的睡眠记录（每 5 分钟一个等级）。A4 设备不能在本应用中配对，BleProfile 的设备也不产生此数据
 */
public class SleepInfo_A4 {
	private String deviceId;
	private String date;
	private int sleepStatus;
	/**
	 * Timestamp of the entry as a long. Its unit is not stated in this class.
	 */
	private long utc;

	public String getDeviceId() { return deviceId; }
	public String getDate() { return date; }
	public int getSleepStatus() { return sleepStatus; }
	public long getUtc() { return utc; }

	@Override
	public String toString() {
		return "SleepInfo_A4 [deviceId=" + deviceId + ", date=" + date + ", sleepStatus=" + sleepStatus + ", utc=" + utc + "]";
	}
}
