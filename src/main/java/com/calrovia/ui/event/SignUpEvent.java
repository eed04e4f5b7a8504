package com.calrovia.ui.event;

/**
 * Carries the user name and plain password of a new account, so the login screen can fill them in.
 */
public class SignUpEvent {

	private String userName;
	private String userPsw;

	public SignUpEvent(String userName, String userPsw) {
		super();
		this.userName = userName;
		this.userPsw = userPsw;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPsw() {
		return userPsw;
	}

}
