/*
 * Splits one server JSON response into lists of parsed bean objects keyed by section name, such as
 * "devices", "bpRecords" and "weightRecords". Each element is handed to that bean's own JSON
 * reader. Every section is parsed in its own try block, so a missing or malformed section only
 * prints a stack trace and leaves its key out of the map while the other sections still load.
 */
package com.calrovia.platform.database.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeanUtil {
	/**
	 * Lists are typed as Object, so callers cast each entry to the bean type of its key. jo must
	 * not be null, because a NullPointerException is not caught by the JSONException handlers.
	 */
	public static  Map<String, List <Object>> JsonToBean(JSONObject jo) {

		Map<String, List <Object>> map = new HashMap<String, List<Object>>();
				
			try {
				// The "account" entry is added only when both "account" and "account_profile" hold
				// objects; otherwise getJSONObject throws before the put.
				jo.getJSONObject("account");
				List <Object> list = new ArrayList<Object>();
				jo.getJSONObject("account_profile");
				map.put("account", list);
			} catch (JSONException e) {
				e.printStackTrace();
			}
				
					
			try {
				JSONArray ja = jo.getJSONArray("member");
				List <Object> list = new ArrayList<Object>();
				for (int i = 0; i < ja.length(); i++) {
				}
				map.put("member", list);
			} catch (JSONException e) {
				e.printStackTrace();
			}
				
								
				try {
				// An element that is not an object throws inside the loop and drops the whole
				// section. For example, if devices[3] is a number, no "devices" key is put, not
				// even for the elements already parsed.
				JSONArray ja = jo.getJSONArray("devices");
				List <Object> list = new ArrayList<Object>();
				for (int i = 0; i < ja.length(); i++) {
					Device device = Device.JsonObjecttoDeviceWeb(ja.getJSONObject(i));
					list.add(device);
				}
				map.put("devices", list);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	
			
			try {
			JSONArray ja = jo.getJSONArray("deviceBinding");
			List <Object> list = new ArrayList<Object>();
			for (int i = 0; i < ja.length(); i++) {
				DeviceBinding du = DeviceBinding.JsonObjecttoDevice(ja.getJSONObject(i));
				list.add(du);
			}
			map.put("deviceBinding", list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
			
			
			

			try {
				JSONArray ja = jo.getJSONArray("weightRecords");
				List <Object> list = new ArrayList<Object>();
				for (int i = 0; i < ja.length(); i++) {
					WeightRecord weightRecord = WeightRecord.JsonObjecttoWeightWeb(ja.getJSONObject(i));
					list.add(weightRecord);
				}
				map.put("weightRecords", list);
			} catch (JSONException e) {
				e.printStackTrace();
			}
				
				
			try {
				JSONArray ja = jo.getJSONArray("bpRecords");
				List <Object> list = new ArrayList<Object>();
				for (int i = 0; i < ja.length(); i++) {
					// JsonObjecttoBPRecordWeb returns null only for a null argument, and
					// getJSONObject never returns null, so every entry in this list is a BPRecord.
					BPRecord bpRecord = BPRecord.JsonObjecttoBPRecordWeb(ja.getJSONObject(i));
					list.add(bpRecord);
				}				
				map.put("bpRecords", list);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	
			
			try {
				JSONArray ja = jo.getJSONArray("heightRecords");
				List <Object> list = new ArrayList<Object>();
				for (int i = 0; i < ja.length(); i++) {
					HeightRecord heightRecord = HeightRecord.JsonObjecttoHeightRecordWeb(ja.getJSONObject(i));
					list.add(heightRecord);
				}				
				map.put("heightRecords", list);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			try {
				JSONArray ja = jo.getJSONArray("bmiRecords");
				List <Object> list = new ArrayList<Object>();
				for (int i = 0; i < ja.length(); i++) {
					Bmirecord bmirecord = Bmirecord.JsonObjecttoBmirecordWeb(ja.getJSONObject(i));
					list.add(bmirecord);
				}				
				map.put("bmiRecords", list);				
			} catch (JSONException e) {
				e.printStackTrace();
			}
						
			
			try {
				JSONArray ja = jo.getJSONArray("healthAdvices");
				List <Object> list = new ArrayList<Object>();
				for (int i = 0; i < ja.length(); i++) {
					HealthAdvice healthAdvice = HealthAdvice.JsonObjecttoHealthAdviceWeb(ja.getJSONObject(i));
					list.add(healthAdvice);
				}
				map.put("healthAdvices", list);				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			return map;
	}

}
