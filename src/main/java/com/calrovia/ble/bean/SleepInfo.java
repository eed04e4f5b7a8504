/*
 * Describes one fixed 5-minute sleep slot. Only the start is stored, and the end is derived from
 * it by adding SLOT_MILLIS.
 */
package com.calrovia.ble.bean;

/**
 * 一个 5 分钟时间段的睡眠信息
 */
public class SleepInfo {
	/** 每条睡眠信息覆盖的时长 */
	private static final long SLOT_MILLIS = 5 * 60 * 1000L;
	private long startTimeMillis;
	private int level;
	private int sleepStatus;

	public long getStartTimeMillis() { return startTimeMillis; }
	public void setStartTimeMillis(long startTimeMillis) { this.startTimeMillis = startTimeMillis; }
	/**
	 * Example: a start of 1000 gives an end of 1000 + 300000 = 301000 ms.
	 */
	public long getEndTimeMillis() { return startTimeMillis + SLOT_MILLIS; }
	public void setLevel(int level) { this.level = level; }
	public void setSleepStatus(int sleepStatus) { this.sleepStatus = sleepStatus; }
}
