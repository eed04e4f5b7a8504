package com.calrovia.platform.network.request;

import com.calrovia.platform.database.bean.Bmirecord;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class BmirecordRequest {

	/**
	 * Builds a BMI record payload. A null date is left out of the payload.
	 */
	public JSONObject toJsonObject(Bmirecord bmiRecord)
	{
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", bmiRecord.id);
			obj.put("accountId", bmiRecord.accountId);
			obj.put("memberId", bmiRecord.memberId);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// A null measurementDate is left out; the remaining fields are still written.
			if (bmiRecord.measurementDate != null) {
				obj.put("measurementDate", format.format(bmiRecord.measurementDate));
			}
			obj.put("weight", bmiRecord.weight);
			obj.put("bmi", bmiRecord.bmi);
			obj.put("height", bmiRecord.height);
			obj.put("weightRecordId", bmiRecord.weightRecordId);
			obj.put("heightRecordId", bmiRecord.heightRecordId);
			obj.put("remark", bmiRecord.remark);
			obj.put("deleted", bmiRecord.deleted);
		} catch (Exception e) {
		}
		return obj;
	
	}
}
