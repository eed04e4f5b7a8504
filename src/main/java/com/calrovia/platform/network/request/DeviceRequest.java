/*
 * Converts one device description into a flat JSON object for requests.
 */
package com.calrovia.platform.network.request;

import com.calrovia.platform.database.bean.Device;

import org.json.JSONObject;

public class DeviceRequest {
	
	public  JSONObject toJsonObject(Device device)
	{
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", device.id);
			obj.put("sn", device.sn == null ? null : device.sn);
			// The bean field qrCode is written under the lower-case key qrcode.
			obj.put("qrcode", device.qrCode== null ? null : device.qrCode);
			obj.put("deviceType", device.deviceType == null ? null : device.deviceType);
			obj.put("deviceName", device.deviceName == null ? null : device.deviceName);
			obj.put("modelNum", device.modelNum == null ? null : device.modelNum);
			obj.put("picture", device.picture == null ? null : device.picture);
			// The other strings are omitted by org.json when null, but remark is always sent, as
			// an empty string when null.
			obj.put("remark", device.remark == null ? "" : device.remark);
			obj.put("communicationType", device.communicationType);
			obj.put("maxUserQuantity", device.maxUserQuantity);
		} catch (Exception e) {
		}
		return obj;
	}

}
