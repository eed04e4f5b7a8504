/*
 * Exposes one A3 body-fat reading through getters only. The class declares no setter and no value
 * constructor. Every composition value is returned exactly as stored.
 */
package com.calrovia.ble.bean;

/**
 * A3 体脂秤测量数据（成分由设备算出）。A3 设备不能在本应用中配对，BleProfile 的设备也不产生此数据
 */
public class WeightData_A3 {
	private String deviceId;
	private String deviceSn;
	private String broadcastId;
	private String date;
	/**
	 * User slot number as held in the record. No range is checked.
	 */
	private int userId;
	private double weight;
	private double impedance;
	/**
	 * Ratios are returned as stored. This class does not fix whether they are fractions or
	 * percentages.
	 */
	private double bodyFatRatio;
	private double bodyWaterRatio;
	private double muscleMassRatio;
	/**
	 * Bone density, stored in the same double form as the ratios and with no unit given here.
	 */
	private double boneDensity;
	private int battery;

	public String getDeviceId() { return deviceId; }
	public String getDeviceSn() { return deviceSn; }
	public String getBroadcastId() { return broadcastId; }
	public String getDate() { return date; }
	public int getUserId() { return userId; }
	public double getWeight() { return weight; }
	public double getImpedance() { return impedance; }
	public double getBodyFatRatio() { return bodyFatRatio; }
	public double getBodyWaterRatio() { return bodyWaterRatio; }
	public double getMuscleMassRatio() { return muscleMassRatio; }
	public double getBoneDensity() { return boneDensity; }
	public int getBattery() { return battery; }
}
