/*
 * Callback contract through which data managers report synchronisation requests and finished
 * operations to the plugin manager.
 */
package com.calrovia.platform.plugin;

import com.calrovia.platform.network.synchronous.AsynParameter;

/**
 * 设备存储数据的接口， 通知界面存储数据情况
 */
public interface OnDevicePluginListener {

    /**
     * 数据同步成功，将同步的返回实体数据和收到的 返回信息与INT对其对接
     * 
     * @param syncParameter
     * @param thisManager
     */
    public  void onReceivedSynchronousMessage(AsynParameter syncParameter, Object thisManager);

    /**
     * Signals a finished operation for one member.
     */
    public  void onReceivedOperationCompleted(int operationCode, String memberId, Object thisManager);
}
