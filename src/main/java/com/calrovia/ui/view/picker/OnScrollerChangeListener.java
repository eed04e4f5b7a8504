package com.calrovia.ui.view.picker;

/**
 * * Wheel data change listener
 */
public interface OnScrollerChangeListener
{

	/**
	 * Notify the item data changed
	 * 
	 * @param value
	 */
	void change(String value);
}
