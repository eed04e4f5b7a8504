package com.calrovia.ui.view.picker.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter 接口
 */
public interface WheelViewAdapter {
    
    /**
     * Interface fields are implicitly public static final, so this is a shared constant -1, not
     * per-adapter state; each adapter reports its own position through getCurrentIndex().
     */
    int currentIndex=-1;

    /**
     * 获取视图适配器中的条目数
     * @return the count of wheel items
     */
    int getItemsCount();
    
    /**
     * To item's value
     * @param index the item index
     * @return the wheel item value or null
     */
    CharSequence getItemValue(int index);
    
    /**
     * 将wheel项目显示到控件上
     * @param index the item index
     * @param cachedView the wheel view
     * @param parent the parent
     * @param viewType item view type
     * @return the item view
     */
    View getItem(int index, View cachedView, ViewGroup parent, int viewType);
    
    /**
     * 将一个空的wheel项目显示到控件上
     * @param convertView the wheel view
     * @param parent the parent
     * @return the item view
     */
    View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * 注册dataSetObserver
     * @param observer the {@link DataSetObserver}
     */
	void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * 注销dataSetObserver
	 * @param observer the {@link DataSetObserver}
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
	
	/**
     * 返回当前index
     */
    int getCurrentIndex();
}
