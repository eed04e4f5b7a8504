package com.calrovia.platform.platform;

/**
 * 本类中存放了平台和应用循环通信时异步执行的消息标识
 *
 */
public class PlatformMessage {
	/** 向平台发送保存账号 */
	public static final int PLATFORM_MSG_SAVE_ACCOUNT = 1;
	/** 向平台发送保存账号和认证设备的关联 */
	public static final int PLATFORM_MSG_SAVE_ACCOUNT_BINDING = 2;
	/** 向平台发送保存用户信息 */
	public static final int PLATFORM_MSG_SAVE_MEMBER_INTO = 3;
	/** 向平台发送保存用户目标 */
	public static final int PLATFORM_MSG_SAVE_MEMBER_GOAL = 4;
	/** 向平台发送保存睡眠信息 */
	public static final int PLATFORM_MSG_SAVE_SLEEP_TIME = 5;
	/** 向平台发送保存设备信息 */
	public static final int PLATFORM_MSG_SAVE_DEVICE = 6;
	/** 向平台发送保存设备绑定信息 */
	public static final int PLATFORM_MSG_SAVE_DEVICE_BINGING = 7;
	/** 向平台发送保存体重信息 */
	public static final int PLATFORM_MSG_SAVE_WEIGHT_RECORD = 8;
	/** 向平台发送保存血压信息 */
	public static final int PLATFORM_MSG_SAVE_BP_RECORD = 9;
	/** 向平台发送保存身高信息 */
	public static final int PLATFORM_MSG_SAVE_HEIGHT_RECORD = 10;
	/** 向平台发送保存计步器信息 */
	public static final int PLATFORM_MSG_SAVE_PEDOMETER_RECORD = 11;
	/** 向平台发送保存身体参数数据 */
	public static final int PLATFORM_MSG_SAVE_BMI_RECORD = 12;
	/** 向平台发送保存健康自检数据 */
	public static final int PLATFORM_MSG_SAVE_HEALTH_ADVICES_RECORD = 13;

	/** 向平台发送初始化下载完成 */
	public static final int PLATFORM_MSG_INIT_DOWNLOAD_FINISH = 14;

	/** 开始同步手环线程 */
	public static final int PLATFORM_MSG_END_OF_INIT_DOWNLOAD = 24;

	/** 提交同步请求 */
	public static final int PLATFORM_MSG_SUBMIT_SYNCHRONOUS_REQUEST = 21;

	/** 开启同步请求线程 */
	public static final int PLATFORM_MSG_START_UP_SYNCHRONOUS_THREAD = 22;

	/** 设置用户手环编号 */
	public static final int PLATFORM_MSG_SET_BLE_DEVICE_INFO = 23;
}
