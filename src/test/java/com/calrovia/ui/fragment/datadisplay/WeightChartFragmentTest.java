/*
 * Robolectric tests of the weight screens. addWeight writes records straight into PlatformManager,
 * and the tests then build WeightActivity and its goal, waistline and list screens. They drive
 * them with clicks, spinner choices and raw touch events. The checks read displayed text, the
 * chart's limit lines and the saved Member or WeightRecord rows. open follows the Intent the
 * previous activity started and text reads a TextView; SportChartFragmentTest also uses both. Each
 * test logs in first, because addWeight reads AppContext.ACCOUNT and CURRENT_MEMBER.
 */
package com.calrovia.ui.fragment.datadisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.host.AppHost;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.database.bean.WeightRecord;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.Tools;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.datadisplay.NewDataActivityTest;
import com.calrovia.ui.activity.datadisplay.WaistLineActivity;
import com.calrovia.ui.activity.datadisplay.WeightActivity;
import com.calrovia.ui.activity.datadisplay.WeightGoalActivity;
import com.calrovia.ui.view.picker.wheel.WheelView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class WeightChartFragmentTest {

	/**
	 * This is one day in milliseconds, 86,400,000. The L keeps the product, and i * DAY in the
	 * list test, in long arithmetic.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	/** Week/month/year, previous/next point, the BMI dial's level and the body-composition items. */
	@Test
	public void theWeightChartStepsThroughPointsRangesAndItems() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("weight-chart@example.com", "secret1");
		long now = System.currentTimeMillis();
		// Two readings within the last two hours (60.0 and 62.0) and one 40 days back (64.0). The
		// week view opens on 61.0 = (60.0 + 62.0) / 2, so the latest point combines both recent
		// readings.
		addWeight(now - 40 * DAY, 64.0, 30.0, 40.0, 50.0, 2.6);
		addWeight(now - 3600 * 1000, 60.0, 26.0, 44.0, 54.0, 2.4);
		addWeight(now - 7200 * 1000, 62.0, 28.0, 42.0, 52.0, 2.6);
		WeightActivity weight = Robolectric.buildActivity(WeightActivity.class).setup().get();

		assertEquals("61.0", text(weight, R.id.weight_detail_number_tv));
		assertEquals("22.41", text(weight, R.id.weight_detail_body_tv));
		assertEquals(weight.getString(R.string.weight_healthy), text(weight, R.id.weight_detail_level_tv));
		// Stepping left reaches the 64.0 point 40 days back, and stepping right returns to 61.0.
		// The year view behaves the same, and switching to the month view goes back to the latest
		// point.
		weight.findViewById(R.id.chart_btn_toLeft).performClick();
		assertEquals("64.0", text(weight, R.id.weight_detail_number_tv));
		weight.findViewById(R.id.chart_btn_toRight).performClick();
		assertEquals("61.0", text(weight, R.id.weight_detail_number_tv));
		weight.findViewById(R.id.cti_btn_1y).performClick();
		assertEquals("61.0", text(weight, R.id.weight_detail_number_tv));
		weight.findViewById(R.id.chart_btn_toLeft).performClick();
		assertEquals("64.0", text(weight, R.id.weight_detail_number_tv));
		weight.findViewById(R.id.cti_btn_1m).performClick();
		assertEquals("61.0", text(weight, R.id.weight_detail_number_tv));

		// Spinner selection callbacks are delivered asynchronously, so AppHost.idle runs before
		// each read. The checked figures are also averages of the two recent readings: item 1 is
		// body fat, (26 + 28) / 2 = 27.0; item 2 is muscle, (44 + 42) / 2 = 43.0; item 4 is bone,
		// (2.4 + 2.6) / 2 = 2.5.
		Spinner items = (Spinner) weight.findViewById(R.id.sp_item);
		items.setSelection(1);
		AppHost.idle();
		assertEquals("27.0", text(weight, R.id.weight_detail_number_tv));
		items.setSelection(2);
		AppHost.idle();
		assertEquals("43.0", text(weight, R.id.tv_big_num));
		items.setSelection(4);
		AppHost.idle();
		assertEquals("2.5", text(weight, R.id.tv_big_num));
	}

	/** The goal set on WeightGoalActivity becomes the chart's limit line and is saved on the member; the waistline too. */
	@Test
	public void theWeightGoalBecomesTheLimitLineAndTheWaistlineIsSaved() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("weight-goal@example.com", "secret1");
		addWeight(System.currentTimeMillis() - 3600 * 1000, 63.0, 26.0, 44.0, 54.0, 2.4);
		WeightActivity weight = Robolectric.buildActivity(WeightActivity.class).setup().get();
		weight.findViewById(R.id.btn_goal).performClick();
		WeightGoalActivity goal = open(weight, WeightGoalActivity.class);
		goal.findViewById(R.id.weight_goal_target_btn).performClick();
		// The ruler fills its text after the button click rather than at once, so the test polls
		// for up to 2000 ms before reading it.
		AppHost.waitFor("the ruler", 2000, () -> text(goal, R.id.weight_goal_tv).length() > 0);
		goal.findViewById(R.id.weight_goal_jian).performClick();
		// The test takes whatever value the screen shows after one step down, so the assertions do
		// not depend on the ruler's step size.
		float chosen = Float.parseFloat(text(goal, R.id.weight_goal_tv));
		goal.findViewById(R.id.bt_right).performClick();
		AppHost.idle();

		// The chart is the first child of the weight_chart container. It must carry exactly one
		// limit line at the chosen goal, compared with a float tolerance of 0.01.
		LineChart chart = (LineChart) ((LinearLayout) weight.findViewById(R.id.weight_chart)).getChildAt(0);
		List<LimitLine> lines = chart.getAxisLeft().getLimitLines();
		assertEquals(1, lines.size());
		assertEquals(chosen, lines.get(0).getLimit(), 0.01);
		Member member = PlatformManager.getInstance().getMember(AppContext.CURRENT_MEMBER.id);
		assertTrue(member.enableWeightGoal);
		assertEquals(chosen, member.weightGoal, 0.01);

		weight.findViewById(R.id.btn_waistline).performClick();
		WaistLineActivity waist = open(weight, WaistLineActivity.class);
		waist.findViewById(R.id.rl_waistline).performClick();
		// The waist picker opens in a popup window, not in the activity's views, so
		// NewDataActivityTest.popupView is used to find the wheel.
		WheelView cm = NewDataActivityTest.popupView(waist, R.id.window_picker_double_wheel_first_wheel);
		cm.setCurrentItem(cm.getCurrentItem() + 2);
		// The value the screen shows after moving the wheel two items is taken as the expected
		// saved waist.
		double shown = Double.parseDouble(text(waist, R.id.waistline_tv));
		waist.findViewById(R.id.btn_confirm).performClick();
		assertEquals(shown, PlatformManager.getInstance().getMember(AppContext.CURRENT_MEMBER.id).waist, 0.01);
	}

	/** The weight list: a note on a record is saved; a swipe shows delete, which removes the record. */
	@Test
	public void theWeightListKeepsANoteAndDeletesOnSwipe() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("weight-list@example.com", "secret1");
		long now = System.currentTimeMillis();
		for (int i = 0; i < 35; i++) {
			// Thirty-five daily records run from 60.0 today up to 63.4 at 34 days back, so every
			// weight is distinct.
			addWeight(now - i * DAY, 60.0 + i / 10.0, 26.0, 44.0, 54.0, 2.4);
		}
		WeightActivity weight = Robolectric.buildActivity(WeightActivity.class).setup().get();
		weight.findViewById(R.id.bt_left2).performClick();
		AppHost.idle();
		AdapterView<?> list = (AdapterView<?>) weight.findViewById(R.id.weight_listview);
		// The first page holds 30 rows.
		assertEquals(30, list.getCount());
		// The list is laid out tall enough for every row, and the idle scroll state is then
		// delivered by hand, because Robolectric performs no real scrolling. This makes the list
		// load the remaining 5 rows.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 100000);
		shadowOf((AbsListView) list).getOnScrollListener().onScrollStateChanged((AbsListView) list,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppHost.waitFor("the next page", 5000, () -> list.getAdapter().getCount() == 35);

		// getView builds a fresh row for position 0 rather than returning the one on screen. The
		// newest record's id is saved so the deletion can be checked later.
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.iv_weight_comment).performClick();
		((EditText) row.findViewById(R.id.et_comment)).setText("morning");
		row.findViewById(R.id.iv_weight_comment).performClick();
		String firstId = PlatformManager.getInstance().getWeightList(AppContext.CURRENT_MEMBER.id, 1, 0).get(0).id;
		assertEquals("morning", PlatformManager.getInstance().getWeightList(AppContext.CURRENT_MEMBER.id, 1, 0).get(0).remark);

		// The finger moves 200 px to the left, from x 300 to x 100, and never lifts. That is
		// enough to reveal the row's delete icon.
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 10, 0));
		View delete = row.findViewById(R.id.iv_weight_comment_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		AppHost.idle();
		assertEquals(34, list.getAdapter().getCount());
		// After the delete there must be 34 rows, and the newest stored record must no longer be
		// the one that was removed.
		assertTrue(!firstId.equals(PlatformManager.getInstance().getWeightList(AppContext.CURRENT_MEMBER.id, 1, 0).get(0).id));
	}

	/**
	 * addWeight fills a WeightRecord with a new id and the logged-in account and member, and fails
	 * the test if the store refuses it. It dereferences AppContext.ACCOUNT and
	 * AppContext.CURRENT_MEMBER, so it must run after signUpAndLogIn.
	 */
	static void addWeight(long when, double kg, double pbf, double muscle, double water, double bone) {
		WeightRecord record = new WeightRecord();
		record.id = Tools.generateId();
		record.accountId = AppContext.ACCOUNT.id;
		record.memberId = AppContext.CURRENT_MEMBER.id;
		record.measurementDate = new Date(when);
		record.weight = kg;
		record.pbf = pbf;
		record.muscle = muscle;
		record.bodyWater = water;
		record.bone = bone;
		assertTrue(PlatformManager.getInstance().addWeightRecord(record));
	}

	/**
	 * open takes the next Intent the from activity started, asserts that it targets the given
	 * class, and builds that activity with the same Intent so its extras reach it. If no activity
	 * was started, next is null and the call fails on getComponent.
	 */
	public static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/**
	 * text casts the view to TextView, so the id must name a TextView or a subclass of it.
	 */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
