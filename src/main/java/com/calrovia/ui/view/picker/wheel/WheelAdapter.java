package com.calrovia.ui.view.picker.wheel;

/**
 * Numeric Wheel adapter.
 */
public interface WheelAdapter {
	
    /**
     * 返回一个条目
     * @param index the item index
     * @return the item or null
     */
    String getItem(int index);
    
    /**
     * 返回条目数
     * @return the items count
     */
    int getItemsCount();

    /**
     * 返回字符串的最大长度
     * @return the maximum length
     */
    int getMaximumLength();
}
