package com.calrovia.platform;

/*
 *  登录接口回调
 * 
 */
public interface LoginCallBack {
	/**
	 * 服务器返回数据解析完成后调用此接口，通知业务层数据已经解析完毕
	 * 
	 * @param status
	 *            状态值
	 * @param result
	 *            执行结果 0：成功 1；失败
	 * @param userType
	 *            0:没有数据,可以进入主界面
	 *            1:有体重数据,但不能进入主界面需要选择登录后是否退出程序
	 *            2:有体重数据并且可以进入主界面
	 *            （即便没有体重数据也可以进入主界面）
	 *            3:有体重数据并且不能进入主界面
	 *            （即便没有体重数据也不可以进入主界面）
	 */
	public abstract void backResult(int status, int result, int userType);

}
