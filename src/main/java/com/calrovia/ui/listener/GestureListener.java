/*
 * Turns horizontal finger movement into LEFT_SLIDING or RIGHT_SLIDING calls to scrollHorizontal,
 * whose body is empty here, so a subclass supplies the reaction. Movement reaches it in two ways:
 * raw touch events through onTouch, and flings through onFling when it is attached to a
 * GestureDetector. Both use the same 110-pixel threshold. downX and upX carry the finger position
 * between touch events.
 */
package com.calrovia.ui.listener;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

//触摸事件监听器对象
public class GestureListener implements  View.OnTouchListener, GestureDetector.OnGestureListener {

	//向左滑动
	public static final int LEFT_SLIDING = 1;
	//向右滑动
	public static final int RIGHT_SLIDING = 2;

	//滑动的最小距离
	private int FLING_MIN_DISTANCE = 110;

	// 手指按下时的X位置
	private float downX;

	// 手指抬起时的X位置
	private float upX;

	// 滚动到水平,用来监听滑动
	public void scrollHorizontal(int slidingDirection){

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// e.g. a fling from x = 300 to x = 150 covers 150 px, more than 110, so it reports a left
		// slide.
		if(e1.getX() - e2.getX() > FLING_MIN_DISTANCE){
			// 向左滑动
			scrollHorizontal(LEFT_SLIDING);
		}else if(e2.getX() - e1.getX() > FLING_MIN_DISTANCE){
			// 向右滑动
			scrollHorizontal(RIGHT_SLIDING);
		}
		// Returns false, so the fling is never reported as consumed.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			v.setPressed(true);
			downX = event.getX();
			upX = event.getX();
			break;

		case MotionEvent.ACTION_MOVE:
			upX = event.getX();
			// After a slide fires, downX moves to the current x, so each further 110 px of drag
			// fires again; e.g. 400 to 280 fires LEFT and 280 becomes the new start.
			if(downX - upX > FLING_MIN_DISTANCE){
				// 向左滑动
				scrollHorizontal(LEFT_SLIDING);
				// 理论上走到这一步，已经滑过一页了
				downX = upX;
			}else if(upX - downX > FLING_MIN_DISTANCE){
				// 向右滑动
				scrollHorizontal(RIGHT_SLIDING);
				// 理论上走到这一步，已经滑过一页了
				downX = upX;
			}
			break;

		case MotionEvent.ACTION_UP:
			v.setPressed(false);
			upX = event.getX();
			// Compares against the last baseline set during the move, so only distance beyond the
			// last fired slide counts here.
			if (downX - upX > FLING_MIN_DISTANCE) {
				// 向左滑动
				scrollHorizontal(LEFT_SLIDING);
			} else if (upX - downX > FLING_MIN_DISTANCE) {
				// 向右滑动
				scrollHorizontal(RIGHT_SLIDING);
			}
			// Returning false on release lets the view handle the up event itself; the other
			// actions return true.
			return false;

		case MotionEvent.ACTION_CANCEL:
			break;
		}

		return true;
	}

}
