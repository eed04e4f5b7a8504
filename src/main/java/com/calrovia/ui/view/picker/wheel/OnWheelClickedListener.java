package com.calrovia.ui.view.picker.wheel;

/**
 * 滚轮形点击项目的事件接口
 */
public interface OnWheelClickedListener {
    
	/**
     * 条目点击时调用
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
