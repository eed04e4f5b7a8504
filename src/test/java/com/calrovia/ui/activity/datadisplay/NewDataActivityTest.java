/*
 * Drives NewDataActivity, the manual-entry screen, end to end under Robolectric for weight and
 * blood pressure. Each test starts AppHost and signs up and logs in first, because the stored
 * records are queried by AppContext.CURRENT_MEMBER. It then opens the weight or blood-pressure
 * screen and builds NewDataActivity from the intent that screen's right button started. A value is
 * entered by clicking a row, finding that row's wheel in the newest popup window and shifting its
 * current item, then pressing add. Results are checked in the alert dialog, the PlatformManager
 * database, the live main page, the history list or the server; the static helpers are shared with
 * other test classes.
 */
package com.calrovia.ui.activity.datadisplay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.host.AppHost;
import com.calrovia.platform.database.bean.BPRecord;
import com.calrovia.platform.database.bean.WeightRecord;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.MainPageActivity;
import com.calrovia.ui.view.picker.wheel.WheelView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class NewDataActivityTest {

	/** Weight screen → add → yesterday on the date wheel, 72.0 kg on the weight wheel → dashboard and list. */
	@Test
	public void aWeightEnteredByHandShowsOnTheDashboardAndInTheList() throws Exception {
		AppHost.start();
		MainPageActivity main = AppHost.signUpAndLogIn("weight-by-hand@example.com", "secret1");
		WeightActivity weight = Robolectric.buildActivity(WeightActivity.class).setup().get();
		// The right title button only queues an intent for NewDataActivity; open() builds the
		// screen from that intent, so it receives whatever extras the weight screen put there.
		weight.findViewById(R.id.bt_right).performClick();
		NewDataActivity add = open(weight);

		add.findViewById(R.id.date_rl).performClick();
		WheelView date = popupView(add, R.id.window_picker_time_first_wheel);
		// One item lower gives the day before, as the yesterday check on the stored record further
		// down proves.
		date.setCurrentItem(date.getCurrentItem() - 1);
		add.findViewById(R.id.weight_rl).performClick();
		WheelView kg = popupView(add, R.id.window_picker_double_wheel_first_wheel);
		// Each step on the first wheel is one whole kilogram (see the next test), so twelve steps
		// reaching 72.0 means the wheel starts at 60.0 for a freshly signed-up member.
		kg.setCurrentItem(kg.getCurrentItem() + 12);
		assertEquals("72.0 kg", text(add, R.id.tv_weight));
		((EditText) add.findViewById(R.id.et_comment)).setText("after a run");
		add.findViewById(R.id.btn_add).performClick();
		// Runs the queued work so the save finishes and its confirmation dialog exists before
		// dialogText() reads it.
		AppHost.idle();
		assertEquals(add.getString(R.string.save_tip), dialogText());

		// Exactly one stored record shows that one press of add wrote once.
		List<WeightRecord> records = PlatformManager.getInstance().getWeightList(AppContext.CURRENT_MEMBER.id, 30, 0);
		assertEquals(1, records.size());
		assertEquals(72.0, records.get(0).weight, 0.01);
		assertEquals("after a run", records.get(0).remark);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		// Compares only the calendar day, so the hour and minute the date wheel keeps do not
		// matter.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		assertEquals(day.format(yesterday.getTime()), day.format(records.get(0).measurementDate));

		// The main page from sign-up is still live; its weight card must update without being
		// rebuilt.
		assertEquals("72.0", text(main, R.id.weight_number_tv));
		// The second left button switches the weight screen to its history list; idling lets the
		// list load before it is counted.
		weight.findViewById(R.id.bt_left2).performClick();
		AppHost.idle();
		AdapterView<?> list = (AdapterView<?>) weight.findViewById(R.id.weight_listview);
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("72.0", ((TextView) row.findViewById(R.id.tv_weight_data)).getText().toString());
	}

	/** The weight wheels start from the member's 72.5 kg, so one step up gives 73.5 kg. */
	@Test
	public void theWeightWheelsStartFromTheMembersWeightWithItsDecimal() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("weight-decimal@example.com", "secret1");
		// Set before the weight screen is built, so the wheels open on 72.5: one step on the
		// whole-kilogram wheel gives 73.5, and the .5 stays on the decimal wheel.
		AppContext.CURRENT_MEMBER.weight = 72.5;
		WeightActivity weight = Robolectric.buildActivity(WeightActivity.class).setup().get();
		weight.findViewById(R.id.bt_right).performClick();
		NewDataActivity add = open(weight);
		add.findViewById(R.id.weight_rl).performClick();
		WheelView kg = popupView(add, R.id.window_picker_double_wheel_first_wheel);
		kg.setCurrentItem(kg.getCurrentItem() + 1);
		assertEquals("73.5 kg", text(add, R.id.tv_weight));
	}

	/** A weight entered for a Sunday (29 November 2026) is stored and reaches the server. */
	@Test
	public void aWeightEnteredForASundayReachesTheServer() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("sunday@example.com", "secret1");
		WeightActivity weight = Robolectric.buildActivity(WeightActivity.class).setup().get();
		weight.findViewById(R.id.bt_right).performClick();
		NewDataActivity add = open(weight);
		// as the date wheel writes it
		((TextView) add.findViewById(R.id.tv_time)).setText("2026-11-29 09:30");
		add.findViewById(R.id.weight_rl).performClick();
		WheelView kg = popupView(add, R.id.window_picker_double_wheel_first_wheel);
		// Five steps from the 60.0 start give 65.0, the value the server check below looks for.
		kg.setCurrentItem(kg.getCurrentItem() + 5);
		add.findViewById(R.id.btn_add).performClick();
		AppHost.idle();
		assertEquals(add.getString(R.string.save_tip), dialogText());
		// The upload is asynchronous, so this polls for up to 10000 ms until the server holds
		// exactly one weight row equal to 65.0.
		AppHost.waitFor("the Sunday weight on the server", 10000, () -> {
			JSONArray rows = AppHost.serverData("sunday@example.com", "secret1").optJSONArray("weightRecords");
			return rows != null && rows.length() == 1 && rows.getJSONObject(0).getDouble("weight") == 65.0;
		});
	}

	/** Blood-pressure screen → add → 130/80 on the pressure wheels, 75 on the pulse wheel → stored and on the dashboard. */
	@Test
	public void aBloodPressureEnteredByHandIsStoredAndShown() throws Exception {
		AppHost.start();
		MainPageActivity main = AppHost.signUpAndLogIn("bp-by-hand@example.com", "secret1");
		BloodPressureActivity bp = Robolectric.buildActivity(BloodPressureActivity.class).setup().get();
		bp.findViewById(R.id.bt_right).performClick();
		NewDataActivity add = open(bp);
		// Pressing add before any pressure is picked must be refused with the enter_bloodpressure
		// prompt, not saved.
		add.findViewById(R.id.btn_add).performClick();
		assertEquals(add.getString(R.string.enter_bloodpressure), dialogText());

		add.findViewById(R.id.sys_dia_rl).performClick();
		WheelView sys = popupView(add, R.id.window_picker_double_wheel_first_wheel);
		// Ten steps on the systolic wheel turn the starting 120/80 into 130/80; the diastolic
		// wheel is left alone.
		sys.setCurrentItem(sys.getCurrentItem() + 10);
		assertEquals("130/80", text(add, R.id.tv_sys_dia));
		add.findViewById(R.id.bpm_rl).performClick();
		WheelView pulse = popupView(add, R.id.window_picker_single_wheel_first_wheel);
		// Five steps from a starting pulse of 70 give the 75 checked on the stored record.
		pulse.setCurrentItem(pulse.getCurrentItem() + 5);
		add.findViewById(R.id.btn_add).performClick();
		AppHost.idle();
		assertEquals(add.getString(R.string.save_tip), dialogText());

		BPRecord record = PlatformManager.getInstance().getLastBPRByMemberId(AppContext.CURRENT_MEMBER.id);
		assertEquals(130, record.systolicPressure, 0.01);
		assertEquals(80, record.diastolicPressure, 0.01);
		assertEquals(75, record.heartRate, 0.01);
		assertEquals("130/80", text(main, R.id.bp_number_tv));
	}

	/**
	 * getNextStartedActivity removes the queued intent, so each call consumes one launch; setup()
	 * runs the create, start and resume steps.
	 */
	static NewDataActivity open(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(NewDataActivity.class, next).setup().get();
	}

	/** A view of the newest popup window that holds it. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T popupView(Activity activity, int id) {
		// Pickers show in popup windows that are added to the window manager, not to the
		// activity's layout, so the shadow's list of window views is searched.
		ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
		List<View> views = windows.getViews();
		// Searching from the last view added means the newest popup wins when an earlier picker,
		// such as the date wheel, is still attached.
		for (int i = views.size() - 1; i >= 0; i--) {
			View found = views.get(i).findViewById(id);
			if (found != null) {
				return (T) found;
			}
		}
		throw new AssertionError("no popup holds the view");
	}

	/**
	 * Reads the message view of the most recent alert dialog; the app's dialogs put their text in
	 * textView1.
	 */
	static String dialogText() {
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.textView1)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
