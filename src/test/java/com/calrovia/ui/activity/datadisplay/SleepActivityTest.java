package com.calrovia.ui.activity.datadisplay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.airon.airon.R;
import com.calrovia.host.AppHost;
import com.calrovia.platform.database.bean.DBSleepInfoDetail;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.TimeTool;
import com.calrovia.platform.tools.TimeUtil;
import com.calrovia.standin.StandInDevice;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.fragment.datadisplay.SportChartFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SleepActivityTest {

	private static final long DAY = 24L * 3600 * 1000;

	/** Two nights from the pedometer: each night's total, deep, light and awake time against the 8-hour goal, previous/next day. */
	@Test
	public void eachNightShowsItsSleepAgainstTheGoal() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("sleep@example.com", "secret1");
		pushTwoNights(SportChartFragmentTest.pairPedometer());
		SleepActivity sleep = Robolectric.buildActivity(SleepActivity.class).setup().get();
		assertEquals(TimeTool.DateToString(new Date(), 0, sleep), text(sleep, R.id.ast_date_tv));
		assertEquals("8", text(sleep, R.id.ast_target));

		sleep.findViewById(R.id.ast_previous_day).performClick();
		assertEquals(TimeTool.DateToString(new Date(System.currentTimeMillis() - DAY), 0, sleep), text(sleep, R.id.ast_date_tv));
		assertEquals("2 0", text(sleep, R.id.ast_totalh) + " " + text(sleep, R.id.ast_totalm));
		assertEquals("1 50", text(sleep, R.id.ast_deeph) + " " + text(sleep, R.id.ast_deepm));
		assertEquals("0 10", text(sleep, R.id.ast_shallowh) + " " + text(sleep, R.id.ast_shallowm));
		assertEquals("0 5", text(sleep, R.id.ast_awakeh) + " " + text(sleep, R.id.ast_awakem));
		assertEquals("25%", text(sleep, R.id.ast_percentage_tv));

		sleep.findViewById(R.id.ast_previous_day).performClick();
		assertEquals("0 35", text(sleep, R.id.ast_totalh) + " " + text(sleep, R.id.ast_totalm));
		assertEquals("7%", text(sleep, R.id.ast_percentage_tv));
		sleep.findViewById(R.id.ast_next_day).performClick();
		assertEquals("2 0", text(sleep, R.id.ast_totalh) + " " + text(sleep, R.id.ast_totalm));
	}

	/**
	 * The night ending yesterday: asleep 01:00, awake 5 minutes at 02:00, up at 03:05 (110 min deep, 10 light, 5 awake).
	 * The night before: 01:00 to 01:35 (25 deep, 10 light). Waits until the app has both nights.
	 */
	private static void pushTwoNights(StandInDevice pedometer) throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String yesterday = day.format(new Date(System.currentTimeMillis() - DAY));
		String before = day.format(new Date(System.currentTimeMillis() - 2 * DAY));
		pedometer.pushPedometerRecords(
				night(before + " 01:04:59", 1, 1), night(before + " 01:34:59", 3, 1),
				night(yesterday + " 01:04:59", 1, 1), night(yesterday + " 02:04:59", 2, 2), night(yesterday + " 03:04:59", 3, 1));
		long yesterdayStart = TimeUtil.getFirstSecondInDay(System.currentTimeMillis() - DAY);
		AppHost.waitFor("both nights", 15000, () -> {
			List<DBSleepInfoDetail> nights = PlatformManager.getInstance().getSleepInfoDetail(AppContext.CURRENT_MEMBER.id, 2, 30, 0);
			return nights != null && nights.size() == 2 && nights.get(0).marTime == yesterdayStart;
		});
	}

	private static StandInDevice.Steps night(String date, int status, int level) {
		StandInDevice.Steps slot = new StandInDevice.Steps(date, 0, 0, 0, 0);
		slot.sleepStatus = status;
		slot.intensityLevel = level;
		return slot;
	}

	private static String text(Activity activity, int id) {
		return NewDataActivityTest.text(activity, id);
	}
}
