/*
 * Draws a progress ring. First comes a 330-degree track in roundBackgroundColor with a 30-degree
 * gap at the bottom, then over it an arc in a fixed colour whose sweep is progress as a share of
 * max.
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

public class MPedometerCircularDashboard extends ImageView {

	private int max;
	private int progress;

	private int roundBackgroundColor;

	public MPedometerCircularDashboard(Context context) {
		super(context);
		init();
	}

	public MPedometerCircularDashboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MPedometerCircularDashboard(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

    private void init() {
		setScaleType(ScaleType.FIT_CENTER);
		setRoundBackgroundColor(Color.WHITE);
		setMax(10000);
		setProgress(0);
	}

	public void setMax(int max) {
		this.max = max;

		invalidate();
	}

	public int getMax() {
		return max;
	}

	public void setProgress(int progress) {
		this.progress = progress;

		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * Does not invalidate, so a new colour appears on the next redraw.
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

        int wide = height / 8;
		paint.setStrokeWidth(wide);

        // leng is how much wider than tall the view is; the longer side is inset by half of it so
        // the arc rectangle is square, and every side is also inset by the stroke width.
        int leng = width  - height;

        RectF rectf = null;

        if(leng > 0){
            rectf = new RectF(wide + leng / 2, wide, width - wide - leng / 2, height - wide);
        }else{
            rectf = new RectF(wide, wide - leng / 2, width - wide , height - wide + leng / 2);

        }
        // Starting at 105 degrees clockwise from 3 o'clock, a 330-degree sweep leaves the gap
        // centred straight down at 90.
        canvas.drawArc(rectf, 105, 330, false, paint);
        
        // A max of zero or less is replaced in the field by 1 so the division below is defined.
        if(max <= 0)
        	max = 1;
        
        // Progress 5000 of the default 10000 sweeps 165 degrees; the sweep is held to the range 1
        // to 330, so zero progress still shows a round-capped dot.
        int rotate = (int)((float)progress / max * 330);
        if(rotate > 330)
        	rotate = 330;
        if(rotate < 1)
        	rotate = 1;
        paint.setColor(0xFFA90038);
        canvas.drawArc(rectf, 105, rotate, false, paint);
		
	}

}
