/*
 * Holds one blood pressure measurement and converts it between three forms. toJsonObject writes a
 * JSONObject that JsonObjecttoBPRecord reads back, JsonObjecttoBPRecordWeb reads server JSON and
 * skips null or absent keys, and parse reads a SQLite row. Every path turns measurementDate into
 * or out of a string through TimeTool with the TIME_TYPE_YMDHMS pattern, so the writer and the
 * readers must use the same pattern. The local flags hadRead and sate come only from the cursor,
 * while upload also travels through the first JSON pair.
 */
package com.calrovia.platform.database.bean;

import android.database.Cursor;

import com.calrovia.platform.database.Id;
import com.calrovia.platform.tools.TimeTool;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public and are read or written directly by the converters below; any field a reader
 * does not set keeps its Java default.
 */
public class BPRecord {

    @Id
    public String id;
    public String accountId;
    public String memberId;
    public String deviceId;
    public String deviceSn;
    public Date measurementDate;
    public int hourPeriod;
    public double systolicPressure;// 收缩压,高压
    public double diastolicPressure;// 舒张压,低压
    public double heartRate;// 心率
    public int bpstate; // 血压风险等级
    public int htstate; // 心率风险等级
    /**
     * Stored in the database as an integer; parse reads any nonzero value back as true.
     */
    public boolean irregularHeartbeat;

    public boolean movementError;//error move
    /**
     * Starts at 0 and is never set by the constructor, so only the JSON readers and parse change
     * it.
     */
    public int battery=0;//battery
    
    
    public String remark;
    public int deleted;

    // 最后更新时间
    public long ts;
    
    public String utc;
    // 用户编号
    public int userNo;
    
    
    // 本地数据库字段
    public int hadRead = 0;
    /**
     * Unlike hadRead and sate, upload is also written by toJsonObject and read by
     * JsonObjecttoBPRecord, not only by parse.
     */
    public int upload = 0;
    public int sate;
    
    
    public BPRecord(){
	    
	}
	/**
	 * Copies the measurement fields that are passed in, and the int heartRate widens to the double
	 * field. bpstate, htstate, battery, utc, userNo and the local flags keep their defaults (0,
	 * false or null).
	 */
	public BPRecord(String id, String accountId, String memberId,
	        String deviceId, String deviceSn, Date measurementDate,
	        int hourPeriod, double systolicPressure, double diastolicPressure,
	        int heartRate, boolean irregularHeartbeat, boolean movementError,
	        String remark, int deleted, long ts, String sessionId, Date created,String unit) {
		super();
		this.id = id;
		this.accountId = accountId;
		this.memberId = memberId;
		this.deviceId = deviceId;
		this.deviceSn = deviceSn;
		this.measurementDate = measurementDate;
		this.hourPeriod = hourPeriod;
		this.systolicPressure = systolicPressure;
		this.diastolicPressure = diastolicPressure;
		this.heartRate = heartRate;
		this.irregularHeartbeat = irregularHeartbeat;
		this.movementError = movementError;
		this.remark = remark;
		this.deleted = deleted;
		this.ts = ts;
    }
    @Override
    public String toString() {
	    return "BPRecord [id=" + id + ", accountId=" + accountId
		    + ", memberId=" + memberId + ", deviceId=" + deviceId
		    + ", deviceSn=" + deviceSn + ", measurementDate="
		    + measurementDate + ", hourPeriod=" + hourPeriod
		    + ", systolicPressure=" + systolicPressure
		    + ", diastolicPressure=" + diastolicPressure + ", heartRate="
		    + heartRate + ", bpstate=" + bpstate + ", htstate="
		    + htstate + ", irregularHeartbeat=" + irregularHeartbeat
		    + ", movementError=" + movementError + ", battery="
		    + battery + ", remark=" + remark + ", deleted=" + deleted
		    + ", ts=" + ts + ", utc=" + utc + ", userNo=" + userNo
		    + ", hadRead=" + hadRead + ", upload=" + upload
		    + ", sate=" + sate + "]";
    }

