/*
 * Robolectric tests drive the pedometer screens end to end. Each test signs up a member, pairs a
 * StandInDevice pedometer and pushes step records to it, then polls PlatformManager until the
 * derived day, month or year figures exist before it builds any activity. The assertions read
 * displayed text and saved data such as remarks and MemberGoals. turnDial, pairPedometer and
 * pushTwoDays are shared helpers, while text and open come from WeightChartFragmentTest.
 * AppHost.start and signUpAndLogIn must run first, because pushTwoDays and the assertions read
 * AppContext.CURRENT_MEMBER.
 */
package com.calrovia.ui.fragment.datadisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.host.AppHost;
import com.calrovia.platform.database.bean.DBStepInfoDetail;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.TimeUtil;
import com.calrovia.standin.StandInDevice;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.MainPageActivity;
import com.calrovia.ui.activity.datadisplay.GoalActivity;
import com.calrovia.ui.activity.datadisplay.SleepActivity;
import com.calrovia.ui.activity.datadisplay.SprotActivity;
import com.calrovia.ui.view.MPedometerCircularDashboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SportChartFragmentTest {

	/** A pedometer's days as day/week/month/year bars with previous/next, and its list with a note. */
	@Test
	public void pedometerDaysShowAsBarsAndInTheListWithNotes() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("sport-chart@example.com", "secret1");
		// pushTwoDays ends yesterday at a running total of 3500 and today at 500. The day view
		// therefore opens on today's 500, and one step back shows 3500, yesterday's last total
		// rather than 1000 + 3500.
		pushTwoDays(pairPedometer());
		SprotActivity sport = Robolectric.buildActivity(SprotActivity.class).setup().get();

		assertEquals("500", WeightChartFragmentTest.text(sport, R.id.sport_detail_number));
		sport.findViewById(R.id.left_arrow_btn).performClick();
		assertEquals("3500", WeightChartFragmentTest.text(sport, R.id.sport_detail_number));
		sport.findViewById(R.id.right_arrow_btn).performClick();
		assertEquals("500", WeightChartFragmentTest.text(sport, R.id.sport_detail_number));
		// The week figure depends on whether yesterday falls in today's week. When it does, the
		// week shows 3500 + 500 = 4000. When today starts a new week, only today's 500 is shown.
		boolean sameWeek = TimeUtil.getFirstSecondInWeek(System.currentTimeMillis())
				== TimeUtil.getFirstSecondInWeek(System.currentTimeMillis() - 24L * 3600 * 1000);
		sport.findViewById(R.id.cti_btn_1w).performClick();
		assertEquals(sameWeek ? "4000" : "500", WeightChartFragmentTest.text(sport, R.id.sport_detail_number));
		sport.findViewById(R.id.cti_btn_1m).performClick();
		// The month and year views are checked only by their toolbar label. The month name comes
		// from month_name, indexed by the 0-based Calendar.MONTH, followed by the current year.
		Calendar now = Calendar.getInstance();
		assertEquals(sport.getResources().getStringArray(R.array.month_name)[now.get(Calendar.MONTH)] + " " + now.get(Calendar.YEAR),
				WeightChartFragmentTest.text(sport, R.id.toolbar_date_tv));
		sport.findViewById(R.id.cti_btn_1y).performClick();
		assertEquals(String.valueOf(now.get(Calendar.YEAR)), WeightChartFragmentTest.text(sport, R.id.toolbar_date_tv));

		// AppHost.idle runs the pending work so the list adapter is filled before it is read.
		sport.findViewById(R.id.bt_left2).performClick();
		AppHost.idle();
		AdapterView<?> list = (AdapterView<?>) sport.findViewById(R.id.weight_listview);
		// There is one row per day, and row 0 holds today's 500, so the newest day comes first.
		assertEquals(2, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("500", ((TextView) row.findViewById(R.id.tv_steps)).getText().toString());
		// The first click on the note icon opens the editor and the second click saves the text.
		// The saved remark is then read back from the store, not from the row.
		row.findViewById(R.id.iv_activity_comment).performClick();
		((EditText) row.findViewById(R.id.et_comment)).setText("walk to work");
		row.findViewById(R.id.iv_activity_comment).performClick();
		assertEquals("walk to work", PlatformManager.getInstance().getPedListByDay(AppContext.CURRENT_MEMBER.id, 30, 0).get(0).remark);
	}

	/** Step and sleep goals turned on GoalActivity's dial are saved as MemberGoals and shown on the charts and the dashboard. */
	@Test
	public void theStepAndSleepGoalsAreSavedAndShown() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("step-goal@example.com", "secret1");
		pushTwoDays(pairPedometer());
		SprotActivity sport = Robolectric.buildActivity(SprotActivity.class).setup().get();
		sport.findViewById(R.id.btn_goal).performClick();
		GoalActivity goal = WeightChartFragmentTest.open(sport, GoalActivity.class);
		assertEquals("42000", WeightChartFragmentTest.text(goal, R.id.steps));
		// Only a change from the default is asserted, because the exact value depends on how the
		// dial maps the touch.
		turnDial(goal.findViewById(R.id.rotateCircle));
		String chosen = WeightChartFragmentTest.text(goal, R.id.steps);
		assertNotEquals("42000", chosen);
		goal.findViewById(R.id.bt_right).performClick();
		AppHost.idle();

		int weekly = Integer.parseInt(chosen);
		assertEquals(weekly, PlatformManager.getInstance().getLastMemberGoalBeforeTime(AppContext.CURRENT_MEMBER.id,
				System.currentTimeMillis() + 1000, 1, 2).goal);
		// Integer division gives the sport dashboard's daily maximum, for example 45500 / 7 =
		// 6500. The home card's dial keeps the weekly value unchanged.
		assertEquals(weekly / 7, ((MPedometerCircularDashboard) sport.findViewById(R.id.perCircleGap)).getMax());
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		View card = main.findViewById(R.id.home_activity_roundNum_tv);
		// This climbs from the home step-count text to the first ancestor whose subtree contains
		// the dashboard, so the dashboard read belongs to that card.
		while (!(card.findViewById(R.id.home_round_background_rlt) instanceof MPedometerCircularDashboard)) {
			card = (View) card.getParent();
		}
		assertEquals(weekly, ((MPedometerCircularDashboard) card.findViewById(R.id.home_round_background_rlt)).getMax());

		SleepActivity sleep = Robolectric.buildActivity(SleepActivity.class).setup().get();
		sleep.findViewById(R.id.btn_goal).performClick();
		goal = WeightChartFragmentTest.open(sleep, GoalActivity.class);
		// The sleep goal is shown in hours with a default of 8, but it is saved in minutes, so 9
		// hours is stored as 540.
		assertEquals("8", WeightChartFragmentTest.text(goal, R.id.steps));
		turnDial(goal.findViewById(R.id.rotateCircle));
		String hours = WeightChartFragmentTest.text(goal, R.id.steps);
		assertNotEquals("8", hours);
		goal.findViewById(R.id.bt_right).performClick();
		AppHost.idle();
		assertEquals(Integer.parseInt(hours) * 60, PlatformManager.getInstance().getLastMemberGoalBeforeTime(AppContext.CURRENT_MEMBER.id,
				System.currentTimeMillis() + 1000, 2, 1).goal);
		assertEquals(hours, WeightChartFragmentTest.text(sleep, R.id.ast_target));
		// The home page's sleep card updates after the save rather than at once, so the test polls
		// for up to 3000 ms instead of asserting directly.
		AppHost.waitFor("the sleep card", 3000, () -> hours.equals(WeightChartFragmentTest.text(main, R.id.hsti_tv_target_hour)));
	}

	/** A month's step figures hold one slot per day of that month. */
	@Test
	public void aMonthsStepsHaveOneSlotPerDay() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("sport-month@example.com", "secret1");
		// A single record is enough to create the month's figures. Both the record time and the
		// parse on the next line use local time, so May 1 maps to the same key.
		pairPedometer().pushPedometerRecords(new StandInDevice.Steps("2024-05-01 08:04:59", 100, 0, 5.0, 80));
		long may = new SimpleDateFormat("yyyy-MM-dd").parse("2024-05-01").getTime();
		// The sync and its aggregation run asynchronously, so the test polls for up to 15 seconds.
		AppHost.waitFor("the month's step figures", 15000,
				() -> PlatformManager.getInstance().getDbStepInfoDetail(AppContext.CURRENT_MEMBER.id, may, DBStepInfoDetail.MONTH) != null);
		// May has 31 days, so the step list must have 31 slots, one per day, whether or not a day
		// has steps.
		assertEquals(31, PlatformManager.getInstance().getDbStepInfoDetail(AppContext.CURRENT_MEMBER.id, may, DBStepInfoDetail.MONTH).getStepList().length);
	}

	/** Steps in last December and today: the year view opens on this year's total. */
	@Test
	public void theYearViewShowsThisYearAfterStepsInLastYear() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("sport-year@example.com", "secret1");
		int year = Calendar.getInstance().get(Calendar.YEAR);
		pairPedometer().pushPedometerRecords(new StandInDevice.Steps((year - 1) + "-12-31 10:04:59", 3500, 0, 150.0, 2400),
				new StandInDevice.Steps(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + " 00:04:59", 500, 0, 20.0, 300));
		AppHost.waitFor("the month figures", 15000, () -> {
			List<DBStepInfoDetail> months = PlatformManager.getInstance().getDbStepInfoDetails(AppContext.CURRENT_MEMBER.id, 0,
					System.currentTimeMillis(), 3);
			return months != null && months.size() == 2 && months.get(1).allSteps == 500;
		});
		SprotActivity sport = Robolectric.buildActivity(SprotActivity.class).setup().get();
		sport.findViewById(R.id.cti_btn_1y).performClick();
		assertEquals(String.valueOf(year), WeightChartFragmentTest.text(sport, R.id.toolbar_date_tv));
		// The year view must open on this year and show only 500, so last December's 3500 is not
		// counted.
		assertEquals("500", WeightChartFragmentTest.text(sport, R.id.sport_detail_number));
	}

	/** Turns a goal dial a quarter round, as a finger moving to the right of its centre does. */
	public static void turnDial(View dial) {
		// Down, move and up all land 100 px to the right of the dial's centre, and the move comes
		// 50 ms after the down. If the dial has not been laid out, getWidth and getHeight are 0,
		// so the touch lands at (100, 0).
		long t = SystemClock.uptimeMillis();
		float x = dial.getWidth() / 2f, y = dial.getHeight() / 2f;
		dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x + 100, y, 0));
		dial.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 100, y, 0));
		dial.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 100, y, 0));
	}

	/** Pairs the stand-in pedometer for the current member through the pairing screen. */
	public static StandInDevice pairPedometer() throws Exception {
		// Each factory call takes the next value of a static counter, so every paired pedometer
		// gets its own MAC and ids. advertisePairing throws IllegalStateException if Bluetooth has
		// not been turned on.
		StandInDevice pedometer = StandInDevice.pedometer("405A0");
		pedometer.advertisePairing();
		AppHost.pair(pedometer);
		return pedometer;
	}

	/** Yesterday ends at 3500 steps, today at 500 so far; waits until the app has its day figures. */
	static void pushTwoDays(StandInDevice pedometer) throws Exception {
		// The dates are formatted in local time, matching how StandInDevice parses record times.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String today = day.format(new java.util.Date());
		String yesterday = day.format(new java.util.Date(System.currentTimeMillis() - 24L * 3600 * 1000));
		// The records are the day's running totals. Yesterday goes from 1000 to 3500, and today's
		// only record is at 00:04:59, early enough to fall on today.
		pedometer.pushPedometerRecords(
				new StandInDevice.Steps(yesterday + " 10:04:59", 1000, 0, 50.0, 800),
				new StandInDevice.Steps(yesterday + " 11:04:59", 3500, 0, 150.0, 2400),
				new StandInDevice.Steps(today + " 00:04:59", 500, 0, 20.0, 300));
		// The helper waits until both day figures exist and the later one, today's, holds 500.
		// This ensures the whole sync has been stored before any screen reads it.
		AppHost.waitFor("the day figures", 15000, () -> {
			List<DBStepInfoDetail> days = PlatformManager.getInstance().getDbStepInfoDetails(AppContext.CURRENT_MEMBER.id, 0,
					System.currentTimeMillis(), 1);
			return days != null && days.size() == 2 && days.get(1).allSteps == 500;
		});
	}
}
