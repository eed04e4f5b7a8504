package com.calrovia.ble.protocol;

/**
 * 协议工作模式
 */
public enum ProtocolWorkMode {
	/**
	 * 等待连接设备，进入自由工作模式
	 */
	WORKING_FREE, /* 等待连接设备，进入自由工作模式 */

	/**
	 * 配对设备
	 */
	WORKING_DEVICE_PAIRING_FOR_A2, /* A2配对设备 */
	/**
	 * A2数据上传
	 */
	WORKING_DATA_UPLOADING_FOR_A2, /* A2数据上传 */
	/**
	 * A3配对设备
	 */
	WORKING_DEVICE_PAIRING_FOR_A3, /* A3配对设备 */
	/**
	 * A3数据上传
	 */
	WORKING_DATA_UPLOADING_FOR_A3, /* A3数据上传 */
	/**
	 * 普通脂肪上传
	 */
	WORKING_DATA_UPLOADING_FOR_GENERIC_FAT, /* 普通脂肪上传 */

	/**
	 * 血糖仪上传
	 */
	WORKING_DATA_UPLOADING_FOR_GLUCOSE_METER, /* 血糖仪上传 */
	
	/**
	 * A4配对设备
	 */
	WORKING_DEVICE_PAIRING_FOR_A4, 
	
	/**
	 * 厨房秤上传
	 */
	WORKING_DATA_UPLOADING_FOR_KITCHEN_SCALE,
	
	/**
	 * 开始测量数据上传
	 */
	WORKING_DATA_UPLOADING_FOR_COMMAND_START,
	 /**
	  * 1秒出图
	  */
	WORKING_DATA_UPLOADING_FOR_A3_1,
}
