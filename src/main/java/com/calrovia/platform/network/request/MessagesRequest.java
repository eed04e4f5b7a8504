/*
 * Holds the fields of one WebSocket message for SendMsgRequest. appserver is not stored:
 * getAppserver reads UrlBuilder.APPSERVER on each call, so a later change there shows up.
 */
package com.calrovia.platform.network.request;

import com.calrovia.platform.network.UrlBuilder;

import java.util.Date;

/**
 * WebSocket 消息参数，由 SendMsgRequest 转成 json 发送
 */
public class MessagesRequest {

	private String sessionId;
	/** 发送时间，为 null 时取当前时间 */
	private Date datetime;
	private String action;
	private Object data;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/** 连接 WebSocket 时附带的应用服务器，取自 properties.xml */
	public String getAppserver() {
		return UrlBuilder.APPSERVER;
	}

	/**
	 * No setter exists, so on objects built through this class it stays null.
	 */
	public Date getDatetime() {
		return datetime;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
