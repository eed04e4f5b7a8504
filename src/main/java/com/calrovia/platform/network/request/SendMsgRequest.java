/*
 * Wraps a message request's session, time, action and data into a JSON object, using the current
 * time when no datetime is set.
 */
package com.calrovia.platform.network.request;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMsgRequest {

	
	public JSONObject toJsonObject(MessagesRequest msgRequest)
	{
		JSONObject json = new JSONObject();
		try {
			json.put("sessionId", msgRequest.getSessionId());
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			json.put("datetime", msgRequest.getDatetime() == null? format.format(new Date()) : format.format(msgRequest.getDatetime()));
			json.put("action", msgRequest.getAction());
			json.put("data", msgRequest.getData());
			return json;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException. Other exceptions, such as one from a null argument,
		// propagate to the caller.
		return null;
	}
	
	
}
