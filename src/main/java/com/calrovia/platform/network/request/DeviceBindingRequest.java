/*
 * Turns device bindings into JSON. One binding becomes a flat object. A list becomes an array
 * under deviceBinding, built by calling the single form for each element.
 */
package com.calrovia.platform.network.request;

import com.calrovia.platform.database.bean.DeviceBinding;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceBindingRequest {
	
	public JSONObject toJsonObject(DeviceBinding deviceBind)
	{
		JSONObject obj = new JSONObject();
		try {
			obj.put("deviceId", deviceBind.deviceId);
			obj.put("deviceSn", deviceBind.deviceSn == null ? null : deviceBind.deviceSn);
			obj.put("userNo", deviceBind.userNo);
			obj.put("accountId", deviceBind.accountId);
			obj.put("memberId", deviceBind.memberId);
			obj.put("mac", deviceBind.mac);
			obj.put("serviceNo", deviceBind.serviceNo);
			obj.put("broadcast", deviceBind.broadcast ==null? null:deviceBind.broadcast);
			obj.put("password", deviceBind.password == null ? null : deviceBind.password);
			obj.put("deleted", deviceBind.deleted);
		} catch (Exception e) {
		}
		return obj;
	}
	
	
	public JSONObject toJsonObject(List<DeviceBinding> deviceBindings)
	{
		JSONObject obj = new JSONObject();
		JSONArray arr = new JSONArray();
		try {
			// A null or empty list yields an empty object with no deviceBinding key.
			if(deviceBindings != null && deviceBindings.size()>0)
			{
				for(DeviceBinding de : deviceBindings)
				{
					// A null element throws inside the single form, which catches the exception
					// and returns an empty object, so the array gets {} in that slot.
					arr.put(new DeviceBindingRequest().toJsonObject(de));
				}
				
				obj.put("deviceBinding", arr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

}
