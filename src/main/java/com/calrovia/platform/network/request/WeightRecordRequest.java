/*
 * Converts one weight record into the JSON form used in the upload payload. A missing serial is
 * sent as fixed text, and a missing date is sent as the current local time.
 */
package com.calrovia.platform.network.request;

import com.calrovia.platform.database.bean.WeightRecord;
import com.calrovia.platform.log.LSLog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class WeightRecordRequest {
	
	public JSONObject toJsonObject(WeightRecord wrq)
	{
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", wrq.id);
			obj.put("accountId", wrq.accountId);
			obj.put("memberId", wrq.memberId);
			obj.put("deviceId", wrq.deviceId);
			// The fixed text keeps deviceSn present in every record.
			obj.put("deviceSn", wrq.deviceSn == null ? "devicesSn is null" : wrq.deviceSn);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Computed once so that the logged string is exactly the one sent.
			String time = wrq.measurementDate == null? format.format(new Date()) : format.format(wrq.measurementDate);
			LSLog.i(2, "new------time:"+time);
			obj.put("measurementDate",time);
			obj.put("weight", wrq.weight);
			obj.put("bmi", wrq.bmi);
			obj.put("pbf", wrq.pbf);
			// The bean's state is sent as wtstate, next to pbfstate.
			obj.put("wtstate", wrq.state);
			obj.put("pbfstate", wrq.pbfstate);
			obj.put("resistance", wrq.resistance);
			obj.put("bodyWater", wrq.bodyWater);
			obj.put("muscle", wrq.muscle);
			obj.put("bone", wrq.bone);
			obj.put("remark", wrq.remark == null ? "" : wrq.remark);
			// remark is never left out.
			obj.put("deleted", wrq.deleted);
		} catch (Exception e) {
		}
		return obj;
	}

}
