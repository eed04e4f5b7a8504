/*
 * Holds one pedometer measurement, with step, calorie, distance, exercise, sleep and intensity
 * data plus device and sync flags. It moves that measurement between a database cursor, a
 * JSONObject, and a copy bound to another account and member. Each conversion covers a different
 * set of fields. parse skips ts, sessionId and upload, toJsonObject omits deleted and hadRead, and
 * the two JSON readers take walk steps from the key steps rather than walkSteps.
 * PedometerForOneDay takes lists of these records and turns their counters into per-record
 * differences.
 */
package com.calrovia.platform.database.bean;

import android.database.Cursor;

import com.calrovia.platform.database.Id;
import com.calrovia.platform.tools.TimeTool;
import com.calrovia.platform.tools.Tools;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PedometerRecord
 */
public class PedometerRecord {

    /**
     * Assigned by Tools.generateId in the copying constructor; everywhere else it is read
     * unchanged from the id column or key.
     */
    @Id
    public String id;

    /** 用户Id */
    public String accountId;

    /** 成员ID */
    public String memberId;

    /** 设备Id */
    public String deviceId;

    /** 设备SN */
    public String deviceSn;

    /** 测量日期 */
    public Date measurementDate;

    /** 设备用户号 */
    public int userNo;

    /** UTC时间差(区分时区) */
    public String utc;

    /** 走路步数 */
    public int walkSteps;

    /** 跑步步数 */
    public int runSteps;

    /** 运动量 */
    public double examount;

    /** 消耗的卡路里 */
    public double calories;

    /** 运动时间 */
    public String exerciseTime;

    /** 距离 */
    public String distance;

    /** 睡眠状态 **/
    public String sleepStatus;

    /** 详细数据类型 **/
    public int dataType;

    /** 备注 */
    public String remark;

    /** 是否已删除 **/
    public int deleted;

    /**
     * Carried only through JSON: toJsonObject writes it and both JSON readers read it, but parse
     * does not read it and the copying constructor does not copy it, so there it stays 0.
     */
    public long ts;

    /** 设备传过来的时候的区分标示 */
    public String sessionId;

    /** 设备是否读过这条数据 **/
    public int hadRead = 0;

    /** 当前状态 **/
    public int intensityLevel;

    /** 是否上传 **/
    public int upload = 0;

    /** 终端电池电量 */
    public  int battery = 0;
    
    public PedometerRecord() {

    }

    /**
     * 
     * 新建只需拷贝
     */
    public PedometerRecord(String accountId, String memberId, PedometerRecord obj) {
        // Because a fresh id is generated, the copy never shares the source's id. accountId and
        // memberId come from the arguments, and every other field except ts is copied from obj.
        // measurementDate is the same Date object as in obj, so mutating it through one record
        // changes both.
        this.id = Tools.generateId();
        this.accountId = accountId;
        this.memberId = memberId;
        this.deviceId = obj.deviceId;
        this.deviceSn = obj.deviceSn;
        this.measurementDate = obj.measurementDate;
        this.userNo = obj.userNo;
        this.utc = obj.utc;
        this.walkSteps = obj.walkSteps;
        this.runSteps = obj.runSteps;
        this.examount = obj.examount;
        this.calories = obj.calories;
        this.exerciseTime = obj.exerciseTime;
        this.distance = obj.distance;
        this.sleepStatus = obj.sleepStatus;
        this.dataType = obj.dataType;
        this.remark = obj.remark;
        this.deleted = obj.deleted;
        this.sessionId = obj.sessionId;
        this.hadRead = obj.hadRead;
        this.intensityLevel = obj.intensityLevel;
        this.upload = obj.upload;
        this.battery = obj.battery;
    }

    @Override
    public String toString() {
        return "PedometerRecord [id=" + id + ", accountId=" + accountId + ", memberId=" + memberId + ", deviceId="
                + deviceId + ", deviceSn=" + deviceSn + ", measurementDate=" + measurementDate + ", userNo=" + userNo
                + ", utc=" + utc + ", walkSteps=" + walkSteps + ", runSteps=" + runSteps + ", examount=" + examount
                + ", calories=" + calories + ", exercise_time=" + exerciseTime + ", distance=" + distance
                + ", sleepStatus=" + sleepStatus + ", remark=" + remark + ", deleted=" + deleted + ", ts=" + ts
                + ", sessionId=" + sessionId + ", hadRead=" + hadRead + ", intensityLevel=" + intensityLevel + ", upload=" + upload + ", battery=" + battery + "]";
    }

