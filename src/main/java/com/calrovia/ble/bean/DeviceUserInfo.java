package com.calrovia.ble.bean;

/**
 * 设备上的一个用户（用户列表中的一项）。只作为列表元素类型出现，本协议不上报设备用户列表
 */
public class DeviceUserInfo {
}
