package com.calrovia.platform.plugin.pedometer;

/**
 * 闹钟管理类
 * 
 */
public class AlarmClockManager {

}
