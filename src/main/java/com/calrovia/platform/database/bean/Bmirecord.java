/*
 * Holds one BMI measurement together with its weight, its height and the ids of the linked weight
 * and height records, and converts it to and from JSON. JsonObjecttoBmirecordWeb reads server data
 * leniently, and JsonObjecttoBmirecord reads the object written by toJsonObject. Both directions
 * format measurementDate through TimeTool with the TIME_TYPE_YMDHMS pattern.
 */
package com.calrovia.platform.database.bean;

import com.calrovia.platform.database.Id;
import com.calrovia.platform.tools.TimeTool;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Bmirecord {
	/**
	 * 记录id
	 */
	@Id
	public String id;
	/**
	 * 所属账号id
	 */
	public String accountId;
	/**
	 * 所属成员id
	 */
	public String memberId;
	/**
	 * 测量日期
	 */
	public Date measurementDate;
	/**
	 * 体重
	 */
	public double weight;
	/**
	 * bmi
	 */
	public double bmi;
	
	/**
	 * 身高
	 */
	public double height;
	
	  /**
     * 体重记录Id
     */
    public String weightRecordId;
    
    /**
     * 身高记录Id
     */
    public String heightRecordId;
	/**
	 * 备注
	 */
	public String remark;
	/**
	 * 是否删除
	 */
	public int deleted;

	
    /**
     * Returns null for a null object and sets a field only when its key is present and not JSON
     * null. Skipped fields keep the defaults of a new Bmirecord (null, 0 or 0.0).
     */
    public static Bmirecord JsonObjecttoBmirecordWeb(JSONObject json) {
		
		if (json == null)
			return null;
		
		Bmirecord bmi = new Bmirecord ();
		if (!json.isNull("id"))
			bmi.id  =json.optString("id");

		if (!json.isNull("accountId"))
			bmi.accountId = json.optString("accountId");
		
		if (!json.isNull("memberId"))
			bmi.memberId = json.optString("memberId");
		
		if (!json.isNull("measurementDate"))
			bmi.measurementDate =  TimeTool.StringToDate(json.optString("measurementDate"), TimeTool.TIME_TYPE_YMDHMS);
		
		if (!json.isNull("weight"))
			bmi.weight = json.optDouble("weight");

		if (!json.isNull("bmi"))
			 bmi.bmi = json.optDouble("bmi");
		
		if (!json.isNull("height"))
			bmi.height = json.optDouble("height");
		
		if (!json.isNull("weightRecordId"))
			bmi.weightRecordId= json.optString("weightRecordId");
	
		if (!json.isNull("heightRecordId"))
			bmi.heightRecordId= json.optString("heightRecordId");

		if (!json.isNull("remark"))
			bmi.remark = json.optString("remark");
		
		if (!json.isNull("deleted"))
			bmi.deleted = json.optInt("deleted");
		
		return  bmi;}
    
    /**
     * json must not be null. Opt getters turn absent keys into "", 0 or NaN, so a record without
     * "bmi" ends up with bmi set to NaN rather than 0.
     */
    public static Bmirecord JsonObjecttoBmirecord(JSONObject json) {
    	Bmirecord bmi = new Bmirecord ();
    	bmi.id  =json.optString("id");

        bmi.accountId = json.optString("accountId");
        bmi.memberId = json.optString("memberId");
        bmi.measurementDate =  TimeTool.StringToDate(json.optString("measurementDate"), TimeTool.TIME_TYPE_YMDHMS);
        
        bmi.weight = json.optDouble("weight");
        bmi.bmi = json.optDouble("bmi");
        bmi.height = json.optDouble("height");
        bmi.weightRecordId= json.optString("weightRecordId");
  	    bmi.heightRecordId= json.optString("heightRecordId");
        bmi.remark = json.optString("remark");
        bmi.deleted = json.optInt("deleted");
    	return  bmi;
    }

     /**
      * Declared to return Object, but the value is the JSONObject built here, or null when a
      * JSONException is caught, so callers cast it and check for null.
      */
     public Object toJsonObject() {
    	JSONObject json = null;
		try {
			json = new JSONObject();
			 json.put("id", id);
		     json.put("accountId", accountId);
			 json.put("memberId", memberId);
			 json.put("measurementDate",TimeTool.DateToString(measurementDate,TimeTool.TIME_TYPE_YMDHMS));
			 json.put("weight",weight);
			 json.put("bmi",bmi);
			 json.put("height",height);
			 json.put("weightRecordId",weightRecordId);
			 json.put("heightRecordId",heightRecordId);
			 json.put("remark", remark);
		     json.put("deleted", deleted);
			 
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}
    
    


}
