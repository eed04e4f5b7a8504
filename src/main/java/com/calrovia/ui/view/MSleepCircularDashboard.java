/*
 * Draws a full-circle progress ring: a track in roundBackgroundColor, then an arc in a fixed
 * colour starting at the bottom whose sweep, computed in floats, is progress as a share of max.
 */
package com.calrovia.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MSleepCircularDashboard extends ImageView {

	private float max;
	private float progress;

	private int roundBackgroundColor;

	public MSleepCircularDashboard(Context context) {
		super(context);
		init();
	}

	public MSleepCircularDashboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MSleepCircularDashboard(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

    private void init() {
		setScaleType(ScaleType.FIT_CENTER);
		setRoundBackgroundColor(Color.WHITE);
		setMax(800F);
		setProgress(0);
	}

	public void setMax(float max) {
		this.max = max;

		invalidate();
	}

	public float getMax() {
		return max;
	}

	public void setProgress(float progress) {
		this.progress = progress;

		invalidate();
	}

	public float getProgress() {
		return progress;
	}

	/**
	 * Takes effect on the next redraw; no invalidate is made here.
	 */
	public void setRoundBackgroundColor(int roundBackgroundColor) {
		this.roundBackgroundColor = roundBackgroundColor;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        
		int width = getWidth();
		int height = getHeight();

		Paint paint = new Paint();
        paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(roundBackgroundColor);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);

        // Stroke width is height / 6.5 truncated to an int; for a 130-pixel-high view it is 20.
        int wide = (int) (height / 6.5);
		paint.setStrokeWidth(wide);

        // The longer side is inset by half of leng so the ring's rectangle is square, and all
        // sides are also inset by wide.
        int leng = width  - height;

        RectF rectf = null;

        if(leng > 0){
            rectf = new RectF(wide + leng / 2, wide, width - wide - leng / 2, height - wide);
        }else{
            rectf = new RectF(wide, wide - leng / 2, width - wide , height - wide + leng / 2);

        }
        canvas.drawArc(rectf, 0, 360, false, paint);
        
        // A max of zero or less is stored as 1 so the division below is defined.
        if(max <= 0)
        	max = 1F;
        
        // Progress 400 of the default 800 gives 180 degrees, drawn clockwise from straight down
        // through the left side to the top; the sweep is at most 360 and at least 1, so a dot
        // shows at zero.
        float rotate = progress / max * 360;
        if(rotate > 360)
        	rotate = 360;
        if(rotate <= 1)
        	rotate = 1;
        paint.setColor(0xFFFF9800);
        canvas.drawArc(rectf, 90, rotate, false, paint);
		
	}

}
