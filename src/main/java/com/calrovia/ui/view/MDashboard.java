/*
 * Draws a half-circle gauge of coloured bands with a needle bitmap pointing along it. setType
 * stores a mode and two numbers. getRotate runs on every draw and from getLevel; it picks the band
 * colours and boundary angles for the mode and maps the numbers to a needle angle from 0 (left
 * end) to 180 (right end). It also records which band the value fell in as level. onDraw then
 * paints the bands and turns and places the needle at that angle.
 */
package com.calrovia.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.airon.airon.R;

public class MDashboard extends ImageView {

	public static final int EUROPEAN_WIGHT = 1;
	public static final int EUROPEAN_BLOOD_PRESSURE = 2;
	public static final int EUROPEAN_FAT_RATE_PRESSURE = 3;

	/**
	 * Band boundaries in degrees along the half circle; each angles array has one more entry than
	 * its colours array, so band i spans angles[i] to angles[i+1].
	 */
	private float[] WIGHT_ANGLES = { 0.0f, 25.0f, 128.0f, 154.0f, 180.0f };
	private int[] WIGHT_COLORS = { 0xFF3D94E1, 0xFF96DC00, 0xFFFECC2F,
			0xFFEE7175 };

	private float[] BLOOD_PRESSURE_ANGLES = { 0f, 31f, 95f, 116f, 137f, 158f,
			180.0f };
	private int[] BLOOD_PRESSURE_COLORS = { 0xFF7AADD8, 0xFFABD16E, 0xFF7FAF1D,
			0xFFF5878A, 0xFFEE6366, 0xFFF34547 };

	private float[] FAT_RATE_ANGLES = { 0.0f, 25.0f, 128.0f, 154.0f, 180.0f };
	private int[] FAT_RATE_COLORS = { 0xFF3D94E1, 0xFF96DC00, 0xFFFECC2F,
			0xFFEE7175 };

	private float[] angles;
	private int[] colors;

	private int type;
	private double number1;
	private double number2;

	/**
	 * Starts at -1 until getRotate assigns it; a mode or fat-rate selector that matches no case
	 * leaves it as it was.
	 */
	private int level = -1;

	private Bitmap mPointerBitmap;

	public MDashboard(Context context) {
		super(context);
		init();
	}

