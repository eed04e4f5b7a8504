/*
 * Weight unit shown on a device. WeightUserInfo.unit holds one of these two constants.
 */
package com.calrovia.ble.bean;

/**
 * 设备显示的重量单位
 */
public enum UnitType {
	UNIT_KG, UNIT_LB
}
