/*
 * Exercises the blood-pressure screens with readings stored straight through PlatformManager by
 * addBP(). It covers the chart's day averages, moving between points and the year range, and
 * sharing the chart as an image. It also covers notes and swipe deletion in the list, and which
 * day counts a reading taken at midnight. WeightChartFragmentTest.text() reads the shown values.
 */
package com.calrovia.ui.fragment.datadisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.airon.airon.R;
import com.calrovia.host.AppHost;
import com.calrovia.platform.database.bean.BPRStat;
import com.calrovia.platform.database.bean.BPRecord;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.TimeTool;
import com.calrovia.platform.tools.TimeUtil;
import com.calrovia.platform.tools.Tools;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.datadisplay.BloodPressureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class BloodPressureChartFragmentTest {

	/**
	 * One day in milliseconds, 86400000.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	/** Day averages, previous/next point, the year range; then the share button sends the screen's image. */
	@Test
	public void theBloodPressureChartStepsThroughPointsAndSharesItsImage() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("bp-chart@example.com", "secret1");
		long now = System.currentTimeMillis();
		// Today's two readings, 120/80 and 130/84, average to 125/82 for today's point; the 140/90
		// reading 40 days back is the previous point.
		addBP(now - 40 * DAY, 140, 90, 80);
		addBP(now - 60 * 1000, 120, 80, 70);
		addBP(now - 120 * 1000, 130, 84, 74);
		BloodPressureActivity bp = Robolectric.buildActivity(BloodPressureActivity.class).setup().get();

		assertEquals("125/82", WeightChartFragmentTest.text(bp, R.id.blood_detail_number_tv));
		// The left arrow moves to the previous point and the right arrow moves back.
		bp.findViewById(R.id.chart_btn_toLeft).performClick();
		assertEquals("140/90", WeightChartFragmentTest.text(bp, R.id.blood_detail_number_tv));
		bp.findViewById(R.id.chart_btn_toRight).performClick();
		assertEquals("125/82", WeightChartFragmentTest.text(bp, R.id.blood_detail_number_tv));
		// After switching to the year range the selection is still today's average, and the left
		// arrow still reaches the reading from 40 days back.
		bp.findViewById(R.id.cti_btn_1y).performClick();
		assertEquals("125/82", WeightChartFragmentTest.text(bp, R.id.blood_detail_number_tv));
		bp.findViewById(R.id.chart_btn_toLeft).performClick();
		assertEquals("140/90", WeightChartFragmentTest.text(bp, R.id.blood_detail_number_tv));

		bp.findViewById(R.id.btn_share).performClick();
		Intent chooser = shadowOf(bp).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// The image is read back from the stream URI's path: it must be named bp_share.jpg and
		// decode as a bitmap.
		File image = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("bp_share.jpg", image.getName());
		assertTrue(BitmapFactory.decodeFile(image.getPath()) != null);
	}

	/** The blood-pressure list: a note on a record is saved; a swipe shows delete, which removes it. */
	@Test
	public void theBloodPressureListKeepsANoteAndDeletesOnSwipe() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("bp-list@example.com", "secret1");
		long now = System.currentTimeMillis();
		addBP(now - DAY, 120, 80, 70);
		addBP(now - 60 * 1000, 130, 84, 74);
		BloodPressureActivity bp = Robolectric.buildActivity(BloodPressureActivity.class).setup().get();
		// Switches from the chart to the list of readings; idling lets the list fill.
		bp.findViewById(R.id.bt_left2).performClick();
		AppHost.idle();
		AdapterView<?> list = (AdapterView<?>) bp.findViewById(R.id.weight_listview);
		assertEquals(2, list.getCount());

		// getView builds row 0 on its own; it is the most recent reading, 130/84 from one minute
		// ago.
		View row = list.getAdapter().getView(0, null, list);
		// The first click on the comment icon opens the note field and the second saves its text.
		row.findViewById(R.id.iv_blood_comment).performClick();
		((EditText) row.findViewById(R.id.et_comment)).setText("after coffee");
		row.findViewById(R.id.iv_blood_comment).performClick();
		// getBPRList is expected to return the newest first, so index 0 is the record that got the
		// note.
		List<BPRecord> stored = PlatformManager.getInstance().getBPRList(AppContext.CURRENT_MEMBER.id, 30, 0);
		assertEquals("after coffee", stored.get(0).remark);

		long t = SystemClock.uptimeMillis();
		// A press at x 300 and a move to x 100 make a 200-pixel swipe left, which must reveal the
		// row's delete button.
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 10, 0));
		row.findViewById(R.id.iv_bp_comment_delete).performClick();
		AppHost.idle();
		// One row is left and the remaining stored record is the 120 reading, so the swiped row
		// was the newest.
		assertEquals(1, list.getAdapter().getCount());
		stored = PlatformManager.getInstance().getBPRList(AppContext.CURRENT_MEMBER.id, 30, 0);
		assertEquals(1, stored.size());
		assertEquals(120, stored.get(0).systolicPressure, 0.01);
	}

	/** A reading taken at midnight counts in its day's statistics. */
	@Test
	public void aReadingAtMidnightCountsInItsDay() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("bp-midnight@example.com", "secret1");
		// The start of the day two days ago; the reading is stored at exactly that instant.
		long midnight = TimeUtil.getFirstSecondInDay(System.currentTimeMillis() - 2 * DAY);
		addBP(midnight, 120, 80, 70);
		// Asking for stats from that start to the same start must return that one day, with one
		// reading and a maximum systolic of 120.
		List<BPRStat> days = PlatformManager.getInstance().getBPRStatDay(midnight, midnight, AppContext.CURRENT_MEMBER.id);
		assertEquals(1, days.size());
		assertEquals(1, days.get(0).statCount);
		assertEquals(120, days.get(0).maxSystolicPressure, 0.01);
	}

	/**
	 * Builds a full record for the current member, with hourPeriod derived from the date by
	 * TimeTool, and fails the test unless addBPR stores it.
	 */
	static void addBP(long when, int sys, int dia, int pulse) {
		BPRecord record = new BPRecord();
		record.id = Tools.generateId();
		record.accountId = AppContext.ACCOUNT.id;
		record.memberId = AppContext.CURRENT_MEMBER.id;
		record.measurementDate = new Date(when);
		record.hourPeriod = TimeTool.DateTohourPeriod(record.measurementDate);
		record.systolicPressure = sys;
		record.diastolicPressure = dia;
		record.heartRate = pulse;
		assertTrue(PlatformManager.getInstance().addBPR(record));
	}
}
