package com.calrovia.ble.commom;

/**
 * 设备广播类型：PAIR 为等待配对的广播
 */
public enum BroadcastType {
	PAIR
}