    /**
     * Builds a JSONObject of the synced fields and renders measurementDate with TimeTool. Any
     * JSONException is printed and null is returned, so callers must check for null. hadRead and
     * sate are not written.
     */
    public  JSONObject toJsonObject() {
	    JSONObject jso = null;
	    try {
		    jso = new JSONObject();

		    jso.put("id", id);
		    jso.put("accountId", accountId);
		    jso.put("memberId", memberId);
		    jso.put("deviceId", deviceId);
		    jso.put("deviceSn", deviceSn);
		    jso.put("measurementDate",
		             TimeTool.DateToString(measurementDate, TimeTool.TIME_TYPE_YMDHMS));
		    jso.put("hourPeriod", hourPeriod);
		    jso.put("systolicPressure", systolicPressure);
		    jso.put("diastolicPressure", diastolicPressure);
		    jso.put("heartRate", heartRate);
		    jso.put("bpstate", bpstate);
		    jso.put("htstate", htstate);
		    jso.put("irregularHeartbeat", irregularHeartbeat);
		    jso.put("movementError", movementError);
		    jso.put("battery", battery);
		    jso.put("remark", remark);
		    jso.put("deleted", deleted);
		    jso.put("ts", ts);
		    jso.put("utc", utc);
		    jso.put("userNo", userNo);
		    jso.put("remark", remark);
		    jso.put("upload", upload);
		    
	    } catch (JSONException e) {
		    e.printStackTrace();
		    jso = null;
	    }
	    return jso;
    }
    
    
    /**
     * Reads the object produced by toJsonObject with opt getters, so absent keys do not throw.
     * They become "" for strings, 0 for ints and longs, false for booleans and NaN for doubles;
     * for example, a missing systolicPressure gives NaN. json itself must not be null.
     */
    public static BPRecord JsonObjecttoBPRecord(JSONObject json) {
    	BPRecord   bprecord = new BPRecord ();
    	bprecord.id = json.optString("id");
        bprecord.accountId = json.optString("accountId");
        bprecord.memberId = json.optString("memberId");
        bprecord.deviceId = json.optString("deviceId");
        bprecord.deviceSn = json.optString("deviceSn");
        // The date string is parsed with the same YMDHMS pattern that toJsonObject writes, which
        // keeps the round trip consistent.
        bprecord.measurementDate =  TimeTool.StringToDate(json.optString("measurementDate"), TimeTool.TIME_TYPE_YMDHMS);
        bprecord.hourPeriod = json.optInt("hourPeriod");
        bprecord.systolicPressure = json.optDouble("systolicPressure");
        bprecord.diastolicPressure = json.optDouble("diastolicPressure");
        bprecord.heartRate = json.optDouble("heartRate");
        bprecord.bpstate = json.optInt("bpstate");
        bprecord.htstate = json.optInt("htstate"); 
        bprecord.irregularHeartbeat =json.optBoolean("irregularHeartbeat");
        bprecord.movementError = json.optBoolean("movementError");
        bprecord.remark = json.optString("remark");
        bprecord.deleted = json.optInt("deleted");
        bprecord.ts = json.optLong("ts");
    	bprecord.utc = json.optString("utc");
    	bprecord.userNo = json.optInt("userNo");
    	bprecord.remark = json.optString("remark");
    	bprecord.upload = json.optInt("upload");
    	bprecord.battery = json.optInt("battery");
		return  bprecord;
	}

