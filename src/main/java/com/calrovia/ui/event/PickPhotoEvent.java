/*
 * Carries a chosen photo path together with a reset flag. The constructor sets both values, and
 * setters let them be changed afterwards.
 */
package com.calrovia.ui.event;

public class PickPhotoEvent {

	private String path;
	private boolean isReset;

	public PickPhotoEvent(String path, boolean isReset) {
		super();
		this.path = path;
		this.isReset = isReset;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isReset() {
		return isReset;
	}

	public void setIsReset(boolean isReset) {
		this.isReset = isReset;
	}

}
