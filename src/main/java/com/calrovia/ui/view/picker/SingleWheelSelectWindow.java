/*
 * Shows a popup with one scrolling wheel of consecutive integers and returns the chosen number as
 * a decimal string. The constructor stores the row count and the first value, and init then fills
 * a StringWheelAdapter with the numbers and centres the wheel. Each wheel change copies the new
 * row into the adapter and passes getValue to the optional change listener. setValue and getValue
 * convert between a number and a row by subtracting or adding startIndex.
 */
package com.calrovia.ui.view.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.airon.airon.R;
import com.calrovia.ui.view.picker.wheel.OnWheelChangedListener;
import com.calrovia.ui.view.picker.wheel.WheelView;

import java.util.Locale;

public class SingleWheelSelectWindow extends PopupWindow {

	/**
	 * 上下文
	 */
	private Context mContext = null;
	/**
	 * layout 加载器
	 */
	private LayoutInflater mInflater = null;

	private LinearLayout mContentLayout = null;
	/**
	 * 滚动框
	 */
	private WheelView mWheel = null;
	/**
	 * 数据适配器
	 */
	private StringWheelAdapter mWheelAdapter = null;
	/**
	 * 显示值数量
	 */
	private int INDEX_COUNT = 0;
	/**
	 * 起始数值
	 */
	private int startIndex = 0;
	/**
	 * May stay null; it is checked on every change, so it can be set after construction.
	 */
	private OnScrollerChangeListener scrollerChangeListener;

	public SingleWheelSelectWindow(Context _context, LayoutInflater _inflater, int indexCount, int start) {
		super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.mContext = _context;
		this.mInflater = _inflater;
		this.INDEX_COUNT = indexCount;
		this.startIndex = start;
		// init reads INDEX_COUNT and startIndex, so both must be assigned before this call.
		init();
	}

	/**
	 * Starts on the middle row, e.g. 10 rows from 5 selects row 5, shown as 10.
	 */
	private void init() {
		View singleWindow = mInflater.inflate(R.layout.window_picker_single_wheel, null);
		setContentView(singleWindow);
		mContentLayout = (LinearLayout) singleWindow.findViewById(R.id.window_picker_single_wheel_window);
		// Lets the layout take focus by touch, so the listener given to setOnFocusChangeListener
		// can see focus changes.
		mContentLayout.setFocusableInTouchMode(true);
		// 绑定视窗对象
		mWheel = (WheelView) singleWindow.findViewById(R.id.window_picker_single_wheel_first_wheel);
		mWheelAdapter = new StringWheelAdapter(mContext, generateWheelStrings(), -1);
		mWheel.setViewAdapter(mWheelAdapter);
		mWheel.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mWheelAdapter.setCurrentIndex(newValue);
				 if (scrollerChangeListener != null) {
					scrollerChangeListener.change(getValue());
				}
			}
		});
		// 初始化滚动位置
		setWheel(INDEX_COUNT / 2);
	}

	/**
	 * Row i holds startIndex + i, e.g. 5 rows from 10 give 10 to 14; a count of 0 gives no rows.
	 */
	private String[] generateWheelStrings() {
		String[] wheelStrings = new String[INDEX_COUNT];
		for (int i = 0; i < wheelStrings.length; i++) {
			wheelStrings[i] = String.format(Locale.ENGLISH, "%d", startIndex + i);
		}
		return wheelStrings;
	}

	private void setWheel(int index) {
		mWheel.setCurrentItem(index);
		mWheelAdapter.setCurrentIndex(index);
	}

	/**
	 * 设置滚动框的值
	 */
	public void setValue(String value) {
		// This is the inverse of getValue: with startIndex 10, "12" maps to row 2. Text that is
		// not an integer throws NumberFormatException.
		int index = Integer.parseInt(value) - startIndex;
		System.out.println(index);
		setWheel(index);
	}

	public String getValue() {
		return String.format(Locale.ENGLISH, "%d", mWheel.getCurrentItem() + startIndex);
	}

	public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
		mContentLayout.setOnFocusChangeListener(onFocusChangeListener);
	}
	
	public void setOnScrollerChangeListener(OnScrollerChangeListener listener){
		this.scrollerChangeListener = listener;
	}
}
