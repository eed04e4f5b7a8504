/*
 * Base class for message callbacks: every method except upDateMemberTips has an empty body, so a
 * subclass overrides only the events it cares about, and upDateMemberTips simply returns the
 * public result field. The constants give int and string codes for request kinds, modules and
 * outcomes.
 */
package com.calrovia.platform;

import java.util.List;

/*
 *   消息提示回调接口
 * 
 */
public class TipCallBack {
	/**
	 * Outcome codes start at 1, not 0, unlike the module codes below.
	 */
	public static final int NET_ONSUCCESS = 1;
	public static final int NET_ONFAIL = 2;
	/** 账号请求 */
	public static final int NET_ACCOUNT = 5;
	/** 用户请求 */
	public static final int NET_MEMBER = 6;
	/** 体重请求 */
	public static final int NET_WEIGHT = 7;
	/** 血压请求 */
	public static final int NET_BPRECORD = 8;
	/** 身高请求 */
	public static final int NET_HEIGHT = 9;
	/** 计步请求 */
	public static final int NET_PEDOMETERRECORD = 10;
	/** 体检建议 */
	public static final int NET_HEALTHADVICE = 11;
	/** 账号绑定 */
	public static final int NET_ACCOUNTBIND = 12;
	/** 设备解绑 */
	public static final int NET_DEVICE = 13;
	/** 设备绑定 */
	public static final int NET_DEVICEBINDING = 14;
	/** bmi请求 */
	public static final int NET_BMIRECORD = 15;
	/** 获取目标 */
	public static final int NET_MEMBERGOALS = 16;
	/** 数据库cmd请求 bmp，sport，sleep上传体重目标区间使用 **/
	public static final String WEIGHT_MODULE_WEIGHT = "0";
	public static final String WEIGHT_MODULE_BMI = "1";
	public static final String WEIGHT_MODULE_BODYFAT = "2";
	public static final String WEIGHT_MODULE_MUSCLEMASS = "3";
	public static final String WEIGHT_MODULE_BODYWATER = "4";
	public static final String WEIGHT_MODULE_BONE = "5";

	/** ble 模块*/
	public static final int MODULE_BLOOD_PRESSURE = 0;
	public static final int MODULE_WEIGHT = 1;
	public static final int MODULE_SPORT = 2;
	public static final int MODULE_SLEEP = 3;
	public static final int MODULE_HEIGHT = 4;
	/**
	 * A boolean field starts false, so upDateMemberTips answers false until a caller assigns this.
	 */
	public boolean result;
	/**
	 * These BLE codes differ from the MODULE codes: blood pressure is 0 there but 2 here.
	 */
	public static final int BLE_WEIGHT = 1;
	public static final int BLE_BPRECORD = 2;
	public static final int BLE_HEIGHT = 3;
	public static final int BLE_PEDOMETERRECORD = 4;

	/** 往后台传数据区分mianActivity生命周期类型*/
	public static final int CAN_GET_INTO_MAIN = 2;
	/**
	 * Values 2 and 3 match userType codes 2 and 3 in LoginCallBack.backResult.
	 */
	public static final int CAN_NOT_GET_INTO_MAIN = 3;

	public void newData(int datetype,List<String> tableIdList) {

	}

	public void onSuccess() {

	}

	public void onFailure() {

	}

	public void upload() {

	}

	public boolean upDateMemberTips() {
		return result;

	}

	/** 登录传过来的控制命令  */
	public static final int CALL_BACK_ORDER_LOGOUT_NOW = 1;
	/**
	 * The default ignores every order, including CALL_BACK_ORDER_LOGOUT_NOW.
	 */
	public void order(int order) {
	}
	
	public void synchroResult(int issuccess) {
	}

	public void userInfoSetOnDeviceSuccess(String reportData,
			String deviceMac) {
	}
}