    public static PedometerRecord parse(Cursor cr) {
        PedometerRecord record = new PedometerRecord();
        record.id = cr.getString(cr.getColumnIndex("id"));
        record.accountId = cr.getString(cr.getColumnIndex("accountId"));
        record.memberId = cr.getString(cr.getColumnIndex("memberId"));
        record.deviceId = cr.getString(cr.getColumnIndex("deviceId"));
        record.deviceSn = cr.getString(cr.getColumnIndex("deviceSn"));
        // measurementDate is stored as text and parsed with TimeTool's TIME_TYPE_YMDHMS pattern;
        // toJsonObject formats it back with the same pattern.
        record.measurementDate = TimeTool.StringToDate(cr.getString(cr.getColumnIndex("measurementDate")), TimeTool.TIME_TYPE_YMDHMS);
        record.userNo = cr.getInt(cr.getColumnIndex("userNo"));
        record.utc = cr.getString(cr.getColumnIndex("utc"));
        record.walkSteps = cr.getInt(cr.getColumnIndex("walkSteps"));
        record.runSteps = cr.getInt(cr.getColumnIndex("runSteps"));
        // Both values are read with getFloat and widened to double, so they carry only float
        // precision; for example, 0.1 comes back as about 0.10000000149.
        record.examount = cr.getFloat(cr.getColumnIndex("examount"));
        record.calories = cr.getFloat(cr.getColumnIndex("calories"));
        record.exerciseTime = cr.getString(cr.getColumnIndex("exerciseTime"));
        record.distance = cr.getString(cr.getColumnIndex("distance"));
        record.sleepStatus = cr.getString(cr.getColumnIndex("sleepStatus"));
        record.dataType = cr.getInt(cr.getColumnIndex("dataType"));
        record.remark = cr.getString(cr.getColumnIndex("remark"));
        record.deleted = cr.getInt(cr.getColumnIndex("deleted"));
        // ts, sessionId and upload are not read from the cursor and keep 0, null and 0.
        record.battery = cr.getInt(cr.getColumnIndex("battery"));
        record.hadRead = cr.getInt(cr.getColumnIndex("hadRead"));
        record.intensityLevel = cr.getInt(cr.getColumnIndex("intensityLevel"));
        return record;
    }