	/**
	 * Server-side reader. It returns null for a null object and sets a field only when its key is
	 * present and not JSON null. Skipped fields keep the defaults of a new BPRecord (null, 0,
	 * false) instead of the "" or NaN that JsonObjecttoBPRecord would give. ts, utc, userNo and
	 * upload are not read here.
	 */
	public static BPRecord JsonObjecttoBPRecordWeb(JSONObject json) {
		
		if (json == null)
			return null;
		
		BPRecord bprecord = new BPRecord ();
		if (!json.isNull("id"))
			bprecord.id =json.optString("id");
		
		if (!json.isNull("accountId"))
			 bprecord.accountId = json.optString("accountId");
		
		if (!json.isNull("memberId"))
			 bprecord.memberId = json.optString("memberId");
		
		if (!json.isNull("deviceId"))
			 bprecord.deviceId = json.optString("deviceId");
		
		if (!json.isNull("deviceSn"))
			 bprecord.deviceSn = json.optString("deviceSn");
		
		if (!json.isNull("measurementDate"))
			 bprecord.measurementDate =  TimeTool.StringToDate(json.optString("measurementDate"), TimeTool.TIME_TYPE_YMDHMS);
		
		if (!json.isNull("hourPeriod"))
			 bprecord.hourPeriod = json.optInt("hourPeriod");
		
		if (!json.isNull("systolicPressure"))
			 bprecord.systolicPressure = json.optDouble("systolicPressure");
		
		if (!json.isNull("diastolicPressure"))
			 bprecord.diastolicPressure = json.optDouble("diastolicPressure");
		
		if (!json.isNull("heartRate"))
			bprecord.heartRate = json.optDouble("heartRate");
		
		if (!json.isNull("bpstate"))
			bprecord.bpstate = json.optInt("bpstate");
		
		if (!json.isNull("htstate"))
			 bprecord.htstate = json.optInt("htstate"); 
		
		if (!json.isNull("irregularHeartbeat"))
			bprecord.irregularHeartbeat =json.optBoolean("irregularHeartbeat");
		
		if (!json.isNull("movementError"))
			bprecord.movementError = json.optBoolean("movementError");

		 if (!json.isNull("battery"))
			 bprecord.battery = json.optInt("battery");
		
		
		if (!json.isNull("remark"))
			 bprecord.remark = json.optString("remark");
		
		if (!json.isNull("deleted"))
			 bprecord.deleted = json.optInt("deleted");
		
		return  bprecord;
	
	}
    
    /**
     * 从Cursor获取血压数据对象
     */
    public static BPRecord parse(Cursor cursor) {
		// The cursor must already sit on a row that has every column named below. getColumnIndex
		// returns -1 for a missing name, so a missing column makes the read fail.
		BPRecord bpRecord = new BPRecord();
		bpRecord.id = cursor.getString(cursor.getColumnIndex("id"));
		bpRecord.accountId = cursor
		        .getString(cursor.getColumnIndex("accountId"));
		bpRecord.memberId = cursor.getString(cursor.getColumnIndex("memberId"));
		bpRecord.deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
		bpRecord.deviceSn = cursor.getString(cursor.getColumnIndex("deviceSn"));
		Date measurementDate = TimeTool.StringToDate(cursor.getString(cursor
		        .getColumnIndex("measurementDate")),
		        TimeTool.TIME_TYPE_YMDHMS);
		bpRecord.measurementDate = measurementDate;
		bpRecord.hourPeriod = cursor.getInt(cursor.getColumnIndex("hourPeriod"));
		bpRecord.systolicPressure = cursor.getDouble(cursor.getColumnIndex("systolicPressure"));
		bpRecord.diastolicPressure = cursor.getDouble(cursor.getColumnIndex("diastolicPressure"));
		bpRecord.heartRate = cursor.getInt(cursor.getColumnIndex("heartRate"));
		bpRecord.bpstate = cursor.getInt(cursor.getColumnIndex("bpstate"));
		bpRecord.htstate = cursor.getInt(cursor.getColumnIndex("htstate"));
		int irregularHeartbeat = cursor.getInt(cursor
                .getColumnIndex("irregularHeartbeat"));
		// Booleans are stored as integers: 0 maps to false, and any other value, such as 1, maps
		// to true.
		bpRecord.irregularHeartbeat = irregularHeartbeat == 0 ? false : true;
		int movementError = cursor.getInt(cursor
                .getColumnIndex("movementError"));
		bpRecord.movementError = movementError == 0 ? false : true;
		bpRecord.battery = cursor.getInt(cursor.getColumnIndex("battery"));
		bpRecord.remark = cursor.getString(cursor.getColumnIndex("remark"));
		bpRecord.deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
		bpRecord.ts = cursor.getLong(cursor.getColumnIndex("ts"));
		bpRecord.utc = cursor.getString(cursor.getColumnIndex("utc"));
		bpRecord.userNo = cursor.getInt(cursor.getColumnIndex("userNo"));
		
		
		// Local-only columns: of the readers here, only parse fills hadRead and sate.
		bpRecord.hadRead = cursor.getInt(cursor.getColumnIndex("hadRead"));
		bpRecord.upload = cursor.getInt(cursor.getColumnIndex("upload"));
		bpRecord.sate = cursor.getInt(cursor.getColumnIndex("sate"));
		return bpRecord;
	}
    

}
