/*
 * Mutable pair of start and end millisecond timestamps; nothing keeps end after start.
 */
package com.calrovia.platform.tools;

public class TimePointer {
	public long startTimeMillis;
	public long endTimeMillis;
	
	@Override
	public String toString() {
		return "TimePointer [startTimeMillis=" + startTimeMillis + ", endTimeMillis=" + endTimeMillis + "]";
	}
}
