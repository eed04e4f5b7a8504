/*
 * Holds the four alarm slots of a pedometer as plain mutable fields. Slot n is made of hourN,
 * minuteN, dayN and switchN together. Nothing here checks ranges or links the fields, so a caller
 * sets each slot field by field.
 */
package com.calrovia.ble.bean;

/**
 * 计步器的四个闹钟：时、分、周期（星期掩码）、开关（1 开，0 关）
 */
public class PedometerAlarmClock {
	/**
	 * Hour of each of slots 1 to 4. Any int is stored, since nothing limits the value.
	 */
	private int hour1, hour2, hour3, hour4;
	private int minute1, minute2, minute3, minute4;
	/**
	 * Weekday mask of each slot. This class does not define the bit layout.
	 */
	private int day1, day2, day3, day4;
	/**
	 * On/off state of each slot as an int. Values other than 1 and 0 are stored unchanged.
	 */
	private int switch1, switch2, switch3, switch4;

	public int getHour1() { return hour1; }
	public void setHour1(int hour1) { this.hour1 = hour1; }
	public int getHour2() { return hour2; }
	public void setHour2(int hour2) { this.hour2 = hour2; }
	public int getHour3() { return hour3; }
	public void setHour3(int hour3) { this.hour3 = hour3; }
	public int getHour4() { return hour4; }
	public void setHour4(int hour4) { this.hour4 = hour4; }
	public int getMinute1() { return minute1; }
	public void setMinute1(int minute1) { this.minute1 = minute1; }
	public int getMinute2() { return minute2; }
	public void setMinute2(int minute2) { this.minute2 = minute2; }
	public int getMinute3() { return minute3; }
	public void setMinute3(int minute3) { this.minute3 = minute3; }
	public int getMinute4() { return minute4; }
	public void setMinute4(int minute4) { this.minute4 = minute4; }
	public int getDay1() { return day1; }
	public void setDay1(int day1) { this.day1 = day1; }
	public int getDay2() { return day2; }
	public void setDay2(int day2) { this.day2 = day2; }
	public int getDay3() { return day3; }
	public void setDay3(int day3) { this.day3 = day3; }
	public int getDay4() { return day4; }
	public void setDay4(int day4) { this.day4 = day4; }
	/**
	 * Despite the is prefix, this returns the stored int rather than a boolean, so a caller has to
	 * test the value itself.
	 */
	public int isSwitch1() { return switch1; }
	public void setSwitch1(int switch1) { this.switch1 = switch1; }
	public int isSwitch2() { return switch2; }
	public void setSwitch2(int switch2) { this.switch2 = switch2; }
	public int isSwitch3() { return switch3; }
	public void setSwitch3(int switch3) { this.switch3 = switch3; }
	public int isSwitch4() { return switch4; }
	public void setSwitch4(int switch4) { this.switch4 = switch4; }
}
