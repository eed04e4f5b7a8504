/*
 * Callback contract for pairing: delivers a paired device's info with an int tag, and lists of
 * discovered device users.
 */
package com.calrovia.platform.plugin.bluetooth;

import com.calrovia.ble.bean.DeviceUserInfo;
import com.calrovia.ble.bean.LsDeviceInfo;

import java.util.List;

public interface OnPairedResultsListener {
	public void onPairedResults(LsDeviceInfo data, int tag);
	
	
	public void onDiscoverUserInfo(List<DeviceUserInfo> UserInfoList);
	
}
