package com.calrovia.ble;

/**
 * 设备 GATT 连接状态（协议回调接口 OnProtocolHandleListener 的参数类型）
 */
public enum DeviceConnectState {
}
