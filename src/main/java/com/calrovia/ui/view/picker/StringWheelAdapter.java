/*
 * Adapts a String array for a wheel, colouring rows by index and setting a sans-serif typeface.
 * getItem records the requested index in currentItem before it delegates. configureTextView
 * compares that index with currentValue, using dark text on a match and light grey otherwise.
 */
package com.calrovia.ui.view.picker;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrovia.ui.view.picker.wheel.ArrayWheelAdapter;

public class StringWheelAdapter extends ArrayWheelAdapter<String> {
	
	int currentItem;
	int currentValue;
	
	public StringWheelAdapter(Context context, String[] items, int currentValue) {
		super(context, items);
		this.currentValue = currentValue;
	}

	@Override
	protected void configureTextView(TextView view) {
		super.configureTextView(view);
		if (currentItem == currentValue) {
			view.setTextColor(0xFF111111);
		} else {
			view.setTextColor(0xFFCBCBCB);
		}
		view.setTypeface(Typeface.SANS_SERIF);
	}
	
	@Override
	public View getItem(int index, View cachedView, ViewGroup parent, int height) {
		currentItem = index;
		return super.getItem(index, cachedView, parent, height);
	}

	
}
