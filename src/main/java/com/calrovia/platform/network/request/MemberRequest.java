/*
 * Builds the member payload in two ways. From a Member bean, basic identity fields go at the top
 * level and all body, goal, alarm and sleep settings are nested under memberProfile. From a loose
 * key-value map, the entries are split the same way. Both forms format dates as year-month-day.
 * The bean form also keeps its last built profile object in a public field.
 */
package com.calrovia.platform.network.request;

import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.log.LSLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MemberRequest {
	
	/**
	 * Reassigned on each call of toJsonObject(Member). After a call it holds that member's
	 * profile, the same instance that is nested in the returned JSON.
	 */
	public JSONObject memberprofile;
    
	public JSONObject toJsonObject(Member memberRequest)
	{
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", memberRequest.id);
			obj.put("accountId", memberRequest.accountId);
			obj.put("name", memberRequest.name);
			obj.put("sex", memberRequest.sex);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// A null birthday is sent as today's date rather than left out.
			obj.put("birthday", memberRequest.birthday == null? format.format(new Date()) : format.format(memberRequest.birthday));
			memberprofile = new JSONObject();
			memberprofile.put("weight", memberRequest.weight);
			memberprofile.put("height", memberRequest.height);
			memberprofile.put("waist", memberRequest.waist == 0.0? 0.0 : memberRequest.waist);
			memberprofile.put("picture", memberRequest.picture == null ? "" : memberRequest.picture);
			memberprofile.put("pictureBytes", memberRequest.pictureBytes == null ? null : memberRequest.pictureBytes);
			memberprofile.put("weightOfBirth", memberRequest.weightOfBirth == 0.0 ? 0.0 : memberRequest.weightOfBirth);
			memberprofile.put("heightOfBirth", memberRequest.heightOfBirth == 0.0 ? 0.0 : memberRequest.heightOfBirth);
			memberprofile.put("fatherHeight", memberRequest.fatherHeight == 0.0 ? 0.0 : memberRequest.fatherHeight);
			memberprofile.put("motherHeight", memberRequest.motherHeight == 0.0 ? 0.0 : memberRequest.motherHeight);
			memberprofile.put("enableWeightGoal", memberRequest.enableWeightGoal);
			memberprofile.put("weightGoal", memberRequest.weightGoal == 0.0 ? 0.0 : memberRequest.weightGoal);
			// A null goal expiry date likewise becomes today's date.
			memberprofile.put("weightGoalOfExpireDate", 
					memberRequest.weightGoalOfExpireDate == null? format.format(new Date())
							: format.format(memberRequest.weightGoalOfExpireDate));
			memberprofile.put("enableBloodPressure", memberRequest.enableBloodPressure);
			memberprofile.put("enableWeight", memberRequest.enableWeight);
			memberprofile.put("enableBodyFat", memberRequest.enableBodyFat);
			memberprofile.put("enablePedometer", memberRequest.enablePedometer);
			memberprofile.put("enableChildWeight", memberRequest.enableChildWeight);
			memberprofile.put("enableHeight", memberRequest.enableHeight);
			memberprofile.put("pedometerGoal", memberRequest.pedometerGoal);
			memberprofile.put("athleteActivityLevel", memberRequest.athleteActivityLevel);
			memberprofile.put("alarmClock1", memberRequest.alarmClock1);
			memberprofile.put("alarmClock2", memberRequest.alarmClock2);
			memberprofile.put("alarmClock3", memberRequest.alarmClock3);
			memberprofile.put("alarmClock4", memberRequest.alarmClock4);
			memberprofile.put("alarmSwitch1", memberRequest.alarmSwitch1);
			memberprofile.put("alarmSwitch2", memberRequest.alarmSwitch2);
			memberprofile.put("alarmSwitch3", memberRequest.alarmSwitch3);
			memberprofile.put("alarmSwitch4", memberRequest.alarmSwitch4);
			memberprofile.put("alarmCycle1", memberRequest.alarmCycle1);
			memberprofile.put("alarmCycle2", memberRequest.alarmCycle2);
			memberprofile.put("alarmCycle3", memberRequest.alarmCycle3);
			memberprofile.put("alarmCycle4", memberRequest.alarmCycle4);
			memberprofile.put("sleepTs", memberRequest.sleepTs);
			memberprofile.put("wakeUpTs", memberRequest.wakeUpTs);
			memberprofile.put("sleepSwitch", memberRequest.sleepSwitch);
			obj.put("memberProfile", memberprofile);
		} catch (Exception e) {
			// On an exception the stack trace is printed and the partly filled object is returned,
			// possibly without memberProfile.
			e.printStackTrace();
		}
		return obj;
	}
	
	
	/**
	 * map转josn对象
	 */
	public JSONObject toJsonObject(Map<?,?> map)
	{
		JSONObject obj = null;
		obj = new JSONObject();
		JSONObject jsnobj = new JSONObject();
		try {
			// Keys id, accountId, sex, birthday and name go to the outer jsnobj; every other key
			// goes to obj, which is nested as memberProfile. Example: {name=A, weight=60.5} gives
			// {"name":"A","memberProfile":{"weight":60.5}}.
			Iterator<?> it = map.keySet().iterator();
			
			while ( it.hasNext() ) {
				
				Object key = it.next();
				if(("id").equals(key))
				{
					// Keys are cast to String, so a map with a non-String key fails and the method
					// returns null.
					jsnobj.put((String)key, map.get(key));
				}else if(("accountId").equals(key))
				{
					jsnobj.put((String)key, map.get(key));
				}else if(("sex").equals(key))
				{
					jsnobj.put((String)key, map.get(key));
				}else if(("birthday").equals(key))
				{
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					// SimpleDateFormat accepts only a Date or a Number here. Anything else,
					// including null, throws, and the whole method then returns null.
					jsnobj.put((String)key, format.format(map.get(key)));
				}else if(("name").equals(key))
				{
					jsnobj.put((String)key, map.get(key));
				}else
				{
					obj.put((String)key, map.get(key));
				}
			}
			
			jsnobj.put("memberProfile", obj);
		} catch (Exception e) {
			LSLog.e(2, "error:Map转json失败");
			// Any failure discards the partial result, so callers get null instead of a half-built
			// object.
			jsnobj = null;
		}
		return jsnobj;
		
	}
	
}
