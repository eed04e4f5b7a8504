/*
 * Holds one height measurement and moves it between an Android database Cursor, JSON for local
 * storage, and server JSON. parse reads one cursor row by column name. toJsonObject and
 * JsonObjecttoHeightRecord exchange JSON, using TimeTool.TIME_TYPE_YMDHMS for the date.
 * JsonObjecttoHeightRecordWeb builds a fresh instance from server JSON, while setAttribute
 * overwrites an existing one. The field sets differ by path: hadRead is read only from the cursor,
 * and age is written to JSON but not read back from it.
 */
package com.calrovia.platform.database.bean;

import android.database.Cursor;

import com.calrovia.platform.database.Id;
import com.calrovia.platform.tools.TimeTool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HeightRecord {


	@Id
	public String id;  //主键
	public String accountId; // VARCHAR(32)  (账号ID)
	public String memberId;  // varchar(32)  (会员ID)
	public String deviceId;  // varchar(32)  (设备ID)
	public String deviceSn;  // varchar(32)  (设备SN)
	public Date measurementDate;   // datetime(6)  (测量时间)
	public double height;  // decimal(5,1)  (身高)
	public int state;   // int(11)  (身高体脂秤测量状态)
	public String utc; //  varchar(16)  (UTC)
	public String remark;   //varchar(32)  (备注)
	public int deleted;  // int(11)  (删除标志（0 未删除 1 删除）)
	public long ts;       //  int(11)  (时间戳)
    public int upload; //标识是否已上传服务端
    public String age;
	public int hadRead = 0; //0 未读 1 已读
	public int battery = 0;
    
	@Override
	public String toString() {
		return "HeightRecord [id=" + id + ", accountId=" + accountId
				+ ", memberId=" + memberId + ", deviceId=" + deviceId
				+ ", deviceSn=" + deviceSn + ", measurementDate="
				+ measurementDate + ", height=" + height + ", state=" + state
				+ ", utc=" + utc + ", remark=" + remark + ", deleted="
				+ deleted + ", ts=" + ts + ", age=" + age + ", hadRead="
				+ hadRead + ", upload=" + upload + ", battery=" + battery
				+ "]";
	}
	/**
	 * Reads only the row the caller has already positioned the cursor on, and every listed column
	 * must be in the query's projection. upload is not read, so it stays 0.
	 */
	public static HeightRecord parse(Cursor cursor) {
		HeightRecord bfr = new HeightRecord();
		bfr.id = cursor.getString(cursor.getColumnIndex("id"));
		bfr.accountId = cursor.getString(cursor.getColumnIndex("accountId"));
		bfr.memberId = cursor.getString(cursor.getColumnIndex("memberId"));
		bfr.deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
		bfr.deviceSn = cursor.getString(cursor.getColumnIndex("deviceSn"));
		bfr.measurementDate = TimeTool.StringToDate(cursor.getString(cursor.getColumnIndex("measurementDate")),TimeTool.TIME_TYPE_YMDHMS);
		bfr.height = cursor.getDouble(cursor.getColumnIndex("height"));
		bfr.state = cursor.getInt(cursor.getColumnIndex("state"));
		bfr.utc = cursor.getString(cursor.getColumnIndex("utc"));
		bfr.remark = cursor.getString(cursor.getColumnIndex("remark"));
		bfr.deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
		bfr.ts = cursor.getLong(cursor.getColumnIndex("ts"));
		bfr.age = cursor.getString(cursor.getColumnIndex("age"));
		bfr.hadRead = cursor.getInt(cursor.getColumnIndex("hadRead"));
		bfr.battery = cursor.getInt(cursor.getColumnIndex("battery"));
		return bfr;
	}
	
	/**
	 * Overwrites fields on this instance. state, utc, ts, upload, age and hadRead are left
	 * untouched.
	 */
	public void setAttribute(JSONObject height ){
		// This pattern expects hyphens between hour, minute and second. A time written with colons
		// therefore throws ParseException here.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss",Locale.getDefault());
		id =  height.optString("id");
		accountId =  height.optString("accountId");
		memberId =  height.optString("memberId");
		deviceId = height.optString("deviceId");
		deviceSn = height.optString("deviceSn");
		// If parsing fails, including when the key is absent and optString gives "", the trace is
		// printed and measurementDate keeps its previous value.
		try {
			measurementDate =  sf.parse(height.optString("measurementDate"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// optDouble gives NaN when the key is absent or not numeric.
		this.height =  height.optDouble("height");
		remark = height.optString("remark");
		deleted = height.optInt("deleted");
		battery =  height.optInt("battery");
	}
	
	
	/**
	 * Returns null if any put throws JSONException. For example, a NaN height left by optDouble
	 * makes put throw, so the whole result is null. hadRead is not written.
	 */
	public JSONObject toJsonObject() {
		try {
			JSONObject josnObject = new JSONObject();
			josnObject.put("id", id);
			josnObject.put("accountId", accountId);
			josnObject.put("memberId", memberId);
			josnObject.put("deviceId", deviceId);
			josnObject.put("deviceSn", deviceSn);
			josnObject.put("measurementDate", TimeTool.DateToString(measurementDate,TimeTool.TIME_TYPE_YMDHMS));
			josnObject.put("height", height);
			josnObject.put("state", state);
			josnObject.put("utc", utc);
			josnObject.put("remark", remark);
			josnObject.put("age", age);
			josnObject.put("deleted", deleted);
			josnObject.put("ts", ts);
			josnObject.put("upload", upload);
			josnObject.put("battery",battery);
			return josnObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The input must be non-null. An absent "height" gives NaN, and age and hadRead are not read,
	 * so they stay null and 0.
	 */
	public static HeightRecord JsonObjecttoHeightRecord(JSONObject heightJ){
		HeightRecord height = new HeightRecord();
		height.id = heightJ.optString("id");
		height.accountId =  heightJ.optString("accountId");
		height.memberId = heightJ.optString("memberId");
		height.deviceId = heightJ.optString("deviceId");
		height.deviceSn = heightJ.optString("deviceSn");
		height.measurementDate =  TimeTool.StringToDate(heightJ.optString("measurementDate"), TimeTool.TIME_TYPE_YMDHMS) ;
		height.height =  heightJ.optDouble("height");
		height.state = heightJ.optInt("state");
		height.utc =  heightJ.optString("utc");
		height.remark = heightJ.optString("remark");
		height.deleted =  heightJ.optInt("deleted");
		height.ts =  heightJ.optLong("ts");
		height.upload =  heightJ.optInt("upload");
		height.battery =  heightJ.optInt("battery");
		return height;
	}

	/**
	 * Returns null for null input. Only present, non-null keys are copied, so an absent height
	 * stays 0.0 here rather than NaN. utc, ts, upload, age and hadRead are not read and keep their
	 * defaults.
	 */
	public static HeightRecord JsonObjecttoHeightRecordWeb(JSONObject heightJ){
		HeightRecord height = null;
		if(heightJ != null){
			height = new HeightRecord();
			if(!heightJ.isNull("id")){
				height.id = heightJ.optString("id");
			}
			if(!heightJ.isNull("accountId")){
				height.accountId =  heightJ.optString("accountId");
			} 
			if(!heightJ.isNull("memberId")){
				height.memberId = heightJ.optString("memberId");
			}
			if(!heightJ.isNull("deviceId")){
				height.deviceId = heightJ.optString("deviceId");
			}
			if(!heightJ.isNull("deviceSn")){
				height.deviceSn = heightJ.optString("deviceSn");
			}
			if(!heightJ.isNull("measurementDate")){
				height.measurementDate =  TimeTool.StringToDate(heightJ.optString("measurementDate"), TimeTool.TIME_TYPE_YMDHMS) ;
			}
			if(!heightJ.isNull("height")){
				height.height =  heightJ.optDouble("height");
			}
			if(!heightJ.isNull("state")){
				height.state = heightJ.optInt("state");
			}
			if(!heightJ.isNull("remark")){
				height.remark = heightJ.optString("remark");
			}
			if(!heightJ.isNull("deleted")){
				height.deleted =  heightJ.optInt("deleted");
			}
			if(!heightJ.isNull("battery")){
				height.battery = heightJ.optInt("battery");
			}
		}
		return height;
	}
}
