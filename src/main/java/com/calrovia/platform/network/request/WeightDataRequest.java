/*
 * Converts one weight record into a flat JSON object, reading every value from the WeightRecord
 * argument. Compared with WeightRecordRequest, it writes the date under measurement_date and sends
 * state under its own name without pbfstate. It also passes deviceSn through, so a null serial
 * drops the key.
 */
package com.calrovia.platform.network.request;

import com.calrovia.platform.database.bean.WeightRecord;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class WeightDataRequest {
	public String id;
	public String accountId;
	public String memberId;
	public String deviceId;
	public String deviceSn;
	public String measurementDate;
	public Double weight;
	public Double bmi;
	public Double pbf;
	public int state;
	public Integer resistance;
	public Double bodyWater;
	public Double muscle;
	public Double bone;
	public String remark;
	public int deleted;
		
	public JSONObject toJsonObject(WeightRecord wrq)
	{
		JSONObject obj = new JSONObject();
		try {
			// Null values, such as a missing id or remark, are dropped from the object by
			// org.json.
			obj.put("id", wrq.id);
			obj.put("accountId", wrq.accountId);
			obj.put("memberId", wrq.memberId);
			obj.put("deviceId", wrq.deviceId);
			obj.put("deviceSn", wrq.deviceSn);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// A null measurementDate leaves its key out.
			if (wrq.measurementDate != null) {
				obj.put("measurement_date", format.format(wrq.measurementDate));
			}
			obj.put("weight", wrq.weight);
			obj.put("bmi", wrq.bmi);
			obj.put("pbf", wrq.pbf);
			obj.put("state", wrq.state);
			obj.put("resistance", wrq.resistance);
			obj.put("bodyWater", wrq.bodyWater);
			obj.put("muscle", wrq.muscle);
			obj.put("bone", wrq.bone);
			obj.put("remark", wrq.remark);
			obj.put("deleted", wrq.deleted);
		} catch (Exception e) {
		}
		// Any exception is swallowed, and the partly filled object is returned.
		return obj;
	}
}
