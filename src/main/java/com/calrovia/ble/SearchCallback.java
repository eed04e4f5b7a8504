/*
 * Called once for each matching pairing-mode advertisement.
 */
package com.calrovia.ble;

import com.calrovia.ble.bean.LsDeviceInfo;

/**
 * 搜索结果回调，可能在任意线程上调用；同一设备可能上报多次
 */
public interface SearchCallback {
	void onSearchResults(LsDeviceInfo lsDevice);
}
