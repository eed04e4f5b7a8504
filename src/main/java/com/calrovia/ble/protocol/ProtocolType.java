package com.calrovia.ble.protocol;

/**
 * 通讯协议类型
 */
public enum ProtocolType {
	/**
	 * 未知通讯协议
	 */
	UNKNOWN, /* 未知通讯协议 */

	/**
	 * 同步、配对交互模式
	 */
	A2, /* 同步、配对交互模式 */
	/**
	 * 1秒出图
	 */
	A3, /* 1秒出图 */
	/**
	 * 普通脂肪秤
	 */
	GENERIC_FAT, /* 普通脂肪秤 */
	/**
	 * 血糖仪
	 */
	GLUCOSE_METER_PROTOCOL, /* 血糖仪 */
	
	/**
	 * 协议A4
	 */
	A4, /* 同步，配对交互模式 */
	/**
	 * 厨房秤
	 */
	KITCHEN_PROTOCOL,
	
	/**
	 * 血压计开始指令协议
	 */
	BLOOD_PRESSURE_COMMAND_START_PROTOCOL,
	
	/**
	 * 微信
	 */
	WECHAT,
	
	/**
	 * 1秒出图 
	 * 
	 */
     A3_1
}
