/*
 * Receives decoded readings from the BLE layer and saves them for the logged-in account. Weight,
 * blood pressure and height readings are first converted to database records. Each save is skipped
 * unless the conversion produced a record, PlatformManager.accountId is not blank and the matching
 * manager was supplied. Weight, blood pressure and single pedometer readings also store the device
 * battery level through DeviceBatteryInfo before saving. Write-success callbacks from devices
 * become one screen tip message, carrying the device and member ids, posted to the ScreenHandler.
 */
package com.calrovia.platform.platform;

import android.content.Context;
import android.os.Message;

import com.calrovia.ble.ReceiveDataCallback;
import com.calrovia.ble.bean.BloodPressureData;
import com.calrovia.ble.bean.HeightData;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.SleepInfo_A4;
import com.calrovia.ble.bean.WeightData_A2;
import com.calrovia.ble.bean.WeightData_A3;
import com.calrovia.platform.ScreenMessage;
import com.calrovia.platform.database.bean.BPRecord;
import com.calrovia.platform.database.bean.HeightRecord;
import com.calrovia.platform.database.bean.WeightRecord;
import com.calrovia.platform.log.LSLog;
import com.calrovia.platform.log.LogFile;
import com.calrovia.platform.platform.handler.ScreenHandler;
import com.calrovia.platform.plugin.bloodpressure.BloodPressureDataManager;
import com.calrovia.platform.plugin.bluetooth.BlePluginTools;
import com.calrovia.platform.plugin.height.HeightDataManager;
import com.calrovia.platform.plugin.pedometer.PedometerDataManager;
import com.calrovia.platform.plugin.weight.WeightDataManager;
import com.calrovia.platform.tools.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BluetoothReceiver extends ReceiveDataCallback{
	private Context mContext;
	private WeightDataManager mWeightDataManager;
	private BloodPressureDataManager mBloodPressureDataManager;
	private PedometerDataManager mPedometerDataManager;
	private HeightDataManager mHeightDataManager;
	private ScreenHandler mScreenHandler;
	/**
	 * Package-private. Any manager may be null, and the matching callbacks then drop their data
	 * instead of saving it.
	 */
	BluetoothReceiver(Context context,ScreenHandler screenHandler,
			WeightDataManager weightDataManager,BloodPressureDataManager bloodPressureDataManager,
			PedometerDataManager pedometerDataManager,HeightDataManager heightDataManager){
		mContext = context;
		mWeightDataManager = weightDataManager;
		mBloodPressureDataManager = bloodPressureDataManager;
		mPedometerDataManager = pedometerDataManager;
		mHeightDataManager = heightDataManager;
		mScreenHandler = screenHandler;
	}
    @Override
    public void onReceiveWeightDta_A2(WeightData_A2 wData){
    	WeightRecord weightRecord = BlePluginTools.convertToWeightRecordFromA2(wData,mContext);
		if(weightRecord!=null && !StringUtils.isBlank(PlatformManager.accountId) && mWeightDataManager != null){
			// The battery level is stored before the save, keyed by the record's deviceId, so
			// readBatteryInfo with that id returns this level.
			DeviceBatteryInfo.writeBatteryInfo(mContext, weightRecord.deviceId, weightRecord.battery);
			mWeightDataManager.saveWeightRecord_A2(weightRecord, PlatformManager.accountId);
		}
    }
    @Override
    public void onReceiveWeightData_A3(WeightData_A3 wData){
    	WeightRecord weightRecord = BlePluginTools.convertToWeightRecordFromA3(wData,mContext);
		if(weightRecord!=null && !StringUtils.isBlank(PlatformManager.accountId) && mWeightDataManager != null){
			DeviceBatteryInfo.writeBatteryInfo(mContext, weightRecord.deviceId, weightRecord.battery);
			// Unlike the A2 path, the A3 save also receives the user id reported by the device.
			mWeightDataManager.saveWeightRecord_A3(weightRecord, PlatformManager.accountId,wData.getUserId());
		}
    }
    @Override
    public void onReceiveBloodPressureData(BloodPressureData bpData){
    	BPRecord bpRecord = BlePluginTools.convertToBPRecord(bpData,mContext);
		if(bpRecord!=null && !StringUtils.isBlank(PlatformManager.accountId) && mBloodPressureDataManager != null){
			DeviceBatteryInfo.writeBatteryInfo(mContext, bpRecord.deviceId, bpRecord.battery);
			mBloodPressureDataManager.saveBloodPressureRecord(bpRecord, PlatformManager.accountId);
		}
    }
    @Override
    public void onReceivePedometerData(PedometerData pData){
    	// This is logged on every call, before the null and account checks.
    	LogFile.getInstance(mContext).writeLog("Recevie PedometerData start");
    	if(pData!=null && !StringUtils.isBlank(PlatformManager.accountId) && mPedometerDataManager != null){
    		DeviceBatteryInfo.writeBatteryInfo(mContext, pData.getDeviceId(), pData.getBattery());
    		// Pedometer data is saved without conversion, together with
    		// PlatformManager.mPedometerThreadStat.
    		mPedometerDataManager.savePedometerRecord(pData, PlatformManager.accountId,PlatformManager.mPedometerThreadStat);
    	}
    }
    @Override
    public void onReceiveHeightData(HeightData hData){
    	// Height readings skip DeviceBatteryInfo, so no battery level is stored for height
    	// devices.
    	HeightRecord heightRecord = BlePluginTools.convertToHightRecord(hData);
    	if(heightRecord!=null && !StringUtils.isBlank(PlatformManager.accountId) && mHeightDataManager != null){
    		mHeightDataManager.saveHeightRecord(heightRecord, PlatformManager.accountId);
    	}
    }
    @Override
    public void onPedometerUserInfoWriteSuccess(String deviceId,String memberId){
    	// Builds a map with two keys, deviceId and memberId, and wraps it in a ScreenMessage.
    	Map<String,String> userInfoSetting = new HashMap<String,String>();
		userInfoSetting.put("deviceId", deviceId);
		userInfoSetting.put("memberId", memberId);
		ScreenMessage tempScreenMsg = new ScreenMessage(userInfoSetting);

		// obtainMessage binds the message to mScreenHandler, and sendMessage queues it on that
		// handler's looper instead of handling it inline.
		Message msg = mScreenHandler.obtainMessage();
		msg.arg1=ScreenMessage.SCREEN_MSG_TIPS_USER_INFO_SETTING;
		msg.obj=tempScreenMsg;
		mScreenHandler.sendMessage(msg);
    }
    @Override
    public void onWeightUserInfoWriteSuccess(String deviceId,String memberId){
    	Map<String,String> userInfoSetting = new HashMap<String,String>();
		userInfoSetting.put("deviceId", deviceId);
		userInfoSetting.put("memberId", memberId);
		ScreenMessage tempScreenMsg = new ScreenMessage(userInfoSetting);

		Message msg = mScreenHandler.obtainMessage();
		msg.arg1=ScreenMessage.SCREEN_MSG_TIPS_USER_INFO_SETTING;
		msg.obj=tempScreenMsg;
		mScreenHandler.sendMessage(msg);
    }
    @Override
    public void onAlarmClockWriteSuccess(String deviceId,String memberId){
    	Map<String,String> userInfoSetting = new HashMap<String,String>();
		userInfoSetting.put("deviceId", deviceId);
		userInfoSetting.put("memberId", memberId);
		ScreenMessage tempScreenMsg = new ScreenMessage(userInfoSetting);

		Message msg = mScreenHandler.obtainMessage();
		msg.arg1=ScreenMessage.SCREEN_MSG_TIPS_USER_INFO_SETTING;
		msg.obj=tempScreenMsg;
		mScreenHandler.sendMessage(msg);
    }
    
    @Override
    public void onReceivePedometerDataForA4(List<PedometerData> pedDataList,int commandCode){
    	LSLog.e(3, "Receive PedometerData For A4");    
    	// An empty list is treated like null and nothing is saved; commandCode is passed through
    	// unchanged.
    	if(pedDataList!=null && pedDataList.size()>0 && !StringUtils.isBlank(PlatformManager.accountId) && mPedometerDataManager != null){
    		mPedometerDataManager.savePedometerData_A4(pedDataList,commandCode, PlatformManager.accountId);
    	}
    }
    
    @Override
    public void onReceiveSleepInfoForA4(List<SleepInfo_A4> sleepInfoList){
    	LSLog.e(3, "Receive SleepInfo For A4"); 
    	if(sleepInfoList!=null && sleepInfoList.size()>0 && !StringUtils.isBlank(PlatformManager.accountId) && mPedometerDataManager != null){
    		// Sleep records go to the pedometer manager, so they also need mPedometerDataManager
    		// to be set.
    		mPedometerDataManager.saveSleepInfo_A4(sleepInfoList, PlatformManager.accountId);
    	}
    	
    }
}
