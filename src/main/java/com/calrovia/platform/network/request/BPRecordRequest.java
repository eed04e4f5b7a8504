/*
 * Converts one blood-pressure record into a flat JSON object. A missing serial is sent as fixed
 * text, and a missing date is sent as the current time.
 */
package com.calrovia.platform.network.request;

import com.calrovia.platform.database.bean.BPRecord;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class BPRecordRequest {
	
	public JSONObject toJsonObject(BPRecord bpRecord)
	{
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", bpRecord.id);
			obj.put("accountId", bpRecord.accountId);
			obj.put("memberId", bpRecord.memberId);
			obj.put("deviceId", bpRecord.deviceId);
			// A null serial is sent as a fixed explanatory string, so the deviceSn key is always
			// present.
			obj.put("deviceSn", bpRecord.deviceSn == null ? "deviceSn is null" : bpRecord.deviceSn);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			// Formatted in the default time zone as year-month-day hour:minute:second on a 24-hour
			// clock. A null date becomes the moment of serialization.
			obj.put("measurementDate", bpRecord.measurementDate == null? format.format(new Date()) : format.format(bpRecord.measurementDate));
			obj.put("hourPeriod", bpRecord.hourPeriod);
			obj.put("systolicPressure", bpRecord.systolicPressure);
			obj.put("diastolicPressure", bpRecord.diastolicPressure);
			obj.put("heartRate", bpRecord.heartRate);
			obj.put("bpstate", bpRecord.bpstate);
			obj.put("htstate", bpRecord.htstate);
			obj.put("irregularHeartbeat", bpRecord.irregularHeartbeat);
			obj.put("movementError", bpRecord.movementError);
			obj.put("battery", bpRecord.battery);
			obj.put("remark", bpRecord.remark);
			obj.put("deleted", bpRecord.deleted);
		} catch (Exception e) {
		}
		return obj;
	}

}
