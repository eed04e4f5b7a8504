/*
 * Reports a login-name change outcome through modifyResult, using the three int codes declared
 * here.
 */
package com.calrovia.platform;

/*
 *   修改用户名回调接口
 * 
 */
public interface ModifyLogUserNameCallBack {
	public final static int MODIFY_ONSUCCESS = 0;
	public final static int MODIFY_ONFAIL = 1;
	public final static int MODIFY_BACK_OLD_LONIGNAME = 2;

	public abstract void modifyResult(int result);

}
