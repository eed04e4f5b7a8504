package com.calrovia.platform;

/*
 *   注册登录返回接口
 * 
 */
public interface SignupCallBack {
	
	
	/***
	 * 注册成功
	 */
	public abstract void onSuccess();
	
	
	/***
	 * 注册失败
	 */
	public abstract void onFail();

}
