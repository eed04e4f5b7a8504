/*
 * Turns a dial image to show and edit an integer goal. setGoal or a finger drag clamps the goal to
 * the range min to max, converts it to an angle, and applies that angle with a zero-length
 * RotateAnimation that stays in place after it ends. One full turn equals circleGoal units, and
 * pointGoal holds the units per degree. onMeasure stores the centre that onTouchEvent measures
 * drag angles from, and a linked TextView, if set, shows the new value.
 */
package com.calrovia.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.airon.airon.R;

public class BraceletGoalView extends ImageView {
	private Bitmap mGoalBitmap;
	private int max;
	private int goal;
	private int step;
	private int min;

	private int circleGoal;

	private RotateAnimation rAnimAntione;

	private TextView goalText;
	private int x, y;
	/**
	 * Units per degree, circleGoal / 360; about 27.78 for the default 10000.
	 */
	private float pointGoal;

	public BraceletGoalView(Context context) {
		super(context);
		init();
	}

	public BraceletGoalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BraceletGoalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setScaleType(ScaleType.FIT_CENTER);
		mGoalBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.calrovia_activity_fuelcircle_bg);
		setMax(1000 * 100);
		setCircleGoal(10000);
		setStep(1);
		setGoal(0);
	}

	public void setMax(int max) {
		this.max = max;
		if (this.goal > max)
			this.goal = max;
		invalidate();
	}

	public int getMax() {
		return max;
	}

	public void setMin(int min) {
		this.min = min;
		if (min > goal)
			goal = min;
		invalidate();
	}

	public int getMin() {
		return min;
	}

	public void setStep(int step) {
		this.step = step;
		invalidate();
	}

	public int getStep() {
		return step;
	}

	public void setGoal(int goal) {
		if (min > goal)
			goal = min;
		if (goal > max)
			goal = max;
		this.goal = goal;
		
		// Goal 0 sits at 180 degrees; goal 2500 with circleGoal 10000 gives 2500*360/10000 + 180 =
		// 270.
		int rotate = (goal * 360 / circleGoal + 180) % 360;
		
		invalidate();

		// Zero duration with setFillAfter makes a jump: the view stays turned to rotate about its
		// centre until the next animation replaces it.
		rAnimAntione = new RotateAnimation(rotate - 3, rotate,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rAnimAntione.setFillAfter(true);
		rAnimAntione.setInterpolator(new LinearInterpolator());
		rAnimAntione.setDuration(0);
		BraceletGoalView.this.startAnimation(rAnimAntione);
		if (goalText != null)
			goalText.setText(goal + "");
	}

	public int getGoal() {
		// Rounds down to a multiple of step, e.g. 2550 with step 100 returns 2500; step must be
		// non-zero.
		return goal - (goal % step);
	}

	public void setCircleGoal(int circleGoal) {
		this.circleGoal = circleGoal;
		pointGoal = circleGoal / 360.0f;
		this.invalidate();
	}

	public int circleGoal() {
		return circleGoal;
	}

	public void setGoalText(TextView t) {
		goalText = t;
		invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix m = new Matrix();
		m.preRotate(180);
		Bitmap bitmap = Bitmap.createBitmap(mGoalBitmap, 0, 0,
				mGoalBitmap.getWidth(), mGoalBitmap.getHeight(), m, true);
		canvas.drawBitmap(bitmap,
				(getWidth() - bitmap.getWidth()) / 2,
				(getHeight() - bitmap.getHeight()) / 2, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//初始中心点
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		x = getMeasuredWidth() / 2 ;
		y = getMeasuredHeight() / 2 ;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed so the view keeps receiving a gesture's move events; only
		// ACTION_MOVE changes the goal.
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			//以中心点为原点计算偏移
			float _x = event.getX() - x;
			float _y = y - event.getY();
			int rotate = 0;
			double oblique = Math.sqrt(_x * _x + _y * _y);

			if (oblique == 0) {
				break;
			}

			// Angle clockwise from straight up, 0 to 360, built per quadrant as 0, 90, 180 or 270
			// plus an arcsine; a touch right of centre with _y of 0 gives 90.
			if (_x > 0) {
				if (_y > 0) {
					rotate = (int) Math.toDegrees(Math.asin(_x / oblique));
				} else {
					rotate = (int) (90 + Math.toDegrees(Math
							.asin(Math.abs(_y) / oblique)));
				}
			} else {
				if (_y > 0) {
					rotate = (int) (270 + Math.toDegrees(Math.asin(Math
							.abs(_y) / oblique)));
				} else {
					rotate = (int) (180 + Math.toDegrees(Math.asin(Math
							.abs(_x) / oblique)));
				}
			}

			setGoalAnimAntion(rotate);

			break;
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			break;
		}
		return true;
	}
	
	private void setGoalAnimAntion(int rotate) {
		
		if (rotate < 0)
			return;
		if (rotate > 360) {
			rotate = rotate % 360;
		}
		// Current dial angle derived from goal, using setGoal's 180 offset; goal 0 gives 180.
		int oldRotate = (int) (180 + ((goal % circleGoal) / pointGoal));

		if (rotate == oldRotate) {
			return;
		}

		// Goal moves by the angle difference times pointGoal, and a difference over 180 is treated
		// as crossing the wrap point and measured the other way round. From goal 0, a touch at 270
		// adds 90 * 27.78 for 2500, while a touch at 90 subtracts and is clamped to min.
		if (rotate > oldRotate) {
			if (rotate - oldRotate <= 180) {
				goal = (int) (goal + (rotate - oldRotate) * pointGoal);
			} else {
				goal = (int) (goal - (oldRotate - rotate + 360) * pointGoal);
			}
		} else if (rotate < oldRotate) {
			if (oldRotate - rotate >= 180) {
				goal = (int) (goal + (rotate - oldRotate + 360) * pointGoal);
			} else {
				goal = (int) (goal - (oldRotate - rotate) * pointGoal);
			}
		}
		// At a bound the angle is recomputed from that bound, so the dial stops there.
		if (goal >= max) {
			goal = max;
			rotate = (int) (180 + ((max % circleGoal) / pointGoal));
		}
		if(goal <= min){
			goal = min;
			rotate = (int) (180 + ((min % circleGoal) / pointGoal));
		}

		rAnimAntione = new RotateAnimation(rotate - 3, rotate,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rAnimAntione.setFillAfter(true);
		rAnimAntione.setInterpolator(new LinearInterpolator());
		rAnimAntione.setDuration(0);
		BraceletGoalView.this.startAnimation(rAnimAntione);
		if (goalText != null)
			goalText.setText(goal - (goal % step) + "");

	}

}
