/*
 * Receives, from LsBleManager's single callback thread, one call per decoded record and one per
 * confirmed CONTROL write. Calls therefore never overlap, and the records of one sync arrive
 * together in the order they were decoded.
 */
package com.calrovia.ble;

import com.calrovia.ble.bean.BloodPressureData;
import com.calrovia.ble.bean.HeightData;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.SleepInfo_A4;
import com.calrovia.ble.bean.WeightData_A2;
import com.calrovia.ble.bean.WeightData_A3;

import java.util.List;

/**
 * 测量数据回调，在后台线程上调用；子类只覆盖需要的方法
 */
public class ReceiveDataCallback {

	public void onReceiveWeightDta_A2(WeightData_A2 weightData) {
	}

	public void onReceiveWeightData_A3(WeightData_A3 weightData) {
	}

	public void onReceiveBloodPressureData(BloodPressureData bpData) {
	}

	/** A2 计步记录，一次同步的记录连续逐条回调 */
	public void onReceivePedometerData(PedometerData pedometerData) {
	}

	public void onReceiveHeightData(HeightData heightData) {
	}

	public void onPedometerUserInfoWriteSuccess(String deviceId, String memberId) {
	}

	/**
	 * deviceId is lowercase and memberId comes from the written WeightUserInfo.
	 */
	public void onWeightUserInfoWriteSuccess(String deviceId, String memberId) {
	}

	public void onAlarmClockWriteSuccess(String deviceId, String memberId) {
	}

	public void onReceivePedometerDataForA4(List<PedometerData> pedometerDataList, int commandCode) {
	}

	public void onReceiveSleepInfoForA4(List<SleepInfo_A4> sleepInfoList) {
	}
}
