package com.calrovia.ui.event;

/**
 * Carries the id of the member picked to pair a device with.
 */
public class SelectMemberEvent {

	private String memberId;

	public SelectMemberEvent(String memberId) {
		super();
		this.memberId = memberId;
	}

	public String getMemberId() {
		return memberId;
	}

}
