/*
 * Checks the sleep screen and the main page's sleep card against sleep slots pushed from a paired
 * pedometer. Each test pairs through SportChartFragmentTest.pairPedometer, pushes slots built by
 * night(), and waits until PlatformManager holds the expected nights, because syncing is
 * asynchronous. It then builds SleepActivity and steps through days with the previous and next
 * buttons, comparing the date, the hour and minute fields, the share of the 8-hour goal and the
 * sleep times. Dates are derived from the current time in whole DAY steps, so the expected text
 * always matches the screen's own date formatting through TimeTool.DateToString.
 */
package com.calrovia.ui.activity.datadisplay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;

import com.airon.airon.R;
import com.calrovia.host.AppHost;
import com.calrovia.platform.database.bean.DBSleepInfoDetail;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.TimeTool;
import com.calrovia.platform.tools.TimeUtil;
import com.calrovia.standin.StandInDevice;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.MainPageActivity;
import com.calrovia.ui.activity.MainPageActivityTest;
import com.calrovia.ui.fragment.datadisplay.SportChartFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SleepActivityTest {

	/**
	 * One day in milliseconds, used to step the current time back whole days when building dates
	 * and expected date text.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	/**
	 * Two nights from the pedometer: each night's total, deep, light and awake time against the 8-hour goal, previous/next
	 * day, and its sleep times; back on today, which has no night, no times show.
	 */
	@Test
	public void eachNightShowsItsSleepAgainstTheGoal() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("sleep@example.com", "secret1");
		// daysBack 1 puts the longer night on yesterday and the shorter one on the day before, so
		// today has no night.
		pushTwoNights(SportChartFragmentTest.pairPedometer(), 1);
		SleepActivity sleep = Robolectric.buildActivity(SleepActivity.class).setup().get();
		assertEquals(TimeTool.DateToString(new Date(), 0, sleep), text(sleep, R.id.ast_date_tv));
		assertEquals("8", text(sleep, R.id.ast_target));

		sleep.findViewById(R.id.ast_previous_day).performClick();
		assertEquals(TimeTool.DateToString(new Date(System.currentTimeMillis() - DAY), 0, sleep), text(sleep, R.id.ast_date_tv));
		// Deep 110 plus light 10 minutes gives 120, shown as 2 hours 0 minutes; the 5 awake
		// minutes are not in the total.
		assertEquals("2 0", text(sleep, R.id.ast_totalh) + " " + text(sleep, R.id.ast_totalm));
		assertEquals("1 50", text(sleep, R.id.ast_deeph) + " " + text(sleep, R.id.ast_deepm));
		assertEquals("0 10", text(sleep, R.id.ast_shallowh) + " " + text(sleep, R.id.ast_shallowm));
		assertEquals("0 5", text(sleep, R.id.ast_awakeh) + " " + text(sleep, R.id.ast_awakem));
		// 120 of the 480 goal minutes is 25%.
		assertEquals("25%", text(sleep, R.id.ast_percentage_tv));
		// The times text fills in later than the totals, so it is polled; the expected string
		// keeps the two trailing spaces the screen appends.
		AppHost.waitFor("yesterday's times", 5000, () -> "01:00 - 03:05  ".equals(text(sleep, R.id.ast_last_sleep_tv)));

		sleep.findViewById(R.id.ast_previous_day).performClick();
		// The earlier night is 25 deep plus 10 light, 35 minutes in total.
		assertEquals("0 35", text(sleep, R.id.ast_totalh) + " " + text(sleep, R.id.ast_totalm));
		// 35 of 480 minutes is about 7.3%, shown as 7%.
		assertEquals("7%", text(sleep, R.id.ast_percentage_tv));
		sleep.findViewById(R.id.ast_next_day).performClick();
		assertEquals("2 0", text(sleep, R.id.ast_totalh) + " " + text(sleep, R.id.ast_totalm));
		sleep.findViewById(R.id.ast_next_day).performClick();
		// Back on today, with no night, the times field is cleared to empty text.
		AppHost.waitFor("no times today", 5000, () -> "".equals(text(sleep, R.id.ast_last_sleep_tv)));
	}

	/** With a night today and one yesterday, the screen opens on today's night and "previous day" shows yesterday's. */
	@Test
	public void theScreenOpensOnTodaysNight() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("sleep-today@example.com", "secret1");
		// daysBack 0 makes the longer night end today, so the screen must open on it.
		pushTwoNights(SportChartFragmentTest.pairPedometer(), 0);
		SleepActivity sleep = Robolectric.buildActivity(SleepActivity.class).setup().get();
		assertEquals(TimeTool.DateToString(new Date(), 0, sleep), text(sleep, R.id.ast_date_tv));
		assertEquals("2 0", text(sleep, R.id.ast_totalh) + " " + text(sleep, R.id.ast_totalm));
		sleep.findViewById(R.id.ast_previous_day).performClick();
		assertEquals(TimeTool.DateToString(new Date(System.currentTimeMillis() - DAY), 0, sleep), text(sleep, R.id.ast_date_tv));
		assertEquals("0 35", text(sleep, R.id.ast_totalh) + " " + text(sleep, R.id.ast_totalm));
	}

	/**
	 * One sync brings three nights from 23:00 to 00:35, the last ending today: the sleep card shows tonight and the
	 * screen each night (a night is filed under the day it ends, after the day before it is read).
	 */
	@Test
	public void nightsAcrossMidnightShowOnTheSleepCardAndScreen() throws Exception {
		AppHost.start();
		MainPageActivity main = AppHost.signUpAndLogIn("midnight@example.com", "secret1");
		StandInDevice pedometer = SportChartFragmentTest.pairPedometer();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		List<StandInDevice.Steps> slots = new ArrayList<StandInDevice.Steps>();
		for (int back = 2; back >= 0; back--) {
			// Each night starts at 23:00 the day before it ends and ends at 00:35, which is 95
			// minutes, or 1 hour 35.
			slots.add(night(day.format(new Date(System.currentTimeMillis() - (back + 1) * DAY)) + " 23:04:59", 1, 1));
			slots.add(night(day.format(new Date(System.currentTimeMillis() - back * DAY)) + " 00:34:59", 3, 1));
		}
		pedometer.pushPedometerRecords(slots.toArray(new StandInDevice.Steps[0]));
		// The sleep card is read from the main page's card at index 3.
		View card = MainPageActivityTest.card(main, 3);
		AppHost.waitFor("tonight on the sleep card", 15000, () -> "1 35".equals(
				MainPageActivityTest.text(card, R.id.hsti_tv_total_hour) + " " + MainPageActivityTest.text(card, R.id.hsti_tv_total_min)));

		SleepActivity sleep = Robolectric.buildActivity(SleepActivity.class).setup().get();
		// Pass 0 checks today without clicking; each later pass steps back one day first, and all
		// three days must show 1 35.
		for (int back = 0; back < 3; back++) {
			if (back > 0)
				sleep.findViewById(R.id.ast_previous_day).performClick();
			assertEquals(TimeTool.DateToString(new Date(System.currentTimeMillis() - back * DAY), 0, sleep), text(sleep, R.id.ast_date_tv));
			assertEquals("1 35", text(sleep, R.id.ast_totalh) + " " + text(sleep, R.id.ast_totalm));
		}
	}

	/** With the device on the 12-hour clock, yesterday's afternoon nap shows its times with the AM/PM marker. */
	@Test
	public void sleepTimesOnTheTwelveHourClockShowPm() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("sleep-12h@example.com", "secret1");
		// The 12-hour setting is written before SleepActivity is built, so the screen formats its
		// times with AM/PM.
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "12");
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - DAY));
		// A nap on yesterday's date from 13:00 to 15:05, which in 12-hour form is 01:00 PM to
		// 03:05 PM.
		SportChartFragmentTest.pairPedometer().pushPedometerRecords(night(yesterday + " 13:04:59", 1, 1), night(yesterday + " 15:04:59", 3, 1));
		AppHost.waitFor("the nap", 15000, () -> {
			List<DBSleepInfoDetail> nights = PlatformManager.getInstance().getSleepInfoDetail(AppContext.CURRENT_MEMBER.id, 2, 30, 0);
			return nights != null && nights.size() == 1;
		});
		SleepActivity sleep = Robolectric.buildActivity(SleepActivity.class).setup().get();
		sleep.findViewById(R.id.ast_previous_day).performClick();
		AppHost.waitFor("the nap's times", 5000, () -> text(sleep, R.id.ast_last_sleep_tv).length() > 0);
		// trim() drops the padding the screen adds after the times.
		assertEquals("01:00 PM - 03:05 PM", text(sleep, R.id.ast_last_sleep_tv).trim());
	}

	/**
	 * Sixty-two nights, the newest yesterday: stepping back from today's placeholder shows every night once, in order,
	 * as older pages load near the end of those held.
	 */
	@Test
	public void steppingBackLoadsEveryOlderNightOnce() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("sleep-pages@example.com", "secret1");
		StandInDevice pedometer = SportChartFragmentTest.pairPedometer();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		List<StandInDevice.Steps> slots = new ArrayList<StandInDevice.Steps>();
		// Pushed oldest first, one night for each of the last 62 days, none for today.
		for (int back = 62; back > 0; back--) {
			String date = day.format(new Date(System.currentTimeMillis() - back * DAY));
			slots.add(night(date + " 01:04:59", 1, 1));
			// Even and odd days end at 01:35 and 01:40, so adjacent nights always have different
			// times text; the loop below relies on that change to know each night has loaded.
			slots.add(night(date + (back % 2 == 0 ? " 01:34:59" : " 01:39:59"), 3, 1));
		}
		pedometer.pushPedometerRecords(slots.toArray(new StandInDevice.Steps[0]));
		// Sixty-two nights take longer to sync, hence the 60-second limit and the query for up to
		// 100 nights.
		AppHost.waitFor("62 nights", 60000, () -> {
			List<DBSleepInfoDetail> nights = PlatformManager.getInstance().getSleepInfoDetail(AppContext.CURRENT_MEMBER.id, 2, 100, 0);
			return nights != null && nights.size() == 62;
		});

		SleepActivity sleep = Robolectric.buildActivity(SleepActivity.class).setup().get();
		View previous = sleep.findViewById(R.id.ast_previous_day);
		for (int back = 1; back <= 62; back++) {
			// The text shown before the click; the wait after the click only passes once it has
			// changed.
			String times = text(sleep, R.id.ast_last_sleep_tv);
			// The previous button must stay visible on every step, including once older nights
			// have to be loaded in pages.
			assertEquals("previous day at night " + back, View.VISIBLE, previous.getVisibility());
			previous.performClick();
			assertEquals(TimeTool.DateToString(new Date(System.currentTimeMillis() - back * DAY), 0, sleep), text(sleep, R.id.ast_date_tv));
			AppHost.waitFor("night " + back + "'s times", 5000, () -> !times.equals(text(sleep, R.id.ast_last_sleep_tv)));
		}
		// After the oldest night there is nothing earlier, so the previous button is hidden.
		assertEquals(View.INVISIBLE, previous.getVisibility());
	}

	/**
	 * The night ending daysBack days ago: asleep 01:00, awake 5 minutes at 02:00, up at 03:05 (110 min deep, 10 light,
	 * 5 awake). The night before: 01:00 to 01:35 (25 deep, 10 light). Waits until the app has both nights.
	 */
	private static void pushTwoNights(StandInDevice pedometer, int daysBack) throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String last = day.format(new Date(System.currentTimeMillis() - daysBack * DAY));
		String before = day.format(new Date(System.currentTimeMillis() - (daysBack + 1) * DAY));
		pedometer.pushPedometerRecords(
				night(before + " 01:04:59", 1, 1), night(before + " 01:34:59", 3, 1),
				night(last + " 01:04:59", 1, 1), night(last + " 02:04:59", 2, 2), night(last + " 03:04:59", 3, 1));
		// Start of the day the last night ends on; the wait accepts only once the newest stored
		// night (index 0) is filed under that day.
		long lastStart = TimeUtil.getFirstSecondInDay(System.currentTimeMillis() - daysBack * DAY);
		AppHost.waitFor("both nights", 15000, () -> {
			List<DBSleepInfoDetail> nights = PlatformManager.getInstance().getSleepInfoDetail(AppContext.CURRENT_MEMBER.id, 2, 30, 0);
			return nights != null && nights.size() == 2 && nights.get(0).marTime == lastStart;
		});
	}

	private static StandInDevice.Steps night(String date, int status, int level) {
		// Only the sleep status and intensity level matter for sleep, so the other Steps fields
		// are zero.
		StandInDevice.Steps slot = new StandInDevice.Steps(date, 0, 0, 0, 0);
		slot.sleepStatus = status;
		slot.intensityLevel = level;
		return slot;
	}

	private static String text(Activity activity, int id) {
		return NewDataActivityTest.text(activity, id);
	}
}
