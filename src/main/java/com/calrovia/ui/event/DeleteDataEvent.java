package com.calrovia.ui.event;

/**
 * Sent when a record is deleted from a data list. type 1 is weight, 2 is blood pressure.
 */
public class DeleteDataEvent {

	private int type;

	public DeleteDataEvent(int type) {
		super();
		this.type = type;
	}

	public int getType() {
		return type;
	}

}
