/*
 * Converts one pedometer record into a flat JSON object. A missing serial is sent as fixed text,
 * and a missing date is sent as the current local time.
 */
package com.calrovia.platform.network.request;

import com.calrovia.platform.database.bean.PedometerRecord;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class PedometerRecordRequest {
	
	public JSONObject toJsonObject(PedometerRecord pedometerRecord)
	{
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", pedometerRecord.id);
			obj.put("accountId", pedometerRecord.accountId);
			obj.put("memberId", pedometerRecord.memberId);
			obj.put("deviceId", pedometerRecord.deviceId);
			obj.put("deviceSn", pedometerRecord.deviceSn == null ? "deviceSn is null" : pedometerRecord.deviceSn );
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Formatted as year-month-day hour:minute:second in the default time zone.
			obj.put("measurementDate", pedometerRecord.measurementDate == null? format.format(new Date()) : format.format(pedometerRecord.measurementDate));
			// The bean field walkSteps is sent under the key steps.
			obj.put("steps", pedometerRecord.walkSteps);
			obj.put("calories", pedometerRecord.calories);
			obj.put("distance", pedometerRecord.distance);
			obj.put("exerciseTime", pedometerRecord.exerciseTime);
			obj.put("battery", pedometerRecord.battery);
			obj.put("sleepStatus", pedometerRecord.sleepStatus);
			obj.put("dataType", pedometerRecord.dataType);
			obj.put("intensityLevel", pedometerRecord.intensityLevel);
			obj.put("examount", pedometerRecord.examount);
			obj.put("remark", pedometerRecord.remark);
			obj.put("deleted", pedometerRecord.deleted);
		} catch (Exception e) {
		}
		// Any exception during the puts is swallowed, so the object is returned with whatever keys
		// were written before it.
		return obj;
	}

}
