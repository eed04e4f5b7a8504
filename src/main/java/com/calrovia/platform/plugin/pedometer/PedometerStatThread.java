/*
 * Waits on a background thread until a shared list of pedometer readings stops growing, then turns
 * each reading into a record with its bound account, member and a per-member-per-day remark, and
 * saves the records through the data factory. Records whose member id is not "unknown" make it
 * queue an upload request and wake the server thread. Records with an "unknown" member id go one
 * by one to the pedometer data manager for syncing. The records then go to the daily statistics
 * step, and the screen handler is told new data arrived.
 */
package com.calrovia.platform.plugin.pedometer;

import android.os.Message;

import com.calrovia.ble.bean.PedometerData;
import com.calrovia.platform.ScreenMessage;
import com.calrovia.platform.database.DataFactory;
import com.calrovia.platform.database.bean.DeviceBinding;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.database.bean.PedometerRecord;
import com.calrovia.platform.log.LogFile;
import com.calrovia.platform.network.synchronous.AsynParameter;
import com.calrovia.platform.network.synchronous.BlockingQueue;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.plugin.bluetooth.BlePluginTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PedometerStatThread extends Thread {
	
	/**
	 * 计步数据列表
	 */
	public List<PedometerData> cacheList;
    /**
     * Size seen at the last check; the constructor seeds it, so the first check compares against
     * the size when the thread was created.
     */
    int before=0;
	public PedometerStatThread(List<PedometerData> list) {
		cacheList = list;
		before=list.size();
	}

	@Override
	public void run() {
		super.run();

		// 等待列表大小不再变化
		while (true) {
			try {
				sleep(1000);
				if(before==cacheList.size())
					break;
				else
					before=cacheList.size();
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		
		// Reset on the platform manager once the list has settled, before any conversion starts.
		PlatformManager.getInstance().mPedometerThreadStat = 0;

		// 等待10毫秒
		try {
			sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		LogFile.getInstance(PlatformManager.getInstance().mContext).writeLog("PedometerList size is "+cacheList.size());

		LogFile.getInstance(PlatformManager.getInstance().mContext).writeLog("transform PedometerData start");
		List<PedometerRecord> recordList = new ArrayList<PedometerRecord>();
		// Caches remarks by member id plus the yyyy-MM-dd date, so the pedometer data manager is
		// asked at most once per member per day in this run.
		Map<String,String> remarkMap = new HashMap<String,String>();

		PedometerRecord mPedometerRecord = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		for (PedometerData mPedometerData : cacheList) {

			mPedometerRecord = BlePluginTools.convertToPedometerRecord(mPedometerData);

			String hql = " exists " + "(select * from " + Member.class.getSimpleName() + 
        			" where deleted = 0 and " + Member.class.getSimpleName() + ".id = " + 
        			DeviceBinding.class.getSimpleName() + ".memberId) and deviceId = '?' " + 
        			" and memberId != '?' and deleted = 0";
        	// A reading is kept only when exactly one binding matches; a null result, no match or
        	// several matches leave it out of recordList.
        	List<DeviceBinding> bindList = DataFactory.getInstance(PlatformManager.getInstance().mContext).query(DeviceBinding.class, hql, new String[]{mPedometerRecord.deviceId,"unknown"});
        	if(bindList !=null && bindList.size() == 1 && bindList.get(0) != null){
        		mPedometerRecord.accountId = bindList.get(0).accountId;
    			mPedometerRecord.memberId = bindList.get(0).memberId;
    			
    			//添加标注
    			String key = mPedometerRecord.memberId+sdf.format(mPedometerRecord.measurementDate);
    			if(remarkMap.containsKey(key))
    			{
    				String remark = remarkMap.get(key);
    				mPedometerRecord.remark = remark;
    			}
    			else
    			{
    				PedometerDataManager pedometerDataManager = PlatformManager.getInstance().getPedometerDataManager();
        			if(pedometerDataManager!=null)
        			{
        				String remark = pedometerDataManager.getPedRemark(mPedometerRecord.deviceId, mPedometerRecord.memberId, mPedometerRecord.measurementDate);
        				remarkMap.put(key, remark);
    					mPedometerRecord.remark = remark;
        			}
    			}
    			
    			recordList.add(mPedometerRecord);
        	}

			LogFile.getInstance(PlatformManager.getInstance().mContext).writeLog("transform PedometerData finish,size is "+recordList.size());
		}

		LogFile.getInstance(PlatformManager.getInstance().mContext).writeLog("save PedometerRecord start");
		try {
			// A save failure is only printed; the upload, sync and statistics steps below still
			// run on the records held in memory.
			DataFactory.getInstance(PlatformManager.getInstance().mContext).replaces(recordList);
		} catch (Exception e) {
			e.printStackTrace();
		}

		LogFile.getInstance(PlatformManager.getInstance().mContext).writeLog("save PedometerRecord finish");
		List<PedometerRecord> unKnownMembers = new ArrayList<PedometerRecord>();
		List<PedometerRecord> recordList2 = new ArrayList<PedometerRecord>();
		// Sorts the saved records by member id, so records with a member can be uploaded and
		// records with "unknown" can be synced.
		for(PedometerRecord record : recordList)
		{
			//如果用户ID为（unknown）
			if(record.memberId.equals("unknown"))
			{
				unKnownMembers.add(record);
			}
			else
			{
				//如果有用户ID
				recordList2.add(record);
			}
		}
		if (recordList2.size() > 0) {
			//计步记录有用户ID 则需要将数据上传
			AsynParameter asyn = new AsynParameter();
            asyn.key = 3;
            // The request takes a new ArrayList built from recordList, so later changes to
            // recordList do not reach the queued request.
            asyn.prlist = new ArrayList<PedometerRecord>(recordList);
			BlockingQueue.getInstance().enqueue(asyn);
			// 唤醒服务器线程
			PlatformManager.getInstance().serverThread.interrupt();
		}
		if(unKnownMembers.size()>0)
		{
			//计步记录没有用户ID
			PedometerDataManager pedometerDataManager = PlatformManager.getInstance().getPedometerDataManager();
			for(PedometerRecord record:unKnownMembers)
			{
				// Each record without a member is handed over separately, after the batch save
				// above.
				pedometerDataManager.syncPedometerRecord(record);
			}
		}
		

		// 统计一天的计步数据
		LogFile.getInstance(PlatformManager.getInstance().mContext).writeLog("Statistic PedometerData static");
		// The daily statistics also get their own copy of the saved records.
		PlatformManager.getInstance().getPedometerDataManager().handlePedometerForOneDay(new ArrayList<PedometerRecord>(recordList));
		
		//通知界面刷新列表
		Message msg = PlatformManager.getInstance().getScreenHandler().obtainMessage();
		// The refresh is sent as a message through the screen handler, so the list updates on that
		// handler's thread and not on this worker thread.
		msg.arg1 = ScreenMessage.SCREEN_MSG_TIPS_NEW_DATA;
		msg.arg2 = 4;
		PlatformManager.getInstance().getScreenHandler().sendMessage(msg);
		LogFile.getInstance(PlatformManager.getInstance().mContext).writeLog("Statistic PedometerData finish");
	}

	
	
}
