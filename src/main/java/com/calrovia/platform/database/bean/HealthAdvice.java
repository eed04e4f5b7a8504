/*
 * Holds one health advice entry for a member and converts it to and from JSON, with
 * measurementDate carried as a string in TimeTool.TIME_TYPE_YMDHMS format in both directions.
 * JsonObjecttoHealthAdvice and toJsonObject exchange all seven fields, including upload. The Web
 * parser fills only keys that are present and non-null, and it never sets upload.
 */
package com.calrovia.platform.database.bean;

import com.calrovia.platform.database.Id;
import com.calrovia.platform.tools.TimeTool;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthAdvice {
	@Id
	public String id;
	public String memberId;
	public Date   measurementDate;//	时间
	public String advice;//	建议文本
	public int    level;
	public int    deleted;//	删除标识（0 否，1 是，默认0）
	public int	  upload;//是否传服务器：1:已传给服务器，0：未传给服务器
	
	/**
	 * Returns null for null input. upload is never read here, so entries built from server JSON
	 * keep upload at 0.
	 */
	public static HealthAdvice JsonObjecttoHealthAdviceWeb(JSONObject jsonObject){
		HealthAdvice h = null;
		if(jsonObject != null){
			h = new HealthAdvice();
			if(!jsonObject.isNull("id")){
				h.id = jsonObject.optString("id");
			}
			if(!jsonObject.isNull("memberId")){
				h.memberId = jsonObject.optString("memberId");
			}
			if(!jsonObject.isNull("measurementDate")){
				h.measurementDate =TimeTool.StringToDate(jsonObject.optString("measurementDate"), TimeTool.TIME_TYPE_YMDHMS);
			}
			if(!jsonObject.isNull("advice")){
				h.advice = jsonObject.optString("advice");
			}
			if(!jsonObject.isNull("level")){
				h.level = jsonObject.optInt("level");
			}
			if(!jsonObject.isNull("deleted")){
				h.deleted = jsonObject.optInt("deleted");
			}
		}
		return h;
	}
	
	/**
	 * The input must be non-null. Absent keys give "" for strings and 0 for ints, and the date
	 * string is handed to TimeTool.StringToDate as is.
	 */
	public static HealthAdvice JsonObjecttoHealthAdvice(JSONObject jsonObject){
		HealthAdvice h = new HealthAdvice();
		h.id = jsonObject.optString("id");
		h.memberId = jsonObject.optString("memberId");
		h.measurementDate = TimeTool.StringToDate(jsonObject.optString("measurementDate"), TimeTool.TIME_TYPE_YMDHMS);
		h.advice = jsonObject.optString("advice");
		h.level = jsonObject.optInt("level");
		h.deleted = jsonObject.optInt("deleted");
		h.upload = jsonObject.optInt("upload");
		return h;
	}
	
	/**
	 * Returns null if any put throws JSONException, so callers must check the result before using
	 * it.
	 */
	public Object toJsonObject() {
		try {
			JSONObject josnObject = new JSONObject();
			josnObject.put("id", id);
			josnObject.put("memberId", memberId);
			josnObject.put("measurementDate", TimeTool.DateToString(measurementDate, TimeTool.TIME_TYPE_YMDHMS));
			josnObject.put("advice", advice);
			josnObject.put("level", level);
			josnObject.put("deleted", deleted);
			josnObject.put("upload", upload);
			return josnObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
