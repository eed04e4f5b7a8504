package com.calrovia.ui.event;

/**
 * Sent after another page of records has been loaded. type tells which list it was for (1 the
 * unknown records, 2 all records); the no-argument form leaves it 0.
 */
public class LoadRecordEvent {

	private int type;

	public LoadRecordEvent() {
		super();
	}

	public LoadRecordEvent(int type) {
		super();
		this.type = type;
	}

	public int getType() {
		return type;
	}

}
