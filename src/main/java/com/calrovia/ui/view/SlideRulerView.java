/*
 * Draws a horizontal ruler whose width grows with its maximum value. initRuler stores the range,
 * tick spacing and colored sections, widens the layout and requests a redraw. onDraw then paints,
 * in order, the background, the section color blocks and the ticks.
 */
package com.calrovia.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 可滑动的刻度尺
 */
public class SlideRulerView extends View {

	/**
	 * Set only by initRuler; until then onDraw draws nothing beyond the base View.
	 */
	private boolean isEnable = false;
	
	/**
	 * 刻度尺背景颜色
	 */
	private int mBackgroundColor = 0xFFFFFFFF;

	private int mHeight = 0;

	/**
	 * 最大值
	 */
	private float mMaxNumber = 300f;

	private Rect mRect = new Rect();

	/**
	 * 刻度总数
	 */
	private float mScale = mMaxNumber * 5;

	/**
	 * 相邻刻度间距
	 */
	private int mScaleSpace = 20;

	/**
	 * 各段刻度尺的颜色
	 */
	private int[] mSectionColors = null;
	/**
	 * 各分区的结束值
	 */
	private double[] mSections = null;

	private float mWidth = 0f;


	public SlideRulerView(Context context) {
		super(context);
	}

	public SlideRulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideRulerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void drawColorBlock(Canvas canvas, int color, int leftTopX, int rightBottomX, int rightBottomY) {
		Paint paint = new Paint();
		paint.setColor(color);
		canvas.drawRect(leftTopX, 0, rightBottomX, rightBottomY, paint);
	}

	private void drawScale(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.argb(0x63, 0x00, 0x00, 0x00));
		paint.setStrokeWidth(3);
		Paint paint1 = new Paint();
		paint1.setColor(Color.argb(0x2c, 0x00, 0x00, 0x00));
		paint1.setStrokeWidth(3);


		Paint paint2 = new Paint();
		paint2.setColor(Color.WHITE);
		paint2.setTextSize(24);
		paint2.setTextAlign(Paint.Align.CENTER);

		// Ticks sit at x = j * mScaleSpace for j = 1 to mScale + 1, so five ticks make one unit;
		// at spacing 20, j = 5 lands at x = 100 with the darker 15-pixel tick and label 1, while j
		// = 6 gets a lighter 12-pixel tick.
		for (int i = 0; mScale >= i; i++) {
			int j = i + 1;
			if (j % 5 == 0) {
				canvas.drawLine(j * mScaleSpace, 0, j * mScaleSpace, 15, paint);
				canvas.drawText(String.valueOf(j / 5), j * mScaleSpace, 40, paint2);
			} else {
				canvas.drawLine(j * mScaleSpace, 0, j * mScaleSpace, 12, paint1);
			}
		}
	}

	private void init(float maxNumber, int scaleSpace, double[] sections, int[] sectionColor, int backgroundColor) {
		mMaxNumber = maxNumber;
		mScaleSpace = scaleSpace;
		mSections = sections;
		mSectionColors = sectionColor;
		mBackgroundColor = backgroundColor;
		// Thirty units are added past the maximum, so maxNumber 300 gives 1650 ticks and, at
		// spacing 20, a width of 33000 pixels.
		mScale = (mMaxNumber + 30) * 5;
		mWidth = mScale * mScaleSpace;
		initWidth();
	}

	private void initWidth() {
		ViewGroup.LayoutParams params = this.getLayoutParams();
		if (params != null) {
			params.width = (int) mWidth + 1;
			this.setLayoutParams(params);
		}
	}

	public void initRuler(float maxNumber, int scaleSpace, double[] sections, int[] sectionColor, int backgroundColor) {
		isEnable = true;
		init(maxNumber, scaleSpace, sections, sectionColor, backgroundColor);
		this.postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(!isEnable){
			//参数尚未初始化
			return;
		}
		canvas.getClipBounds(mRect);
		mHeight = mRect.height();
		// 背景颜色
		canvas.drawColor(mBackgroundColor);
		// Missing or mismatched section arrays stop drawing after the background, so no ticks
		// appear either.
		if (mSections == null || mSectionColors == null || mSections.length != mSectionColors.length) {
			//未初始化完成
			return;
		}
		int previous = 0;
		for (int i = 0; i < mSections.length; i++) {
			int next = previous;
			// A section end value maps to pixels as value * 5 * mScaleSpace, the same scale as the
			// ticks; ends {60, 120} at spacing 20 give blocks from 0 to 6000 and from 6000 to
			// 12000.
			previous = (int) (mSections[i] * 5 * mScaleSpace);
			drawColorBlock(canvas, mSectionColors[i], next, previous, mHeight);
		}
		// 画刻度
		drawScale(canvas);
	}
}
