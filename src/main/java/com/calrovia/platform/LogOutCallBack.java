package com.calrovia.platform;

/**
 * @Description: 退出登录接口回调
 */
public interface LogOutCallBack {
	
    	/**
    	 * Interface members are implicitly public, so implementing classes must declare both
    	 * methods public.
    	 */
    	abstract void onSuccess();//成功
    	abstract void onFail();//失败
}
