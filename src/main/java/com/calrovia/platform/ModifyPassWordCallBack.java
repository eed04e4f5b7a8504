/*
 * Reports a password change outcome through modifyResult, using the three int codes declared here.
 */
package com.calrovia.platform;

/*
 *   修改密码回调接口
 * 
 */
public interface ModifyPassWordCallBack {
	public final static int MODIFY_ONSUCCESS = 0;
	public final static int MODIFY_ONFAIL = 1;
	public final static int MODIFY_BACK_OLD_PASSWORD = 2;

	public abstract void modifyResult(int result);

}