    /**
     * JSONObject.put drops a key whose value is null, so null string fields are absent. It throws
     * JSONException for a NaN or infinite double, so a NaN examount or calories makes this method
     * return null.
     */
    public JSONObject toJsonObject() {
        JSONObject jo = null;
        try {
            jo = new JSONObject();
            jo.put("id", this.id);
            jo.put("accountId", this.accountId);
            jo.put("memberId", this.memberId);
            jo.put("deviceId", this.deviceId);
            jo.put("deviceSn", this.deviceSn);
            jo.put("measurementDate", TimeTool.DateToString(this.measurementDate, TimeTool.TIME_TYPE_YMDHMS));
            jo.put("userNo", this.userNo);
            jo.put("utc", this.utc);
            jo.put("walkSteps", this.walkSteps);
            jo.put("runSteps", this.runSteps);
            jo.put("examount", this.examount);
            jo.put("calories", this.calories);
            jo.put("exerciseTime", this.exerciseTime);
            jo.put("distance", this.distance);
            jo.put("sleepStatus", this.sleepStatus);
            jo.put("dataType", this.dataType);
            jo.put("remark", this.remark);
            jo.put("ts", this.ts);
            jo.put("sessionId", this.sessionId);
            jo.put("intensityLevel", this.intensityLevel);
            jo.put("upload", this.upload);
            jo.put("battery", this.battery);
        } catch (JSONException e) {
            e.printStackTrace();
            jo = null;
        }
        return jo;
    }

    
    /**
     * jo must not be null, since it is dereferenced at once. A missing key gives an empty string
     * from optString, 0 from optInt and NaN from optDouble. examount and calories are cast to
     * float, so a missing one becomes NaN.
     */
    public static PedometerRecord JsonObjecttoPedometerRecord(JSONObject jo) {
        PedometerRecord result = new PedometerRecord();
        result.id = jo.optString("id");
        result.accountId = jo.optString("accountId");
        result.memberId = jo.optString("memberId");
        result.deviceId = jo.optString("deviceId");
        result.deviceSn = jo.optString("deviceSn");
        result.measurementDate = TimeTool.StringToDate(jo.optString("measurementDate"), TimeTool.TIME_TYPE_YMDHMS);
        result.userNo = jo.optInt("userNo");
        result.utc = jo.optString("utc");
        result.walkSteps = jo.optInt("steps");
        result.runSteps = jo.optInt("runSteps");
        result.examount = (float) jo.optDouble("examount");
        result.calories = (float) jo.optDouble("calories");
        result.exerciseTime = jo.optString("exerciseTime");
        result.distance = jo.optString("distance");
        result.sleepStatus = jo.optString("sleepStatus");
        result.dataType = jo.optInt("dataType");
        result.remark = jo.optString("remark");
        result.ts = jo.optLong("ts");
        result.sessionId = jo.optString("sessionId");
        result.intensityLevel = jo.optInt("intensityLevel");
        result.upload = jo.optInt("upload");
        result.battery = jo.optInt("battery");
        // deleted and hadRead are not read here and keep 0.
        return result;
    }

    
    /**
     * Returns null for a null jo. Each field is assigned only when its key is present and not JSON
     * null. Absent keys therefore leave the Java defaults of null, 0 and 0.0, not the empty
     * strings and NaN that JsonObjecttoPedometerRecord produces.
     */
    public static PedometerRecord JsonObjecttoPedometerRecordWeb(JSONObject jo) {
        PedometerRecord result = null;
        if (null != jo) {
            result = new PedometerRecord();
            if (!jo.isNull("id")) {
                result.id = jo.optString("id");
            }
            if (!jo.isNull("accountId")) {
                result.accountId = jo.optString("accountId");
            }

            if (!jo.isNull("memberId")) {
                result.memberId = jo.optString("memberId");
            }

            if (!jo.isNull("deviceId")) {
                result.deviceId = jo.optString("deviceId");
            }

            if (!jo.isNull("deviceSn")) {
                result.deviceSn = jo.optString("deviceSn");
            }

            if (!jo.isNull("measurementDate")) {
                result.measurementDate = TimeTool.StringToDate(jo.optString("measurementDate"), TimeTool.TIME_TYPE_YMDHMS);
            }

            if (!jo.isNull("userNo")) {
                result.userNo = jo.optInt("userNo");
            }

            if (!jo.isNull("utc")) {
                result.utc = jo.optString("utc");
            }

            if (!jo.isNull("runSteps")) {
                result.runSteps = jo.optInt("runSteps");
            }
            if (!jo.isNull("steps")) {
                result.walkSteps = jo.optInt("steps");
            }

            if (!jo.isNull("examount")) {
                // There is no float cast here, so examount and calories keep full double
                // precision, unlike in parse and JsonObjecttoPedometerRecord.
                result.examount = jo.optDouble("examount");
            }
            if (!jo.isNull("calories")) {
                result.calories = jo.optDouble("calories");
            }
            if (!jo.isNull("exerciseTime")) {
                result.exerciseTime = jo.optString("exerciseTime");
            }
            if (!jo.isNull("distance")) {
                result.distance = jo.optString("distance");
            }
            if (!jo.isNull("sleepStatus")) {
                result.sleepStatus = jo.optString("sleepStatus");
            }
            if (!jo.isNull("dataType")) {
                result.dataType = jo.optInt("dataType");
            }
            if (!jo.isNull("remark")) {
                result.remark = jo.optString("remark");
            }
            if (!jo.isNull("ts")) {
                result.ts = jo.optLong("ts");
            }
            if (!jo.isNull("sessionId")) {
                result.sessionId = jo.optString("sessionId");
            }
            if (!jo.isNull("intensityLevel")) {
                result.intensityLevel = jo.optInt("intensityLevel");
            }
            if (!jo.isNull("upload")) {
                result.upload = jo.optInt("upload");
            }
            if (!jo.isNull("battery")) {
                result.battery = jo.optInt("battery");
            }
        }

        // deleted and hadRead are never read by this reader, so they are 0 on every non-null
        // result.
        return result;
    }

}
