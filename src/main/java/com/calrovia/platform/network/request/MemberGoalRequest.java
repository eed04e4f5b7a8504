/*
 * Copies the six fields of a member goal into a flat JSON object. Any exception ends the copying,
 * and the object is returned as filled so far.
 */
package com.calrovia.platform.network.request;

import com.calrovia.platform.database.bean.MemberGoal;

import org.json.JSONObject;

public class MemberGoalRequest {
	
	public JSONObject toJsonObject(MemberGoal memberGoal)
	{
		JSONObject js = new JSONObject();
		try {
			js.put("accountId", memberGoal.accountId);
			js.put("memberId", memberGoal.memberId);
			js.put("type", memberGoal.type);
			js.put("period", memberGoal.period);
			js.put("settingTime", memberGoal.settingTime);
			js.put("goal", memberGoal.goal);
		} catch (Exception e) {
		}
		return js;
	}

}
