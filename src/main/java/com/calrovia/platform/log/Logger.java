/*
 * Holds a static on/off switch, isShow, which starts as ONLINE (false) and is replaced by
 * setLoggerMode.
 */
package com.calrovia.platform.log;

public class Logger {
	
	
	public static final boolean DEBUG = true;
	
	public static final boolean ONLINE = false;
	
	private static  boolean isShow = ONLINE;
	

	public static void setLoggerMode(boolean workMode) {
		isShow = workMode;
	}
	
	public static void log(String msg) {
	}
	
		
}
