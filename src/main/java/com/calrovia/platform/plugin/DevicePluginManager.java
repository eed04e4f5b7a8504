/*
 * Process-wide hub that hands out per-type data managers and relays their callbacks to handlers. A
 * caller gets the singleton, calls initPluginManager with a context and handlers, then asks for
 * managers, each of which gets this object as its listener. Synchronisation requests go to the
 * platform handler; completion notices go to the screen handler.
 */
package com.calrovia.platform.plugin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calrovia.platform.ScreenMessage;
import com.calrovia.platform.network.synchronous.AsynParameter;
import com.calrovia.platform.platform.PlatformMessage;
import com.calrovia.platform.plugin.bloodpressure.BloodPressureDataManager;
import com.calrovia.platform.plugin.height.HeightDataManager;
import com.calrovia.platform.plugin.pedometer.MemberGoalManager;
import com.calrovia.platform.plugin.pedometer.PedometerDataManager;
import com.calrovia.platform.plugin.weight.WeightDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description: 管理每个设备进来的数据，
 */
public class DevicePluginManager implements OnDevicePluginListener {

	/**
	 * 设备管理类实例对象
	 */
	private static DevicePluginManager mDevicePluginManager;
	/**
	 * 平台回调消息
	 */
	private Handler mPlatformHandler;
	/**
	 * 平台上下文
	 */
	private Context mContext;
	/**
	 * UI回调消息
	 */
	private Handler mScreenHandler;

	private DevicePluginManager() {

	}

	/**
	 * 单例对象
	 */
	public synchronized static DevicePluginManager getInstance() {
		// Lazy creation under the class lock, so concurrent first calls share one instance.
		if (mDevicePluginManager == null) {
			mDevicePluginManager = new DevicePluginManager();

		}
		return mDevicePluginManager;

	}

	/**
	 * 初始化 参数
	 */
	public void initPluginManager(Context myContext, Handler mHandler,
			Handler mScreenHandler) {
		// Values are stored only when both the context and the platform handler are non-null;
		// otherwise the earlier values stay. The screen handler may be null, which silences
		// completion notices.
		if (myContext != null && mHandler != null) {
			this.mContext = myContext;
			this.mPlatformHandler = mHandler;
			this.mScreenHandler = mScreenHandler;
		}
	}

	/**
	 * 血压数据管理器
	 */
	public BloodPressureDataManager getBloodPressureDataManager() {
		// Each call builds a distinct manager wired to this object as its listener.
		return new BloodPressureDataManager(this);
	}

	/**
	 * 身高数据管理器
	 */
	public HeightDataManager getHeightDataManager() {
		return new HeightDataManager(this);
	}

	/**
	 * 计步数据管理器
	 */
	public PedometerDataManager getPedometerDataManager() {
		return new PedometerDataManager(this);
	}

	/**
	 * 体重数据管理器
	 */
	public WeightDataManager getWeightDataManager() {
		return new WeightDataManager(this);
	}

	public MemberGoalManager getMemberGoalManager() {
		return new MemberGoalManager(this);
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * 将同步参数转发给平台 Handler
	 */
	@Override
	public void onReceivedSynchronousMessage(AsynParameter syncParameter,
			Object thisManager) {
		// Nothing is sent before initPluginManager sets the platform handler, or when the
		// parameter is null; thisManager is not used.
		if (syncParameter != null && mPlatformHandler != null) {
			Message msg = mPlatformHandler.obtainMessage();
			msg.arg1 = PlatformMessage.PLATFORM_MSG_SUBMIT_SYNCHRONOUS_REQUEST;
			msg.obj = syncParameter;
			mPlatformHandler.sendMessage(msg);
		}
	}

	/**
	 * @param memberId
	 *            String
	 * @param operationCode
	 *            操作的代码 同步的代码
	 * @param thisManager
	 *            当前运行的管理类
	 */
	@Override
	public void onReceivedOperationCompleted(int operationCode,
			String memberId, Object thisManager) {
		System.out.println("接收界面通过提示信息==========");
		// arg1 carries SCREEN_MSG_TIPS_NEW_DATA and arg2 the operation code. The Bundle key "list"
		// holds a one-element list whose only element is a list containing the member id.
		if (mScreenHandler != null) {
			System.out.println("没有========接收界面通过提示信息======");
			Message msg = mScreenHandler.obtainMessage();
			msg.arg1 = ScreenMessage.SCREEN_MSG_TIPS_NEW_DATA;
			msg.arg2 = operationCode;
			List<String> list = new ArrayList<String>();
			list.add(memberId);
			Bundle data = new Bundle();
			// The raw ArrayList type lets the nested list pass as the parameter of
			// putParcelableArrayList.
			ArrayList mList = new ArrayList<List<String>>();
			mList.add(list);
			data.putParcelableArrayList("list", mList);
			msg.setData(data);
			mScreenHandler.sendMessage(msg);
		}

	}

}
