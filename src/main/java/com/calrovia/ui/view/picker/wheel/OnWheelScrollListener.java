package com.calrovia.ui.view.picker.wheel;

/**
 * 滚动监听器接口
 * <p>The onScrollingStarted() method is called when wheel starts scrolling.</p>
 * <p>The onScrollingFinished() method is called when scrolling finishes.</p>
 */
public interface OnWheelScrollListener {
    
	/**
     * 表示滚动已经开始
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 表示滚轮滚动已完成
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
