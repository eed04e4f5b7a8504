package com.calrovia.ble.protocol;

import android.content.Context;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.connector.BleConnectors;

import java.util.Queue;

/**
 * 协议操作接口
 */
public interface ProtocolHandleCenterible {

	/**
	 * 初始化协议处理对象并且绑定协议回调操作
	 * 
	 * @param connector
	 *            设备连接通讯库对象，可通过此库对当前连接的设备执行发送响应数据指令同步发送消息通知所连接的设备
	 * @param callback
	 *            当协议处理工作有消息需要和外部对象进行交互时的回调接口
	 */
	public abstract void initWithCallback(BleConnectors connector,
			OnProtocolHandleListener callback);

	/**
	 * 设置Context
	 * 
	 * @param context
	 */
	public abstract void setContext(Context context);

	/**
	 * 当发现有效的已连接的设备完成gatt属性设置时将创建协议处理对象，并执行相应的协议建立连接到配对通讯的工作流程
	 * 
	 * @param connectedDevice
	 *            对应的已连接的设备
	 * @param firstRequestCommand
	 *            第一次请求与设备建立的请求命令
	 */
	public abstract void pairingWithDevice(LsDeviceInfo connectedDevice,
			String firstRequestCommand,Queue<ProtocolMessage> packetCache);

	/**
	 * 当对应的已配对的设备完成连接时，将创建协议处理对象，并执行相应的协议配对到数据通讯的工作流程
	 * 
	 * @param connectedDevice
	 *            已配对的设备
	 * @param firstRequestCommand
	 *            第一次请求与设备建立的请求命令
	 */
	public abstract void readingMeasureedData(LsDeviceInfo connectedDevice,
			String firstRequestCommand,Queue<ProtocolMessage> packetCache);

	/**
	 * 绑定的用户操作设置也可能是修改当前的绑定用户为其他用户信息
	 * 
	 * @param userNumber
	 *            用户编号
	 * @param userPassword
	 *            用户编号对应的密码
	 * @return 绑定的用户操作是否已在操作，在操作期间不可对同一通设备进行操作
	 */
	public abstract boolean bindingDeviceUser(int userNumber,
			String userPassword);

	/**
	 * 反绑定的用户设置也可能是删除当前的绑定用户恢复为默认用户信息
	 * 
	 * @param userNumber
	 *            用户编号
	 * @return 绑定的用户操作是否已在操作，在操作期间不可对同一通设备进行操作
	 */
	public abstract boolean unBindingDeviceUser(int userNumber);

	/**
	 * 中止当前正在执行的协议操作
	 */
	public abstract void interruptCurrentTask();

	/**
	 * 开始测量数据
	 */
	public abstract void startingMeasured();

}
