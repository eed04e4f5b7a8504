/*
 * Holds one member's sleep window, with start and end instants, an enable flag and a day stamp,
 * and moves it between database cursor rows and JSON. The id is derived from memberId and marTime,
 * so both must be set before generationId or the copy constructor builds it. equals and hashCode
 * look only at the enable flag and the hour and minute of start and end, so two windows on
 * different days count as the same setting. jsonObjectToSleepTime fills marTime from startTime and
 * then derives the id, in that order.
 */
package com.calrovia.platform.database.bean;

import android.database.Cursor;

import com.calrovia.platform.database.Id;
import com.calrovia.platform.tools.TimeTool;
import com.calrovia.platform.tools.TimeUtil;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SleepTime {
	@Id
	public String id;
	public String accountId;
	public String memberId;
	/**
	 * Day stamp used in the id; the JSON reader takes it from
	 * TimeUtil.getFirstSecondInDay(startTime).
	 */
	public long marTime;
	public long startTime;
	public long endTime;
	public int isEnable;//1闹钟开启 0闹钟关闭
	
	public SleepTime() {}
	
	/**
	 * Copies every field except id, which is rebuilt from the copied memberId and marTime;
	 * accountId and memberId must be non-null, since new String(null) throws NullPointerException.
	 */
	public SleepTime(SleepTime sleepTime) {
		this.accountId =new String(sleepTime.accountId); 
		this.memberId = new String(sleepTime.memberId); 
		this.marTime = sleepTime.marTime;
		this.startTime = sleepTime.startTime;
		this.endTime = sleepTime.endTime; 
		this.isEnable = sleepTime.isEnable;
		
		// For memberId "42" and marTime 1000 the id is "M42T1000", so records of one member on one
		// day share an id.
		this.id = "M" + this.memberId + "T" + this.marTime;
	}
	public void generationId(){
		this.id = "M" + this.memberId + "T" + this.marTime;
	}
	/**
	 * Equal when both flags are zero or both nonzero and the start and end times match to the
	 * minute in the default time zone; the date and seconds are ignored, so Monday 22:30 and
	 * Tuesday 22:30 match.
	 */
	@Override
	public boolean equals(Object o) {
		boolean ret=false;
		SleepTime tmp=null;
		if(o instanceof SleepTime){
			tmp=(SleepTime) o;
		}
		if(tmp!=null){
			Calendar c = Calendar.getInstance();
			Calendar tempC = Calendar.getInstance();
			
			// Treats the flag as a boolean, so values 1 and 2 count as the same.
			if (( isEnable == 0  &&  tmp.isEnable != 0 ) || (  isEnable != 0  && tmp.isEnable == 0   )  ) {
				return false;
			}
			
			c.setTimeInMillis(this.startTime);
			tempC.setTimeInMillis(tmp.startTime);
			if(c.get(c.HOUR_OF_DAY)==tempC.get(tempC.HOUR_OF_DAY)){
				if(c.get(c.MINUTE)==tempC.get(tempC.MINUTE)){
					c.setTimeInMillis(this.endTime);
					tempC.setTimeInMillis(tmp.endTime);
					if(c.get(c.HOUR_OF_DAY)==tempC.get(tempC.HOUR_OF_DAY)){
						if(c.get(c.MINUTE)==tempC.get(tempC.MINUTE)){
							ret=true;
						}
					}
				}
			}
			
		}
		return ret;
	}
	
	/**
	 * Hashes the same parts equals compares, keeping the two consistent; enabled, 22:30 to 07:00
	 * gives 1, 53, 1673, 51870, then 1607970.
	 */
	@Override
	public int hashCode() {
		Calendar c = Calendar.getInstance();
		int h = (isEnable != 0) ? 1 : 0;
		c.setTimeInMillis(this.startTime);
		h = 31 * h + c.get(Calendar.HOUR_OF_DAY);
		h = 31 * h + c.get(Calendar.MINUTE);
		c.setTimeInMillis(this.endTime);
		h = 31 * h + c.get(Calendar.HOUR_OF_DAY);
		h = 31 * h + c.get(Calendar.MINUTE);
		return h;
	}
	
	/**
	 * Same test as equals(Object), but against loose values rather than another instance.
	 */
	public boolean equals(int isEnable, long startTime, long endTime) {
		boolean ret=false;
		Calendar c = Calendar.getInstance();
		Calendar tempC = Calendar.getInstance();
		
		if (( isEnable == 0  &&  this.isEnable != 0 ) || (  isEnable != 0  && this.isEnable == 0   )  ) {
			return false;
		}
		
		c.setTimeInMillis(this.startTime);
		tempC.setTimeInMillis(startTime);
		if(c.get(c.HOUR_OF_DAY)==tempC.get(tempC.HOUR_OF_DAY)){
			if(c.get(c.MINUTE)==tempC.get(tempC.MINUTE)){
				c.setTimeInMillis(this.endTime);
				tempC.setTimeInMillis(endTime);
				if(c.get(c.HOUR_OF_DAY)==tempC.get(tempC.HOUR_OF_DAY)){
					if(c.get(c.MINUTE)==tempC.get(tempC.MINUTE)){
						ret=true;
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * Reads the row the cursor currently points at; a null cursor yields null.
	 */
	public static SleepTime parse(Cursor cursor){
		SleepTime t=null;
		if(cursor!=null){
			t=new SleepTime();
			cursor.getColumnIndex("id");
			t.id=cursor.getString(cursor.getColumnIndex("id"));
			t.accountId=cursor.getString(cursor.getColumnIndex("accountId"));
			t.memberId=cursor.getString(cursor.getColumnIndex("memberId"));
			t.marTime=cursor.getLong(cursor.getColumnIndex("marTime"));
			t.startTime=cursor.getLong(cursor.getColumnIndex("startTime"));
			t.endTime=cursor.getLong(cursor.getColumnIndex("endTime"));
			t.isEnable=cursor.getInt(cursor.getColumnIndex("isEnable"));
		}
		return t;
	}
	
	public JSONObject toJsonObject(){
		JSONObject jObject = null;
		try{
			jObject = new JSONObject();
			jObject.put("accountId", this.accountId);
			jObject.put("memberId", this.memberId);
			// Fixed values sent with every setting; the JSON reader accepts only type 3.
			jObject.put("type",3);
			jObject.put("period",1);
			
			// settingTime is the moment of serialization, not a stored field.
			jObject.put("settingTime", TimeTool.DateToString(new Date(System.currentTimeMillis()), TimeTool.TIME_TYPE_YMDHMS));
			
			jObject.put("startTime", TimeTool.DateToString(new Date(this.startTime), TimeTool.TIME_TYPE_YMDHMS));
			jObject.put("endTime", TimeTool.DateToString(new Date(this.endTime), TimeTool.TIME_TYPE_YMDHMS));
			jObject.put("enable", (isEnable==0) ? false : true  );
		}catch(JSONException e){
			jObject=null;
            e.printStackTrace(); 
		}
		return jObject;
	}
	
	public static SleepTime jsonObjectToSleepTime(JSONObject jsonObject){
		SleepTime service = null;
		if (jsonObject == null) {
			return service;
		}

		service = new SleepTime();

		// An absent or null type is accepted; any other type rejects the whole object with null.
		if (!jsonObject.isNull("type")) {		
			if(jsonObject.optInt("type") != 3){
				return service = null;
			}
		}
		
		if (!jsonObject.isNull("accountId")) {		
			service.accountId = jsonObject.optString("accountId");
		}
		if (!jsonObject.isNull("memberId")) {
			service.memberId = jsonObject.optString("memberId");
		}
		if (!jsonObject.isNull("startTime")) {		
			String startTime = jsonObject.optString("startTime");	
			service.startTime= TimeTool.StringToDate(startTime, TimeTool.TIME_TYPE_YMDHMS).getTime();
		}
		if (!jsonObject.isNull("endTime")) {		
			String endTime = jsonObject.optString("endTime");	     		
			service.endTime = TimeTool.StringToDate(endTime, TimeTool.TIME_TYPE_YMDHMS).getTime();
		}

		if (!jsonObject.isNull("enable")) {		
			boolean b = jsonObject.optBoolean("enable");
			service.isEnable = (b == false) ? 0 : 1;
		}
		// Must follow the startTime parse, otherwise marTime and the id would be built from 0.
		service.marTime = TimeUtil.getFirstSecondInDay(service.startTime);
		service.generationId();
		return service;	
		
	}
	
	@Override
	public String toString() {
		return "SleepTime [id=" + id + ", accountId=" + accountId
				+ ", memberId=" + memberId + ", marTime=" + marTime
				+ ", startTime=" + startTime + ", endTime=" + endTime
				+ ", isEnable=" + isEnable + "]";
	}

}
