/*
 * Edits a weight goal: a value set on a horizontally scrolling ruler or with plus/minus buttons,
 * an end date from a date picker, and an on/off switch. The starting value arrives in kg through
 * the extras written by newInstance and is converted to lb when the unit is lb. The conversion
 * factor then scales the color sections and the scroll limits. The scroll position maps to the
 * value at 100 scroll units per weight unit, measured at the centre of the view, and updateView
 * keeps the value, text color and figure image in step. Saving posts a WeightGoalEvent and closes
 * the screen.
 */
package com.calrovia.ui.activity.datadisplay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.platform.tools.TimeTool;
import com.calrovia.platform.tools.UnitConversionUtil;
import com.calrovia.ui.activity.custom.BaseActivity;
import com.calrovia.ui.event.WeightGoalEvent;
import com.calrovia.ui.view.SlideRulerView;
import com.calrovia.ui.view.picker.DateSelectWindow;
import com.calrovia.ui.view.picker.OnScrollerChangeListener;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.Locale;

/**
 * 
 * 
 * @ClassName: WeightGoalActivity
 * @Description: 体重目标分段
 */
public class WeightGoalActivity extends BaseActivity {
	private TextView tvTitle, tvGoalUnit, tvGoalDate, currentGoal;
	private ImageButton btnBarRight, btn_openGoal, btn_addWeight, btn_minusWeight;
	private RelativeLayout weightGoalView, weightGoalDateView;// goal
	private ImageView goalImage;
	private HorizontalScrollView horizontalScrollView;

	// 目标日期
	public static final String PARAM_DATE = "goal_date";
	// 当前单位
	public static final String PARAM_UNIT = "weight_unit";
	// 设定目标值
	public static final String PARAM_GOAL = "weight_goal";
	// 是否开启目标
	public static final String PARAM_ISOPEN = "is_open";
	// 当前用户性别
	public static final String PARAM_SEX = "member_sex";

	// 体重目标开启时间
	private Date goalDate;
	// 体重当前值
	private float goalValue;
	// 体重当前单位
	private String goalUnit;
	// 体重目标是否开启
	private boolean isOpenGoal;

	private int sex;

	private SlideRulerView slideRuler;

	private static Handler handler = new Handler();

	// 0.3-40 是一个颜色段
	// 40-90 第二段
	// 90-180 第三段
	// 180-350 第四段
	// 超过300以上不让设置
	double sections[] = new double[] { 40, 90, 180, 350 };
	/**
	 * Stays 1 for kg and becomes 2.2046 for lb in onCreate. It scales sections, both limits and
	 * the image level.
	 */
	double conversion = 1;
	// 此处根据单位判断上下限
	int higherLimit;
	int lowerLimit;

	/**
	 * Holds one color per entry of sections, used both for the ruler bands and for the goal text.
	 */
	int[] backgroundColors = new int[] { // ruler段落颜色.
			Color.parseColor("#5d9ff8"), // blue 蓝色
			Color.parseColor("#84f14e"), // green 绿色
			Color.parseColor("#f8895d"), // orange 橙色
			Color.RED // red 红色
	};

	/**
	 * 创建体重目标Intent
	 * 
	 * @param context
	 * @param goalUnit
	 *            当前单位
	 * @param goalValue
	 * 
	 * @param goalDate
	 * @param sex
	 *            性别
	 * @return
	 */
	public static Intent newInstance(Context context, String goalUnit, float goalValue, Date goalDate, int sex,
			boolean isOpenGoal) {
		Intent intent = new Intent(context, WeightGoalActivity.class);
		intent.putExtra(PARAM_UNIT, goalUnit);
		intent.putExtra(PARAM_GOAL, goalValue);
		intent.putExtra(PARAM_ISOPEN, isOpenGoal);
		intent.putExtra(PARAM_SEX, sex);
		intent.putExtra(PARAM_DATE, goalDate);
		return intent;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing or zero goal falls back to 50, and a missing or empty unit to kg.
		goalValue = intent.getFloatExtra(PARAM_GOAL, 50f);
		isOpenGoal = intent.getBooleanExtra(PARAM_ISOPEN, false);
		sex = intent.getIntExtra(PARAM_SEX, 1);
		// May be null. showGoalView then uses the current date.
		goalDate = (Date) intent.getSerializableExtra(PARAM_DATE);
		goalUnit = intent.getStringExtra(PARAM_UNIT);
		if (goalUnit == null || "".equals(goalUnit)) {
			goalUnit = "kg";
		}
		if (goalValue == 0) {
			goalValue = 50f;
		}
		// 处理当前数值
		if ("lb".equalsIgnoreCase(goalUnit)) {
			// The incoming value is in kg. For lb it is converted with UnitConversionUtil and
			// rounded to one decimal.
			goalValue = Float.parseFloat(String.format(Locale.ENGLISH, "%.1f", UnitConversionUtil.translateUnit("kg",
					goalUnit, goalValue)));
			conversion = 2.2046;
		}
		sections = new double[] { 40 * conversion, 90 * conversion, 180 * conversion, 350 * conversion };
		// Both limits are scroll positions scaled by 100 per unit. higherLimit belongs to the
		// smallest allowed value and lowerLimit to the largest. For kg they are 3000 and 30000,
		// which updateView turns into 30.0 to 300.0 kg. For lb they are (int)661.38 × 10 = 6610
		// and 66130, giving 66.1 to 661.3 lb.
		higherLimit = (int) (300 * conversion) * 10;
		lowerLimit = (int) (3000 * conversion) * 10;
		initView();
	}

