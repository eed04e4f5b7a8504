package com.calrovia.ble.protocol;

/**
 * 协议工作流程状态
 *
 */
public enum ProtocolWorkflow {
	/**
	 * 操作由此开始
	 */
	OPERATING_FREE,  
	/**
	 * 连接广播数据中的设备
	 */
	OPERATING_CONNECT_DEVICE,  
	/**
	 * 读取生产厂商名字、产品编号、固件版本
	 */
	OPERATING_READ_DEVICE_INFO,
	/**
	 * 接收连接时用户密码
	 */
	OPERATING_RECEIVE_PASSWORD,
	/**
	 * 设置开启用于接收响应信息的通知
	 */
	OPERATING_SET_NOTIFY_FOR_CHARACTERISTICS,  
	/**
	 * 设置识别用于接收响应信息的消息通知
	 */
	OPERATING_SET_NOTIFY_FOR_DESCRIPTOR,  
	/**
	 * 开始进行与设备的协议链路
	 */
	OPERATING_WRITE_BROADCAST_ID,  
	/**
	 * 接收随机数
	 */
	OPERATING_RECEIVE_RANDOM_NUMBER, 
	/**
	 * 写入异或结果
	 */
	OPERATING_WRITE_XOR_RESULTS,
	/**
	 * 绑定用户列表
	 */
	OPERATING_WRITE_BIND_USER_NUMBER,
	/**
	 * 解绑其他绑定用户
	 */
	OPERATING_WRITE_UNBIND_USER_NUMBER,
	/**
	 * 设置用户个人信息
	 */
	OPERATING_WRITE_USER_INFO,
	/**
	 * 设置闹钟
	 */
	OPERATING_WRITE_ALARM_CLOCK,
	/**
	 * 同步UTC时间
	 */
	OPERATING_WRITE_UTC_TIME,
	/**
	 * 写入停止与设备的连接
	 */
	OPERATING_WRITE_DISCONNECT, 
	/**
	 * 配对结果处理
	 */
	OPERATING_PAIRED_RESULTS_PROCESS,
	/**
	 * 上传结果处理
	 */
	OPERATING_UPLOADED_RESULTS_PROCESS,
	/**
	 * 设置开启用于接收响应信息的indicate
	 */
	OPERATING_SET_INDICATE_FOR_CHARACTERISTICS,
	/**
	 * 写入鉴定响应
	 */
	OPERATING_WRITE_AUTH_RESPONSE,
	
	/**
	 * 写入登录响应
	 */
	OPERATING_WRITE_INIT_RESPONSE,
	
	/**
	 * 等待接受数据
	 */
	OPERATING_WAITING_TO_RECEIVE_DATA,
	
	/**
	 * 发送c7命令到设备
	 */
	OPERATING_WRITE_C7_COMMAND_TO_DEVICE,
	/**
	 * 发送c4命令到设备
	 */
	OPERATING_WRITE_C4_COMMAND_TO_DEVICE,
	/**
	 * 发送C9命令到设备
	 */
	OPERATING_WRITE_C9_COMMAND_TO_DEVICE,
	/**
	 * 发送CA命令到设备
	 */
	OPERATING_WRITE_CA_COMMAND_TO_DEVICE,
	/**
	 * 发送CB命令到设备
	 */
	OPERATING_WRITE_CB_COMMAND_TO_DEVICE,
	/**
	 * 发送CE命令到设备
	 */
	OPERATING_WRITE_CE_COMMAND_TO_DEVICE,
	/**
	 * 发送CC命令到设备
	 */
	OPERATING_WRITE_CC_COMMAND_TO_DEVICE,
	/**
	 * 发送C3命令到设备
	 */
	OPERATING_WRITE_C3_COMMAND_TO_DEVICE,
	/**
	 * 设置震动声音
	 */
	OPERATING_WRITE_VIBRATION_VOICE,
	
	/**
	 * 写入当前数据到设备
	 */
	OPERATING_WRITE_CURRENT_STATE_FOR_PEDOMETER_A2,
	/**
	 * 设置notify以便接受厨房秤返回数据
	 */
	OPERATING_SET_NOTIFY_FOR_KITCHEN_SCALE,
	/**
	 * 发送开始测量数据的指令
	 */
	OPERATING_WRITE_START_MEASURE_COMMAND_TO_DEVICE,
	/**
	 * 发送当前个人信息数据到计步器
	 */
	OPERATING_WRITE_USER_MESSAGE_TO_PEDOMETER,
	
	/**
	 * 发送当前状态数据到计步器
	 */
	OPERATING_WRITE_CURRENT_STATE_TO_PEDOMETER,
	/**
	 * 发送当前目标信息数据到计步器
	 */
	OPERATING_WRITE_TARGET_STATE_TO_PEDOMETER,
	/**
	 * 发送当前单位转换信息数据到计步器
	 */
	OPERATING_WRITE_UNIT_CONVERSION_TO_PEDOMETER,
	/**
	 * 同步时写入广播ID
	 */
	OPERATING_WRITE_BROADCAST_ID_ON_SYNC,
	
}
