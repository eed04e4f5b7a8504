/*
 * Callback contract that hands each device found during a search to the listener.
 */
package com.calrovia.platform.plugin.bluetooth;

import com.calrovia.ble.bean.LsDeviceInfo;

public interface OnSearchResultsListener {
	/**
	 * 搜索回调
	 */
	public void onDeviceSearchResults(LsDeviceInfo data);

}
