package com.calrovia.ble;

import com.calrovia.ble.bean.DeviceUserInfo;
import com.calrovia.ble.bean.LsDeviceInfo;

import java.util.List;

/**
 * 配对结果回调，在主线程上调用
 */
public interface PairCallback {
	/**
	 * @param status 0 配对成功，1 配对失败（OnProtocolHandleListener.PairedResultsStatus 的序号）
	 */
	void onPairResults(LsDeviceInfo lsDevice, int status);

	/** 设备上报用户列表时（不为 null） */
	void onDiscoverUserInfo(List<DeviceUserInfo> userList);
}