	@Override
	protected boolean setActionBar() {
		return true;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_weight_goal;
	}

	private void initParam() {
		changeGoalButton();
	}

	private void initView() {
		findViewById(R.id.bt_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		btnBarRight = (ImageButton) findViewById(R.id.bt_right);
		tvTitle = (TextView) findViewById(R.id.tv_center);
		tvTitle.setText(R.string.text_weight_goal);
		btnBarRight.setBackgroundResource(R.drawable.selector_save);
		btnBarRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveData();
			}
		});
		// 初始化控件
		weightGoalView = (RelativeLayout) findViewById(R.id.weight_target_rlt);
		weightGoalDateView = (RelativeLayout) findViewById(R.id.bottom_data_rl);
		currentGoal = (TextView) findViewById(R.id.weight_goal_tv);
		tvGoalUnit = (TextView) findViewById(R.id.cur_goal_unit);
		setGoalValueTextColor();
		tvGoalDate = (TextView) findViewById(R.id.weight_goal_date_btn);
		tvGoalDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateSelectWindow dateWin = new DateSelectWindow(WeightGoalActivity.this, LayoutInflater.from(WeightGoalActivity.this),
						101, false);
				dateWin.setValue(TimeTool.DateToString(goalDate, TimeTool.TIME_TYPE_YMD, WeightGoalActivity.this));
				dateWin.setOutsideTouchable(true);
				dateWin.setBackgroundDrawable(new PaintDrawable(0xffffff));
				dateWin.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				dateWin.setOnScrollerChangeListener(new OnScrollerChangeListener() {
					@Override
					public void change(String values) {
						tvGoalDate.setText(values);
						
						// The picked date replaces goalDate at once, before any save.
						goalDate = TimeTool.StringToDate(values, TimeTool.TIME_TYPE_YMD, WeightGoalActivity.this);
					}
				});
			}
		});
		goalImage = (ImageView) findViewById(R.id.weight_goal_iv);
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScroll);
		horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 离开的时候,自动校正
					handler.post(new Runnable() {
						private int lastX = -1;
						private int offset = Math.round(horizontalScrollView.getWidth() / 20.0f) * 10;

						@Override
						public void run() {
							if (lastX != horizontalScrollView.getScrollX() || lastX < (higherLimit - offset)
									|| lastX > lowerLimit - offset) {
								handler.postDelayed(this, 50);
								lastX = horizontalScrollView.getScrollX();
							}
							int scrollX = (lastX / 10) * 10;
							updateView(scrollX);
						}
					});
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// 滑动的过程中就自动改变
					int scrollX = (horizontalScrollView.getScrollX() / 10) * 10;
					updateView(scrollX);
				}
				// Returning false lets the scroll view handle the gesture itself.
				return false;
			}

		});
		// 创建滑尺刻度
		slideRuler = new SlideRulerView(this);
		((LinearLayout) findViewById(R.id.horizontalScrollLinearLayout)).addView(slideRuler);
		// The ruler is drawn up to the last section bound, 350 kg or about 771.6 lb after scaling,
		// which goes past the upper limit enforced in updateView.
		slideRuler.initRuler((float) sections[sections.length - 1], 20, sections, backgroundColors, 0xFFFF0000);
		btn_openGoal = (ImageButton) findViewById(R.id.weight_goal_target_btn);
		btn_openGoal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isOpenGoal = !isOpenGoal;
				changeGoalButton();
			}
		});

		// 增加weight按钮设计思想 :
		// 获取到horizontalScrollView的滚动结果 ,在此基础上加减100.
		// 立刻刷新一次当前目标值 , 立刻刷新panel
		btn_addWeight = (ImageButton) findViewById(R.id.weight_goal_jia);
		btn_addWeight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adding 100 scroll units raises the value by 1.0 in the current unit. updateView
				// clamps any result outside the limits.
				int scrollX = (horizontalScrollView.getScrollX() / 10) * 10 + 100;
				horizontalScrollView.scrollTo(scrollX, 0);
				updateView(scrollX);
			}
		});

		btn_minusWeight = (ImageButton) findViewById(R.id.weight_goal_jian);
		btn_minusWeight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取到horizontalScrollView的滚动结果 ,在此基础上,-100.
				int scrollX = (horizontalScrollView.getScrollX() / 10) * 10 - 100;
				horizontalScrollView.scrollTo(scrollX, 0);
				updateView(scrollX);
			}
		});
		// Applies the switch state only after every view is found, because showGoalView uses them.
		initParam();
	}

	private void setGoalValueTextColor() {
		// Picks the color of the first section whose bound exceeds the value. For example, 50 kg
		// is under 90 and turns green. A value at or above the last bound keeps its previous
		// color.
		for (int i = 0; i < sections.length; i++) {
			if (goalValue < sections[i]) {
				currentGoal.setTextColor(backgroundColors[i]);
				break;
			}
		}
	}

	private void updateView(int scrollX) {
		// The offset is half the view width rounded to a multiple of 10; a width of 1080 gives 54
		// × 10 = 540. scrollX + offset is therefore the ruler position under the centre of the
		// view.
		int offset = Math.round(horizontalScrollView.getWidth() / 20.0f) * 10;
		// 超过相应范围,强制跳回去()
		if (scrollX < (higherLimit - offset)) {
			scrollX = higherLimit - offset;
			horizontalScrollView.scrollTo(scrollX, 0);
		} else if (scrollX > lowerLimit - offset) {
			scrollX = lowerLimit - offset;
			horizontalScrollView.scrollTo(scrollX, 0);
		}
		// 根据滚动长度来算出goalValue
		goalValue = ((scrollX + offset) / 100f);

		// 保留一位小数
		goalValue = Float.parseFloat(String.format(Locale.ENGLISH, "%.1f", goalValue));
		setGoalValueTextColor();
		currentGoal.setText(String.valueOf(goalValue));
		// 直接操作imageLevel
		goalImage.setImageLevel((int) (((double) (goalValue - (higherLimit / 100)) / conversion) * 4));
	}

	private void changeGoalButton() {
		if (isOpenGoal) {
			btn_openGoal.setImageResource(R.drawable.lifesence_weight_goal_button_on);
			showGoalView();
		} else {
			btn_openGoal.setImageResource(R.drawable.lifesence_weight_goal_button_off);
			hideGoalView();
		}
	}

	private void showGoalView() {
		weightGoalView.setVisibility(View.VISIBLE);
		weightGoalDateView.setVisibility(View.VISIBLE);
		// 设置图片:

		if (sex == 2) {
			goalImage.setImageResource(R.drawable.weight_goal_wenam);
		} else {
			goalImage.setImageResource(R.drawable.weight_goal_man);
		}
		// 初始化日期
		if (goalDate == null) {
			goalDate = new Date();
		}
		String dateString = TimeTool.DateToString(goalDate, TimeTool.TIME_TYPE_YMD, this);
		tvGoalDate.setText(dateString);
		tvGoalUnit.setText(goalUnit);

		// Delayed 100 ms because the offset needs the scroll view's width, and getWidth() returns
		// 0 before layout. It is the inverse of updateView: 50.0 with offset 540 gives scrollX
		// 4460.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int offset = Math.round(horizontalScrollView.getWidth() / 20.0f) * 10;
				// 每单位重量对应100的滚动距离
				int scrollX = (int) ((goalValue * 100f) - offset);
				updateView(scrollX);
				horizontalScrollView.scrollTo(scrollX, 0);
			}
		}, 100);

	}

	/**
	 * 通过事件发送目标数据
	 */
	private void saveData() {
		// The value is posted in the displayed unit and is not converted back to kg.
		if ("lb".equalsIgnoreCase(goalUnit)) {
			goalValue = Float.parseFloat(String.format(Locale.ENGLISH, "%.1f", goalValue));
		}

		WeightGoalEvent event = new WeightGoalEvent(goalValue, goalDate, isOpenGoal);
		EventBus.getDefault().post(event);
		finish();
	}

	private void hideGoalView() {
		// INVISIBLE keeps the layout space, so the switch does not move when the goal is turned
		// off.
		weightGoalView.setVisibility(View.INVISIBLE);
		weightGoalDateView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

}
