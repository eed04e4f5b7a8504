package com.calrovia.ble;

/**
 * 管理器当前工作状态（协议回调接口 OnProtocolHandleListener 的参数类型）
 */
public enum ManagerStatus {
}
