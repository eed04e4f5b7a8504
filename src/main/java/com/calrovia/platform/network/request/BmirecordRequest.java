package com.calrovia.platform.network.request;

import com.calrovia.platform.database.bean.Bmirecord;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class BmirecordRequest {

	/**
	 * Builds a BMI record payload. This converter has no fallback for a null date.
	 */
	public JSONObject toJsonObject(Bmirecord bmiRecord)
	{
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", bmiRecord.id);
			obj.put("accountId", bmiRecord.accountId);
			obj.put("memberId", bmiRecord.memberId);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// A null measurementDate throws here. The object then holds only id, accountId and
			// memberId.
			obj.put("measurementDate", format.format(bmiRecord.measurementDate));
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