	public MDashboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MDashboard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setScaleType(ScaleType.FIT_CENTER);
		setType(EUROPEAN_WIGHT, 0, 178);
		setPointerDrawableId(R.drawable.calrovia_home_needle);
	}

	public void setType(int type, double number1, double number2) {
		this.type = type;
		this.number1 = number1;
		this.number2 = number2;
		invalidate();
	}

	public void setPointerDrawableId(int drawableId) {
		mPointerBitmap = BitmapFactory.decodeResource(getResources(),
				drawableId);
		invalidate();
	}
	
	public int getLevel(){
		// getRotate is called here only for its side effect of updating level.
		getRotate();
		return level;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int rotate = getRotate();

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		// Stroke width is a seventh of the height. For a 700x350 view, wide is 50 and leng is 0,
		// so the else branch gives the rectangle (50,25)-(650,625), a 600-pixel square centred at
		// (350,325) whose upper half fills the view.
		float wide = height / 7;
		paint.setStrokeWidth(wide);
		float leng = height * 2 - width;
		RectF rectf = null;

		if (leng > 0) {
			rectf = new RectF(wide, (leng + wide) / (float) 2, width - wide,
					(height * 4 - leng - wide * 3) / (float) 2);

		} else {
			rectf = new RectF(wide - leng / (float) 2, wide / (float) 2, width
					- wide + leng / (float) 2, (height * 4 - wide * 3)
					/ (float) 2);
		}
		// Android arc angles run clockwise from 3 o'clock, so 180 + angles[i] starts at the left
		// and moves over the top; the extra 0.3 degrees overlaps each band into the next.
		for (int i = 0; i < colors.length; i++) {
			paint.setColor(colors[i]);
			canvas.drawArc(rectf, 180 + angles[i], 0.3f + (angles[i + 1] - angles[i]), false, paint);
		}
		if (rotate > 179)
			rotate = 179;
		if (rotate < 1) {
			rotate = 1;
		}

		Matrix m = new Matrix();
		m.preRotate(rotate);
		Bitmap bitmap = Bitmap.createBitmap(mPointerBitmap, 0, 0,
				mPointerBitmap.getWidth(), mPointerBitmap.getHeight(), m, true);
		// The needle starts centred horizontally near the bottom. It is then moved out from the
		// centre by the ring radius minus 0.7 of the stroke width along the needle angle: at 0 it
		// moves left, at 90 straight up.
		float dx = (width - bitmap.getWidth()) / 2;
		float dy = height - (bitmap.getHeight() + wide) / (float) 2;
		dy -= Math.sin(rotate * Math.PI / 180)
				* (rectf.height() / (float) 2 - wide * 0.7);
		dx -= Math.cos(rotate * Math.PI / 180)
				* (rectf.height() / (float) 2 - wide * 0.7);
		canvas.drawBitmap(bitmap, dx, dy, null);
	}

	private int getRotate() {
		double BMI = 0;
		switch (type) {
		case EUROPEAN_WIGHT:
			colors = WIGHT_COLORS;
			angles = WIGHT_ANGLES;
			// number2 is raised, and written back to the field, to at least 0.3 so the division
			// below is never by zero.
			if (number2 < 0.3)
				number2 = 0.3;
			// number1 divided by the square of number2/100, the body-mass-index formula with
			// number2 in centimetres. Inputs of 70 and 175 give 22.86, which is level 1 at
			// (22.86-18.5)/6.4 * (128-25) + 25, so 95 degrees.
			BMI = (number1 / (number2 / 100.0)) / (number2 / 100.0);
			if (BMI <= 0) {
				level = 0;
				return 0;
			}
			// Each band maps its value range linearly onto its angle span; values above 34.9 pin
			// the needle at 179.
			if (BMI <= 18.5) {
				level = 0;
				return (int) (BMI / 18.5 * angles[1]);
			}
			if (BMI <= 24.9) {
				level = 1;
				return (int) (((BMI - 18.5) / 6.4) * (angles[2] - angles[1])
						+ angles[1]);
			}
			if (BMI <= 29.9) {
				level = 2;
				return (int) (((BMI - 24.9) / 5.0) * (angles[3] - angles[2])
						+ angles[2]);
			}
			if (BMI <= 34.9) {
				level = 3;
				return (int) (((BMI - 29.9) / 5.0) * (angles[4] - angles[3])
						+ angles[3]);
			}
			level = 3;
			return 179;
		// Diastolic bands (number2) are checked first, and within each a higher systolic (number1)
		// raises the level. For 120 over 80, the number2 < 85, number1 < 130 case gives level 1 at
		// (80-60)/25 * (95-31) + 31, so 82 degrees.
		case EUROPEAN_BLOOD_PRESSURE:
			colors = BLOOD_PRESSURE_COLORS;
			angles = BLOOD_PRESSURE_ANGLES;
			// 收缩压number1
			// 舒张压number2
			if (number1 < 50 || number2 < 35) {
				level = 0;
				return 0;
			}
			// 低血压
			if (number2 < 60) {
				if (number1 < 130) {
					level = 0;
					return (int) (((number2 - 35) / 25) * angles[1]);
				}
				if (number1 < 140) {
					level = 2;
					return (int) (((number1 - 130) / 10)
							* (angles[3] - angles[2]) + angles[2]);
				}
				if (number1 < 160) {
					level = 3;
					return (int) (((number1 - 140) / 60)
							* (angles[6] - angles[3]) + angles[3]);

				}
				if (number1 < 180) {
					level = 4;
					return (int) (((number1 - 140) / 60)
							* (angles[6] - angles[3]) + angles[3]);

				}
				level = 5;
				return (int) (((number1 - 140) / 60) * (angles[6] - angles[3])
						+ angles[3]);
			}
			// 正常血压
			if (number2 < 85) {
				if (number1 < 90) {
					level = 1;
					return (int) (((number1 - 50) / 40)
							* (angles[2] - angles[1]) + angles[1]);
				}
				if (number1 < 130) {
					level = 1;
					return (int) (((number2 - 60) / 25)
							* (angles[2] - angles[1]) + angles[1]);
				}
				if (number1 < 140) {
					level = 2;
					return (int) (((number1 - 130) / 10)
							* (angles[3] - angles[2]) + angles[2]);
				}
				if (number1 < 160) {
					level = 3;
					return (int) (((number1 - 140) / 60)
							* (angles[6] - angles[3]) + angles[3]);

				}
				if (number1 < 180) {
					level = 4;
					return (int) (((number1 - 140) / 60)
							* (angles[6] - angles[3]) + angles[3]);

				}
				level = 5;
				return (int) (((number1 - 140) / 60) * (angles[6] - angles[3])
						+ angles[3]);
			}
			// 临界高血压
			if (number2 < 90) {
				if (number1 < 140) {
					level = 2;
					return (int) (((number2 - 85) / 5) * (angles[3] - angles[2])
							+ angles[2]);
				}
				if (number1 < 160) {
					level = 3;
					return (int) (((number1 - 140) / 60)
							* (angles[6] - angles[3]) + angles[3]);

				}
				if (number1 < 180) {
					level = 4;
					return (int) (((number1 - 140) / 60)
							* (angles[6] - angles[3]) + angles[3]);

				}
				level = 5;
				return (int) (((number1 - 140) / 60) * (angles[6] - angles[3])
						+ angles[3]);
			}
			if (number2 < 100) {
				if (number1 < 160) {
					level = 3;
					return (int) (((number2 - 90) / 10) * (angles[4] - angles[3])
							+ angles[3]);
				}
				if (number1 < 180) {
					level = 4;
					return (int) (((number1 - 160) / 40)
							* (angles[6] - angles[4]) + angles[4]);

				}
				level = 5;
				return (int) (((number1 - 160) / 40) * (angles[6] - angles[4])
						+ angles[4]);

			}
			if (number2 < 110) {
				if (number1 < 180) {
					level = 4;
					return (int) (((number2 - 100) / 10)
							* (angles[5] - angles[4]) + angles[4]);
				}
				level = 5;
				return (int) (((number1 - 180) / 20) * (angles[6] - angles[5])
						+ angles[5]);
			}
			if (number2 < 120) {
				level = 5;

				if (number1 < 200) {
					return (int) (((number2 - 110) / 10)
							* (angles[6] - angles[5]) + angles[5]);
				}
				return 179;
			}
			level = 5;
			return 179;
		// number2 selects one of two threshold sets, 1 or 2; any other value breaks out, returns 0
		// and leaves level unchanged. A rate of 15 with number2 of 1 gives level 1 at (15-10)/10 *
		// (128-25) + 25, so 76 degrees.
		case EUROPEAN_FAT_RATE_PRESSURE:
			colors = FAT_RATE_COLORS;
			angles = FAT_RATE_ANGLES;
			//男
			//number1：脂肪率
			if (number2 == 1) {
				if (number1 <= 0) {
					level = 0;
					return 0;
				}
				if (number1 <= 10) {
					level = 0;
					return (int) (number1 / 10.0 * angles[1]);
				}
				if (number1 <= 20) {
					level = 1;
					return (int) (((number1 - 10.0) / 10.0)
							* (angles[2] - angles[1]) + angles[1]);
				}
				if (number1 <= 25.0) {
					level = 2;
					return (int) (((number1 - 20.0) / 5.0)
							* (angles[3] - angles[2]) + angles[2]);
				}
				if (number1 <= 30.0) {
					level = 3;
					return (int) (((number1 - 25.0) / 5.0)
							* (angles[4] - angles[3]) + angles[3]);
				}
				level = 3;
				return 179;
			}
			//女
			//number1：脂肪率
			if (number2 == 2) {
				// The set for number2 of 2 starts at 8, so rates up to 8 give angle 0.
				if (number1 <= 8) {
					level = 0;
					return 0;
				}
				if (number1 <= 18) {
					level = 0;
					return (int) ((number1 - 8.0) / 10.0 * angles[1]);
				}
				if (number1 <= 28) {
					level = 1;
					return (int) (((number1 - 18.0) / 10) * (angles[2] - angles[1])
							+ angles[1]);
				}
				if (number1 <= 30.0) {
					level = 2;
					return (int) (((number1 - 28.0) / 2.0) * (angles[3] - angles[2])
							+ angles[2]);
				}
				if (number1 <= 32.0) {
					level = 3;
					return (int) (((number1 - 30.0) / 2.0) * (angles[4] - angles[3])
							+ angles[3]);
				}
				level = 3;
				return 179;
			}
			break;
		default:
			break;
		}
		// Reached for an unknown type or fat-rate selector; colors and angles are only replaced in
		// the cases above.
		return 0;
	}
}
