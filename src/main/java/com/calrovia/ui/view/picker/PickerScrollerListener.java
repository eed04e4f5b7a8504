package com.calrovia.ui.view.picker;

/**
 * Listener for the start and end of picker scrolling.
 */
public interface PickerScrollerListener
{
	/**
	 * Receives the current selection as text when scrolling begins.
	 */
	void onScrollingStarted(final String selectedTime);

	/**
	 * Receives the selection as text when scrolling stops.
	 */
	void onScrollingFinished(final String selectedTime);
}
