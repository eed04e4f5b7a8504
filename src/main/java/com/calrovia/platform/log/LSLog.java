/*
 * Filters messages by module and priority before passing them to android.util.Log under that
 * module's tag. Each of the five methods first checks the shared level LV, then picks the module
 * in a switch. It then needs both the module's show flag and the module's own level to pass before
 * it logs at its own priority. A method's cutoff rises by one per priority, from 2 for v to 6 for
 * e, so with every level at 1 all priorities pass.
 */
package com.calrovia.platform.log;

import android.util.Log;

public class LSLog {

	
	/**
	 * Values for module; any other value is silently ignored by every method.
	 */
	public final static int LS_BLE = 0x00;
	public final static int LS_UI  = 0x01;
	public final static int LS_NET = 0x02;
	public final static int LS_DB  = 0x03;


	/**
	 * Space-separated list of the four module tags plus three other tag names, ending with a
	 * trailing space.
	 */
	public final static String MYLOG   = "BLE_TAG UI_TAG NET_TAG DB_TAG AndroidRuntime dalvikvm System.out ";
	
	private final static String BLE_TAG   = "BLE_TAG";
	private final static String UI_TAG    = "UI_TAG";
	private final static String NET_TAG   = "NET_TAG";
	private final static String DB_TAG    = "DB_TAG";
	
	/**
	 * Because this is false, BLE messages never reach Log at any priority, whatever BLE_LV holds.
	 */
	private final static boolean SHOW_BLE_MESSAGE = false;
	private final static boolean SHOW_UI_MESSAGE  = true;
	private final static boolean SHOW_NET_MESSAGE = true;
	private final static boolean SHOW_DB_MESSAGE  = true;
	
	
	/**
	 * Shared level checked before the module level: a method emits only when LV is below its
	 * cutoff. For example, LV 3 silences v (cutoff 2) and d (cutoff 3) but lets i, w and e
	 * through.
	 */
	private static int LV = 1;
	
	/**
	 * Per-module levels use the same cutoff as LV, after it; a message passes only if both the
	 * shared and the module level are low enough.
	 */
	private static int BLE_LV = 1;
	private static int UI_LV  = 1;
	private static int NET_LV = 1;
	private static int DB_LV  = 1;
	
	
	/**
	 * Verbose is the lowest priority, so it has the tightest cutoff: it needs LV and the module
	 * level below 2.
	 */
	public static void v(int module, String message) {

		if(LV < 2) {
			switch(module) {
			case LS_BLE:
				if(SHOW_BLE_MESSAGE && BLE_LV < 2) {
					Log.v(BLE_TAG, message);
				}
				break;
			case LS_UI:
				if(SHOW_UI_MESSAGE && UI_LV < 2) {
					Log.v(UI_TAG, message);
				}
				break;
			case LS_NET:
				if(SHOW_NET_MESSAGE && NET_LV < 2) {
					Log.v(NET_TAG, message);
				}
				break;
			case LS_DB:
				if(SHOW_DB_MESSAGE && DB_LV < 2) {
					Log.v(DB_TAG, message);
				}
				break;
			// An unknown module value falls through here and produces no output.
			default:
				break;
			}
		}
		
	}
	
	public static void d(int module, String message) {
		
		if(LV < 3) {
			switch(module) {
			case LS_BLE:
				if(SHOW_BLE_MESSAGE && BLE_LV < 3) {
					Log.d(BLE_TAG, message);
				}
				break;
			case LS_UI:
				if(SHOW_UI_MESSAGE && UI_LV < 3) {
					Log.d(UI_TAG, message);
				}
				break;
			case LS_NET:
				if(SHOW_NET_MESSAGE && NET_LV < 3) {
					Log.d(NET_TAG, message);
				}
				break;
			case LS_DB:
				if(SHOW_DB_MESSAGE && DB_LV < 3) {
					Log.d(DB_TAG, message);
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	public static void i(int module, String message) {
		
		if(LV < 4) {
			switch(module) {
			case LS_BLE:
				if(SHOW_BLE_MESSAGE && BLE_LV < 4) {
					Log.i(BLE_TAG, message);
				}
				break;
			case LS_UI:
				if(SHOW_UI_MESSAGE && UI_LV < 4) {
					Log.i(UI_TAG, message);
				}
				break;
			case LS_NET:
				if(SHOW_NET_MESSAGE && NET_LV < 4) {
					Log.i(NET_TAG, message);
				}
				break;
			case LS_DB:
				if(SHOW_DB_MESSAGE && DB_LV < 4) {
					Log.i(DB_TAG, message);
				}
				break;
			default:
				break;
			}
		}
		
	}
	public static void w(int module, String message) {
		
		if(LV < 5) {
			switch(module) {
			case LS_BLE:
				if(SHOW_BLE_MESSAGE && BLE_LV < 5) {
					Log.w(BLE_TAG, message);
				}
				break;
			case LS_UI:
				if(SHOW_UI_MESSAGE && UI_LV < 5) {
					Log.w(UI_TAG, message);
				}
				break;
			case LS_NET:
				if(SHOW_NET_MESSAGE && NET_LV < 5) {
					Log.w(NET_TAG, message);
				}
				break;
			case LS_DB:
				if(SHOW_DB_MESSAGE && DB_LV < 5) {
					Log.w(DB_TAG, message);
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Error has the highest cutoff, 6, so it is the last priority to be silenced as the levels
	 * rise.
	 */
	public static void e(int module, String message) {
		
		if(LV < 6) {
			switch(module) {
			case LS_BLE:
				if(SHOW_BLE_MESSAGE && BLE_LV < 6) {
					Log.e(BLE_TAG, message);
				}
				break;
			case LS_UI:
				if(SHOW_UI_MESSAGE && UI_LV < 6) {
					Log.e(UI_TAG, message);
				}
				break;
			case LS_NET:
				if(SHOW_NET_MESSAGE && NET_LV < 6) {
					Log.e(NET_TAG, message);
				}
				break;
			case LS_DB:
				if(SHOW_DB_MESSAGE && DB_LV < 6) {
					Log.e(DB_TAG, message);
				}
				break;
			default:
				break;
			}
		}
		
	}
	
		
}
