/*
 * Holds one body-measurement reading from a scale and converts it between cursor rows, JSON and
 * the object itself. The constructor sets hadRead and upload to 0 and battery to -1, and each
 * reader keeps those values unless it overwrites them. JsonObjecttoWeightWeb copies only keys
 * present with a non-null value, so an absent battery stays -1. JsonObjecttoWeight reads every key
 * through the opt* defaults, so an absent battery becomes 0 and absent numbers become NaN.
 * toJsonObject writes hadRead and upload, which JsonObjecttoWeight reads back, but
 * JsonObjecttoWeightWeb does not.
 */
package com.calrovia.platform.database.bean;

import android.database.Cursor;

import com.calrovia.platform.database.Id;
import com.calrovia.platform.tools.TimeTool;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WeightRecord {
	@Id
	public String id;
	public String accountId;
	public String memberId;
	public String deviceId;
	public String deviceSn;
	public Date measurementDate;
	public double weight;
	public double bmi;
	public double pbf;
	public int wtstate;
	public int pbfstate;
	public double resistance;
	public double bodyWater;
	public double muscle;
	public double bone;
	public String remark;
	public int deleted;
	public String utc;
	public int hadRead;
	public int upload;
	public int state;
	public Date created;
	public int battery;//电池电量
	
	/**
	 * battery -1 marks a reading with no reported level.
	 */
	public WeightRecord(){
		hadRead=0;
		upload=0;
		battery = -1;
	}
	
	@Override
	public String toString() {
		return "WeightRecord [id=" + id + ", accountId=" + accountId
				+ ", memberId=" + memberId + ", deviceId=" + deviceId
				+ ", deviceSn=" + deviceSn + ", measurementDate="
				+ measurementDate + ", weight=" + weight + ", bmi=" + bmi
				+ ", pbf=" + pbf + ", wtstate=" + wtstate + ", pbfstate="
				+ pbfstate + ", resistance=" + resistance + ", bodyWater="
				+ bodyWater + ", muscle=" + muscle + ", bone=" + bone
				+ ", remark=" + remark + ", deleted=" + deleted + ", utc="
				+ utc + ", hadRead=" + hadRead + ", upload=" + upload
				+ ", state=" + state + ", created=" + created + ", battery="
				+ battery + "]";
	}

	/**
	 * The cursor must be non-null and positioned on a row. wtstate, pbfstate, upload, state and
	 * created are not read, so they keep their constructor or default values.
	 */
	public static WeightRecord parse(Cursor cursor){		
		WeightRecord weightRecord =new WeightRecord();
		weightRecord.id = cursor.getString(cursor.getColumnIndex("id"));
		weightRecord.accountId = cursor.getString(cursor.getColumnIndex("accountId"));
		weightRecord.memberId= cursor.getString(cursor.getColumnIndex("memberId"));
		weightRecord.deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
		weightRecord.deviceSn = cursor.getString(cursor.getColumnIndex("deviceSn"));		
		// The stored measurementDate text must be in the TIME_TYPE_YMDHMS form that toJsonObject
		// and the JSON readers also use.
		weightRecord.measurementDate =TimeTool.StringToDate(cursor.getString(cursor.getColumnIndex("measurementDate")),TimeTool.TIME_TYPE_YMDHMS);
		weightRecord.weight = cursor.getDouble(cursor.getColumnIndex("weight"));
		weightRecord.bmi = cursor.getDouble(cursor.getColumnIndex("bmi"));
		weightRecord.pbf = cursor.getDouble(cursor.getColumnIndex("pbf"));
		weightRecord.resistance = cursor.getDouble(cursor.getColumnIndex("resistance"));
		weightRecord.bodyWater = cursor.getDouble(cursor.getColumnIndex("bodyWater"));
		weightRecord.muscle = cursor.getDouble(cursor.getColumnIndex("muscle"));
		weightRecord.bone = cursor.getDouble(cursor.getColumnIndex("bone"));
		weightRecord.remark = cursor.getString(cursor.getColumnIndex("remark"));
		weightRecord.deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
		weightRecord.utc = cursor.getString(cursor.getColumnIndex("utc"));
		weightRecord.hadRead = cursor.getInt(cursor.getColumnIndex("hadRead"));
		weightRecord.battery = cursor.getInt(cursor.getColumnIndex("battery"));
		return weightRecord;
	}
	
	/**
	 * A null object gives null. Each field is copied only when its key is present and not JSON
	 * null; otherwise the constructor or default value stays.
	 */
	public static WeightRecord JsonObjecttoWeightWeb(JSONObject object){
		if(object==null){
			return null;
		}else{
			WeightRecord wr=new WeightRecord();
			
			if (!object.isNull("id")) {		
				wr.id = object.optString("id");	     		
			}
			if (!object.isNull("accountId")) {		
				wr.accountId = object.optString("accountId");	     		
			}
			if (!object.isNull("memberId")) {		
				wr.memberId = object.optString("memberId");	     		
			}
			if (!object.isNull("deviceId")) {		
				wr.deviceId = object.optString("deviceId");	     		
			}
			if (!object.isNull("deviceSn")) {		
				wr.deviceSn = object.optString("deviceSn");	     		
			}	
			if (!object.isNull("measurementDate")) {		
				String measurementDate = object.optString("measurementDate");	     		
				wr.measurementDate=TimeTool.StringToDate(measurementDate, TimeTool.TIME_TYPE_YMDHMS);
			}
			if (!object.isNull("weight")) {		
				wr.weight = object.optDouble("weight");	     		
			}
			if (!object.isNull("bmi")) {		
				wr.bmi = object.optDouble("bmi");	     		
			}
			if (!object.isNull("pbf")) {
				wr.pbf = object.optDouble("pbf");
			}
			if (!object.isNull("wtstate")) {
				wr.wtstate= object.optInt("wtstate");
			}
			if (!object.isNull("pbfstate")) {
				wr.pbfstate = object.optInt("pbfstate");
			}			
			if (!object.isNull("resistance")) {		
				wr.resistance = object.optDouble("resistance");	     		
			}	
			if (!object.isNull("bodyWater")) {		
				wr.bodyWater = object.optDouble("bodyWater");	     		
			}	
			if (!object.isNull("muscle")) {		
				wr.muscle = object.optDouble("muscle");	     		
			}	
			if (!object.isNull("bone")) {		
				wr.bone = object.optDouble("bone");	     		
			}	
			if (!object.isNull("remark")) {		
				wr.remark = object.optString("remark");	     		
			}		
			if (!object.isNull("deleted")) {		
				wr.deleted = object.optInt("deleted");	     		
			}	
			// Only here can battery leave -1; a missing key keeps the sentinel.
			if (!object.isNull("battery")) {		
				wr.battery = object.optInt("battery");	     		
			}
			return wr;
		}
		
	}
	
	/**
	 * Returns null if any put throws JSONException. A null String field makes put drop that key
	 * instead of writing it.
	 */
	public JSONObject toJsonObject(){
		JSONObject jObject = null;
		try{
			jObject = new JSONObject();
			
			jObject.put("id", this.id);
			jObject.put("accountId", this.accountId);
			jObject.put("memberId", this.memberId);
			jObject.put("deviceId",this.deviceId);
			jObject.put("deviceSn",this.deviceSn);
			
			jObject.put("measurementDate", TimeTool.DateToString(this.measurementDate,TimeTool.TIME_TYPE_YMDHMS));
			
			// org.json rejects NaN and infinite doubles, so a NaN weight (possible after
			// JsonObjecttoWeight) makes this method return null.
			jObject.put("weight", this.weight);
			jObject.put("bmi", this.bmi);
			jObject.put("pbf", this.pbf);
			
			jObject.put("wtstate", this.wtstate);
			jObject.put("pbfstate", this.pbfstate);
			jObject.put("resistance", this.resistance);
			jObject.put("bodyWater",this.bodyWater);
			jObject.put("muscle",this.muscle);
			jObject.put("bone", this.bone);
			jObject.put("remark",this.remark);
			jObject.put("deleted",this.deleted);
			jObject.put("hadRead",this.hadRead);
			jObject.put("upload",this.upload);
			jObject.put("battery", this.battery);
		}catch(JSONException e){
			jObject=null;
            e.printStackTrace(); 
		}
		return jObject;
	}
	
	/**
	 * The object must be non-null. Every key is read through opt*, so a missing key gives "" for
	 * strings, 0 for ints and NaN for doubles, not the constructor defaults.
	 */
	public static WeightRecord JsonObjecttoWeight(JSONObject object){
			WeightRecord wr=new WeightRecord();
			
			wr.id = object.optString("id");
			
			wr.accountId = object.optString("accountId");
			wr.memberId = object.optString("memberId");
			wr.deviceId = object.optString("deviceId");
			wr.deviceSn = object.optString("deviceSn");
			wr.measurementDate=TimeTool.StringToDate(object.optString("measurementDate"), TimeTool.TIME_TYPE_YMDHMS);
			// A missing weight becomes NaN here, which later makes toJsonObject fail.
			wr.weight = object.optDouble("weight");
			wr.bmi = object.optDouble("bmi");
			wr.pbf = object.optDouble("pbf");
			
			wr.wtstate= object.optInt("wtstate");
			wr.pbfstate= object.optInt("pbfstate");
			wr.resistance =object.optDouble("resistance");
			wr.bodyWater = object.optDouble("bodyWater");
			wr.muscle = object.optDouble("muscle");
			wr.bone = object.optDouble("bone");
			wr.remark = object.optString("remark");
			wr.deleted = object.optInt("deleted");
			wr.hadRead = object.optInt("hadRead");
			wr.upload = object.optInt("upload");
			// Unlike JsonObjecttoWeightWeb, a missing battery becomes 0, not -1.
			wr.battery = object.optInt("battery");
			return wr;
	}
}
