package com.calrovia.ui.event;

import com.calrovia.platform.database.bean.Member;

/**
 * Carries the member chosen in the member menu, who becomes the current member.
 */
public class MemberChangeEvent {

	private Member member;

	public MemberChangeEvent(Member member) {
		super();
		this.member = member;
	}

	public Member getMember() {
		return member;
	}

}
