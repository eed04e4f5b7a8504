/*
 * Converts one height record into a flat JSON object. A missing serial is sent as fixed text, and
 * a missing date is sent as the current time.
 */
package com.calrovia.platform.network.request;

import com.calrovia.platform.database.bean.HeightRecord;
import com.calrovia.platform.log.LSLog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class HeightRecordRequest {
	
	public JSONObject toJsonObject(HeightRecord heightRecord)
	{
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", heightRecord.id);
			obj.put("accountId", heightRecord.accountId);
			obj.put("memberId", heightRecord.memberId);
			obj.put("deviceId", heightRecord.deviceId);
			obj.put("deviceSn", heightRecord.deviceSn == null ? "deviceSn is null" : heightRecord.deviceSn);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Computed once so that the exact string that is logged is the one sent. A null date
			// yields the current local time.
			String time = heightRecord.measurementDate == null? format.format(new Date()) : format.format(heightRecord.measurementDate);
			LSLog.i(2, "new------time:"+time);
			obj.put("measurementDate", time);
			obj.put("height", heightRecord.height);
			obj.put("state", heightRecord.state);
			obj.put("remark", heightRecord.remark);
			obj.put("deleted", heightRecord.deleted);
		} catch (Exception e) {
		}
		return obj;
	}

}
