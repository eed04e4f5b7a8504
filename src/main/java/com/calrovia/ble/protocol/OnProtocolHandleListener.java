package com.calrovia.ble.protocol;

import com.calrovia.ble.DeviceConnectState;
import com.calrovia.ble.ManagerStatus;
import com.calrovia.ble.bean.DeviceUserInfo;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.WeightUserInfo;

import java.util.List;
import java.util.UUID;

/**
 * 协议操作工作状态回调接口
 */
public interface OnProtocolHandleListener {

	/**
	 * 已配对结果
	 */
	public enum PairedResultsStatus {
		/**
		 * 配对成功
		 */
		PAIR_SUCCESSFULLY, /* 配对成功 */
		/**
		 * 配对失败
		 */
		PAIR_FAILED /* 配对失败 */
	}

	/**
	 * 上传结果
	 */
	public enum UploadResultsStatus {
		/**
		 * 上传成功
		 */
		UPLOAD_SUCCESSFULLY, /* 上传成功 */
		/**
		 * 上传失败
		 */
		UPLOAD_FAILED /* 上传失败 */
	}

	/**
	 * 设备用户信息设定
	 */
	public enum ProductUserInfoType {
		/**
		 * 体重
		 */
		WEIGHT_USER_INFO, /* 体重 */
		/**
		 * 计步器
		 */
		PEDOMETER_USER_INFO, /* 计步器 */
		/**
		 * 计步闹钟
		 */
		PEDOMETER_ALARM_CLOCK, /* 计步闹钟 */
		/**
		 * 震动声音
		 */
		VIBRATION_VOICE /* 震动声音 */
	}

	/**
	 * 在发现有效设备广播时
	 * 
	 * @param device
	 *            扫描到的有效的广播设备
	 */
	public abstract void onDiscoveredDeviceInfo(LsDeviceInfo device);

	/**
	 * 当完成配对流程时
	 * 
	 * @param device
	 *            正在配对的设备
	 * @param status
	 *            配对是否成功
	 */
	public abstract void onPairedResult(LsDeviceInfo device,
			PairedResultsStatus status);

	/**
	 * 当接收到设备已测量好的数据时
	 * 
	 * @param device
	 *            已完成测量的设备
	 * @param measuredData
	 *            当前设备测量结果数据
	 * @param characteristicUUID
	 *            数据来源的特征UUID
	 */
	public abstract void onReceivedMeasuredData(LsDeviceInfo device,
			byte[] measuredData, UUID characteristicUUID);

	/**
	 * 当完成所有测量数据上传流程时
	 * 
	 * @param isSuccess
	 *            测量数据上传结果状态
	 * @param protocolType
	 *            当前设备通讯所采用的通讯协议版本
	 */
	public abstract void onCompleteOfDataReceive(UploadResultsStatus isSuccess,
			ProtocolType protocolType);

	/**
	 * 当重置管理器工作流程状态时，回调当前工作状态
	 * 
	 * @param workStatus
	 *            当前工作状态
	 */
	public abstract void onManagerWorkStatusChange(ManagerStatus workStatus);

	/**
	 * 当需要取消当前正在连接的设备
	 * 
	 * @param device
	 *            正在连接的设备
	 */
	public abstract void onDisableConnectDevice(LsDeviceInfo device);

	/**
	 * 当处于等待响应测量指令启动的流程状态时，应回调当前连接中的设备连接状态
	 * 
	 * @param currState
	 *            当前设备连接状态
	 * @param device
	 *            当前连接的设备
	 */
	public abstract void onWaitingForCommandToStartMeasure(
			DeviceConnectState currState, LsDeviceInfo device);

	/**
	 * 当完成设置用户信息值时
	 * 
	 * @param reportData
	 *            上报的数据信息
	 * @param deviceMac
	 *            设备mac地址
	 * @param optType
	 *            当前选项类别 操作类别
	 * @param result
	 *            已设置的用户信息类别
	 */
	public abstract void onSuccessOfWriteUserInfo(String reportData,
			String deviceMac, String optType, ProductUserInfoType result);

	/**
	 * 当设备属性发生改变时
	 * 
	 * @param state
	 *            设备连接状态
	 * @param deviceMac
	 *            设备mac地址
	 */
	public abstract void onGattConnectStateChange(DeviceConnectState state,
			String deviceMac);

	/**
	 * 当接收到的设备用户信息
	 * 
	 * @param userInfo
	 *            用户个人信息
	 */
	public abstract void onReceivedProductUserInfo(WeightUserInfo userInfo);

	/**
	 * 当连接设备出现错误时的消息
	 * 
	 * @param errorCode
	 *            错误码
	 */
	public abstract void onConnectMsg(String errorCode);

	/**
	 * 当发现设备上有用户列表，执行回调
	 * 
	 * @param userList
	 *            deviceUserInfo列表，每个记录对应一个用户
	 */
	public abstract void onDiscoveredUserList(List<DeviceUserInfo> userList);

}
