package com.calrovia.ui.event;

import java.util.List;
import java.util.Map;

/**
 * Passes a platform TipCallBack to the UI. cmd: 100 new data or member edited (type = data type,
 * 6 = member), 101 member update, 102 order, 103 sync result, 104 user info written to a device
 * (map deviceId to model code), 105 unit change. The list holds the ids that came with new data.
 */
public class TipCallBackEvent {

	private int cmd;
	private int type;
	private List<String> list;
	private Map<String, String> map;

	public TipCallBackEvent(int cmd, int type) {
		super();
		this.cmd = cmd;
		this.type = type;
	}

	public TipCallBackEvent(int cmd, int type, List<String> list) {
		this(cmd, type);
		this.list = list;
	}

	public TipCallBackEvent(int cmd, int type, Map<String, String> map) {
		this(cmd, type);
		this.map = map;
	}

	public int getCmd() {
		return cmd;
	}

	public int getType() {
		return type;
	}

	public List<String> getList() {
		return list;
	}

	public Map<String, String> getMap() {
		return map;
	}

}
