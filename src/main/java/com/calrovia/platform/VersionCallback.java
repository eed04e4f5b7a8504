package com.calrovia.platform;

import org.json.JSONObject;

/*
 *   检测新版本接口回调
 * 
 */
public class VersionCallback {

	/***
	 * 成功
	 * 
	 * @param statusCode
	 * @param response
	 */
	public void onSuccess(int statusCode, String response) {

	}

	/***
	 * 失败
	 * 
	 * @param error
	 * @param response
	 */
	public void onFailure(Throwable error, JSONObject response) {

	}
}
