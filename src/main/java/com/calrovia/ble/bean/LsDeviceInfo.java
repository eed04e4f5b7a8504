/*
 * Describes one device, first from a pairing advert and then from the values read while pairing.
 * LsBleManager keys its measure list by broadcastID and its pending settings by deviceId.
 */
package com.calrovia.ble.bean;

/**
 * 蓝牙设备信息：扫描结果（名称、MAC、类型、协议、广播ID），配对后再补全设备ID、序列号、型号、用户数、版本和密码
 */
public class LsDeviceInfo {
	private String deviceName;
	/**
	 * Used by startPairing to find the scanned BluetoothDevice or to build one.
	 */
	private String macAddress;
	/** 设备类型编码 "01".."08"，见 Device */
	private String deviceType;
	/** 通讯协议 "A2"/"A3"/"A4" */
	private String protocolType;
	/**
	 * Lowercase hex of the whole System ID value. startPairing clears it, and addMeasureDevice
	 * requires it.
	 */
	private String deviceId;
	private String deviceSn;
	private String modelNumber;
	/**
	 * Byte 8 of PAIRING_INFO, read unsigned, so 0..255.
	 */
	private int maxUserQuantity;
	private String hardwareVersion;
	private String softwareVersion;
	/** 蓝牙广播ID */
	private String broadcastID;
	/**
	 * Lowercase hex of PAIRING_INFO bytes 4..7. It is turned back into bytes in the start sync
	 * command.
	 */
	private String password;

	public String getDeviceName() { return deviceName; }
	public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
	public String getMacAddress() { return macAddress; }
	public void setMacAddress(String macAddress) { this.macAddress = macAddress; }
	public String getDeviceType() { return deviceType; }
	public void setDeviceType(String deviceType) { this.deviceType = deviceType; }
	public String getProtocolType() { return protocolType; }
	public void setProtocolType(String protocolType) { this.protocolType = protocolType; }
	public String getDeviceId() { return deviceId; }
	public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
	public String getDeviceSn() { return deviceSn; }
	public void setDeviceSn(String deviceSn) { this.deviceSn = deviceSn; }
	public String getModelNumber() { return modelNumber; }
	public void setModelNumber(String modelNumber) { this.modelNumber = modelNumber; }
	public int getMaxUserQuantity() { return maxUserQuantity; }
	public void setMaxUserQuantity(int maxUserQuantity) { this.maxUserQuantity = maxUserQuantity; }
	public String getHardwareVersion() { return hardwareVersion; }
	public void setHardwareVersion(String hardwareVersion) { this.hardwareVersion = hardwareVersion; }
	public String getSoftwareVersion() { return softwareVersion; }
	public void setSoftwareVersion(String softwareVersion) { this.softwareVersion = softwareVersion; }
	public String getBroadcastID() { return broadcastID; }
	public void setBroadcastID(String broadcastID) { this.broadcastID = broadcastID; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
}
