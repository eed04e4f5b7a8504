/*
 * Maps each device kind to its two-digit code, which is fixed per constant at construction.
 */
package com.calrovia.ble.commom;

/**
 * 蓝牙设备类型，code 为 Device.deviceType 中的编码
 */
public enum DeviceType {
	WEIGHT_SCALE("01"), FAT_SCALE("02"), HEIGHT_RULER("03"), PEDOMETER("04"), SPHYGMOMANOMETER("08"),
	/** 厨房秤没有设备编码 */
	KITCHEN_SCALE(null);

	private final String code;

	DeviceType(String code) {
		this.code = code;
	}

	/**
	 * Returns null for KITCHEN_SCALE, so callers comparing codes need to handle null.
	 */
	public String getCode() {
		return code;
	}
}
