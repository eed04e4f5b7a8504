/*
 * Integer command codes for synchronisation requests; NetworkBroadcastReceiver, for example, puts
 * DOWNLOAD into AsynParameter.key when the server reports a data change. The codes run 0x01 to
 * 0x0D, then 0x10, then 0x26 to 0x2F. The values in between are not assigned here. Every constant
 * has a distinct value, so a switch on the key can tell each request apart.
 */
package com.calrovia.platform.network.synchronous;

public class Order {
	/**修改账号基础信息(密码.邮箱,性别,出生日期,身体)  */
	public static final int UPDATE_MEMBER=0x01;
	/**拉取云端的最新数据  */
	public final static int DOWNLOAD = 0x02;
	/**上传最新的数据  */
	public final static int UPLOAD = 0x03;
	/**添加设备  */
	public final static int ADD_DEVICE = 0x04;
	/** 删除设备 ------记录数据收集,当前删除的是哪一个设备*/
	public final static int DELETE_DEVICE = 0x05;
	/** 保存体重数据  */
	public final static int SAVE_WEIGHTDATA = 0x06;
	/** 删除体重数据*/
	public final static int DELETE_WEIGHTDATA = 0x07;
	/** 保存血压数据*/
	public final static int SAVE_BPDATA = 0x08;
	/**保存身高数据  */
	public final static int SAVE_HEIGHT = 0x09;
	/**保存pedometer  */
	public final static int SAVE_PDD = 0x0A;
	/**删除身高数据*/
	public final static int DELETE_HEIGHTDATA = 0x0B;
	/**删除血压数据*/
	public final static int DELETE_BPDATA = 0x0C;
	/**删除计步数据*/
	public final static int DELETE_PDD = 0x0D;
	/**更新account表 */
	public final static int UPDATE_ACCOUNT = 0x10;
	/**删除联系人  */
	public final static int DELETE_MEMBER = 0x26;
	/**获取设备信息  */
	public final static int GET_DEVICE_INFO = 0x27;
	/**获取设备绑定信息   */
	public final static int GET_DEVICE_BINDING = 0x28;
	/**获取设备图片  */
	public final static int GET_DEVICE_PICTURE = 0x29;
	/**绑定成员   */
	public final static int BIND_MEMBER = 0x2A;
	/**解除绑定成员  */
	public final static int UN_BIND_MEMBER = 0x2B;
	/**下载远数据所有图片 */
	public final static int DOWNLOADPICTURE = 0x2C;
	/**下载远数据所有文件 */
	public final static int DOWNLOADDFILE = 0x2D;
	/**修改member基础信息(性别,出生日期,身体) 包含身高*/
	public final static int CHANGE_ACCOUNT_PROFILE = 0x2E;
	/**更新账号目标  */
	public final static int SET_MEMBERGOAL = 0x2F;

}
