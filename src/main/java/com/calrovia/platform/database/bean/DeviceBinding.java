/*
 * Holds one binding between a device and an account or member, and converts it between the local
 * database entity and JSON. toJsonObject and JsonObjecttoDevice write and read the same thirteen
 * keys, and neither of them carries deviceName. JsonObjecttoDeviceWeb reads server JSON one field
 * at a time. It then looks up the local table, so a binding that is already stored keeps its local
 * primary key instead of the server's id.
 */
package com.calrovia.platform.database.bean;

import com.calrovia.platform.database.DataFactory;
import com.calrovia.platform.database.Id;
import com.calrovia.platform.platform.PlatformManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceBinding {
	@Id
	public String id;          //主键ID
	public String deviceId;    //设备ID
	public String deviceSn;   //设备SN
	public int userNo;   //用户编号
	public String accountId;   //账号ID
	public String serviceNo;   //(服务号)
	public String memberId;   //(会员ID)
	public String mac;   //(MAC地址)
	public String broadcast;   //(蓝牙广播ID)
	public String deviceName;   //设备名称
	public String password; //(密码)
	public int deleted;   //删除标识 0 未删除 1 删除
	public int state;   //传递状态
	/**
	 * New instances start at 1. JsonObjecttoDevice always overwrites this with optInt, so a JSON
	 * object without "bindStyle" produces 0, not 1.
	 */
	public int bindStyle = 1;//绑定类型  1 自动 2手动绑定

	/**
	 * Never returns null. If a put throws JSONException, the trace is printed and the partly
	 * filled JSONObject is returned.
	 */
	public Object toJsonObject() {
		JSONObject josnObject = new JSONObject();
		try {
			josnObject.put("id", id);
			josnObject.put("deviceId", deviceId);
			josnObject.put("deviceSn", deviceSn);
			josnObject.put("userNo", userNo);
			josnObject.put("accountId", accountId);
			josnObject.put("mac", mac);
			josnObject.put("serviceNo", serviceNo);
			josnObject.put("memberId", memberId);
			josnObject.put("broadcast", broadcast);
			josnObject.put("password", password);
			josnObject.put("state", state);
			josnObject.put("deleted", deleted);
			josnObject.put("bindStyle", bindStyle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return josnObject;
	}
	
	/**
	 * The argument must be non-null because it is dereferenced directly. Missing keys give "" for
	 * strings and 0 for ints, so a decoded binding never has null string fields.
	 */
	public static DeviceBinding JsonObjecttoDevice(JSONObject jsonObj) {
		DeviceBinding device = new DeviceBinding();
		device.id = jsonObj.optString("id");
		device.deviceId =jsonObj.optString("deviceId");
		device.deviceSn =jsonObj.optString("deviceSn");
		device.userNo =jsonObj.optInt("userNo");
		device.accountId =jsonObj.optString("accountId");
		device.mac = jsonObj.optString("mac");
		device.serviceNo =jsonObj.optString("serviceNo");
		device.memberId =jsonObj.optString("memberId");
		device.broadcast =jsonObj.optString("broadcast");
		device.password =jsonObj.optString("password");
		device.state =jsonObj.optInt("state");
		device.deleted =jsonObj.optInt("deleted");
		device.bindStyle = jsonObj.optInt("bindStyle");
		return device;
	}
	
	/**
	 * 拼装webserver来的json数据
	 * @param jsonObject
	 * @return
	 */
	public static DeviceBinding JsonObjecttoDeviceWeb(JSONObject jsonObject){
		// Returns null only when the input is null.
		DeviceBinding device = null;
		if(jsonObject != null){
			device = new DeviceBinding();
			// Each isNull guard leaves the field at its default when the key is absent or JSON
			// null. state and bindStyle are not read here, so they stay 0 and 1.
			if(!jsonObject.isNull("deviceId")){
				device.deviceId =jsonObject.optString("deviceId"); 
			}
			if(!jsonObject.isNull("deviceSn")){
				device.deviceSn =jsonObject.optString("deviceSn");
			}
			if(!jsonObject.isNull("userNo")){
				device.userNo =jsonObject.optInt("userNo");
			}
			if(!jsonObject.isNull("serviceNo")){
				device.serviceNo =jsonObject.optString("serviceNo");
			}
			if(!jsonObject.isNull("deviceName")){
				device.deviceName =jsonObject.optString("deviceName");
			}
			if(!jsonObject.isNull("accountId")){
				device.accountId =jsonObject.optString("accountId");
			}
			if(!jsonObject.isNull("mac")){
				device.mac = jsonObject.optString("mac");
			}
			if(!jsonObject.isNull("memberId")){
				device.memberId =jsonObject.optString("memberId");
			}
			if(!jsonObject.isNull("broadcast")){
				device.broadcast =jsonObject.optString("broadcast");
			}
			if(!jsonObject.isNull("password")){
				device.password =jsonObject.optString("password");
			}
			if(!jsonObject.isNull("deleted")){
				device.deleted =jsonObject.optInt("deleted");
			}
			// 本地已有相同绑定时沿用本地的主键
			DeviceBinding temp = null;
			try{
				// The lookup matches live rows (deleted = 0) by accountId, memberId, deviceId and
				// userNo. The arguments are bound in that order from the fields set above, so this
				// step must run after those assignments.
				StringBuffer where = new StringBuffer();
				where.append("accountId = '?' and ")
						.append("memberId = '?' and ")
						.append("deviceId = '?' and ")
						.append("userNo = ? and ")
						.append("deleted = ?");
				temp = (DeviceBinding) DataFactory.getInstance(PlatformManager.getInstance().mContext)
						.getEntity(DeviceBinding.class, where.toString(), 
								new String[]{device.accountId,
										device.memberId,
										device.deviceId,
										device.userNo+"",
										"0"});
			}catch(Exception e){
				// Any failure during the lookup is printed and then treated as no local match,
				// which falls through to the server id.
				e.printStackTrace();
			}
			// For example, if a local row has id "A" and the server sends id "B", the result keeps
			// "A". The server id is used only when no live local row matches.
			if(temp!=null){
				device.id = temp.id;
			}else{
				if(!jsonObject.isNull("id")){
					device.id = jsonObject.optString("id");  
				}
			}
		}
		return device;
	}

	@Override
	public String toString() {
		return "DeviceBinding [id=" + id + ", deviceId=" + deviceId
				+ ", deviceSn=" + deviceSn + ", userNo=" + userNo
				+ ", accountId=" + accountId + ", serviceNo=" + serviceNo
				+ ", memberId=" + memberId + ", mac=" + mac + ", broadcast="
				+ broadcast + ", deviceName=" + deviceName + ", password="
				+ password + ", deleted=" + deleted + ", state=" + state
				+ ", bindStyle=" + bindStyle + "]";
	}
}
