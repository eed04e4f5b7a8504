/*
 * Covers the main page's four dashboard cards and its controls. The first test stores a weight, a
 * blood pressure, a weekly step total, a night of sleep and a step goal for the signed-up member,
 * builds the page, and reads each card through the card and text helpers. The other tests check
 * the unknown-data badge and its links to the records and settings screens, switching members from
 * the side menu, and the exit prompt on back. The card helper is also used by the edit-screen
 * test; weight and addBob read AppContext.ACCOUNT, so they need a login first.
 */
package com.calrovia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.host.AppHost;
import com.calrovia.platform.database.DataFactory;
import com.calrovia.platform.database.bean.BPRecord;
import com.calrovia.platform.database.bean.DBSleepInfoDetail;
import com.calrovia.platform.database.bean.DBStepInfoDetail;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.database.bean.WeightRecord;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.TimeUtil;
import com.calrovia.platform.tools.Tools;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.datadisplay.DataRecordsActivity;
import com.calrovia.ui.activity.setting.SettingActivity;
import com.calrovia.ui.event.TipCallBackEvent;
import com.calrovia.ui.view.MDashboard;
import com.calrovia.ui.view.MPedometerCircularDashboard;
import com.calrovia.ui.view.MSleepCircularDashboard;

import de.greenrobot.event.EventBus;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MainPageActivityTest {

	/** The card shown in slot i (home_item1..4) of the main page. */
	public static View card(MainPageActivity main, int slot) {
		// The slots are looked up in the view of the fragment held in the sliding frame.
		View page = main.getFragmentManager().findFragmentById(R.id.sliding_frame).getView();
		// Slot index 0 to 3 picks home_item1 to home_item4; any other index throws
		// ArrayIndexOutOfBoundsException.
		int[] slots = { R.id.home_item1, R.id.home_item2, R.id.home_item3, R.id.home_item4 };
		ViewGroup layout = (ViewGroup) page.findViewById(slots[slot]);
		// A hidden slot gives null instead of its child, which is how a card hidden on the edit
		// screen shows in the assertions; a visible slot is taken to hold its card as its first
		// child.
		return layout.getVisibility() == View.VISIBLE ? layout.getChildAt(0) : null;
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	public static WeightRecord weight(String memberId, double kg) {
		WeightRecord record = new WeightRecord();
		record.id = Tools.generateId();
		// Reads AppContext.ACCOUNT, so this can be called only after a login has set the account.
		record.accountId = AppContext.ACCOUNT.id;
		record.memberId = memberId;
		record.measurementDate = new Date();
		record.weight = kg;
		return record;
	}

	@Test
	public void dashboardShowsTheMembersLastMeasurementsAgainstTheGoals() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("dashboard@example.com", "secret1");
		// The member the new account starts with, who receives every record below.
		Member alice = AppContext.CURRENT_MEMBER;
		PlatformManager pm = PlatformManager.getInstance();
		long now = System.currentTimeMillis();
		pm.addWeightRecord(weight(alice.id, 78.0));
		BPRecord bp = new BPRecord();
		bp.id = Tools.generateId();
		bp.accountId = AppContext.ACCOUNT.id;
		bp.memberId = alice.id;
		bp.measurementDate = new Date(now);
		bp.systolicPressure = 125;
		bp.diastolicPressure = 82;
		bp.heartRate = 70;
		pm.addBPR(bp);
		DBStepInfoDetail week = new DBStepInfoDetail();
		week.id = Tools.generateId();
		week.memberId = alice.id;
		// The step record is keyed to the first second of this week and the sleep record to the
		// first second of today, matching the time of the page built right after.
		week.marTime = TimeUtil.getFirstSecondInWeek(now);
		week.category = 2;
		week.allSteps = 21000;
		DBSleepInfoDetail night = new DBSleepInfoDetail();
		night.id = Tools.generateId();
		night.memberId = alice.id;
		night.marTime = TimeUtil.getFirstSecondInDay(now);
		night.category = 2;
		night.deepSleep = 300;
		night.somnolence = 120;
		// Step and sleep details are stored straight through DataFactory instead of
		// PlatformManager.
		DataFactory.getInstance(RuntimeEnvironment.getApplication()).add(week);
		DataFactory.getInstance(RuntimeEnvironment.getApplication()).add(night);
		// The goal of 30000 uses the same category 2 and time as the step record, and the activity
		// card shows it as the dial maximum checked below.
		pm.setSportsGoal(alice.id, 2, now, 30000);

		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		AppHost.idle();

		View weightCard = card(main, 0);
		assertEquals("78.0", text(weightCard, R.id.weight_number_tv));
		assertEquals("kg", text(weightCard, R.id.weight_unit_tv));
		// 78 kg at 165 cm: BMI 28.7, the overweight band of the dial
		assertEquals(2, ((MDashboard) weightCard.findViewById(R.id.home_round_background_rlt)).getLevel());
		View bpCard = card(main, 1);
		assertEquals("125/82", text(bpCard, R.id.bp_number_tv));
		assertEquals("mmHg", text(bpCard, R.id.bp_unit_tv));
		View activityCard = card(main, 2);
		assertEquals("21000", text(activityCard, R.id.home_activity_roundNum_tv));
		MPedometerCircularDashboard steps = (MPedometerCircularDashboard) activityCard
				.findViewById(R.id.home_round_background_rlt);
		assertEquals(30000, steps.getMax());
		// Progress is the raw step count, not a percentage.
		assertEquals(21000, steps.getProgress());
		View sleepCard = card(main, 3);
		// The shown total matches deepSleep plus somnolence: 300 + 120 = 420 minutes, shown as 7
		// hours 0 minutes. Against the 8-hour target of 480 minutes that is 87.5 percent, shown
		// rounded as 88.
		assertEquals("7", text(sleepCard, R.id.hsti_tv_total_hour));
		assertEquals("0", text(sleepCard, R.id.hsti_tv_total_min));
		assertEquals("8", text(sleepCard, R.id.hsti_tv_target_hour));
		assertEquals("88", text(sleepCard, R.id.hsti_tv_percentage));
		assertEquals(480f, ((MSleepCircularDashboard) sleepCard.findViewById(R.id.home_round_background_rlt)).getMax(), 0f);
	}

	@Test
	public void unknownDataBadgeOpensTheRecordsAndTheRightButtonTheSettings() throws Exception {
		AppHost.start();
		MainPageActivity main = AppHost.signUpAndLogIn("badge@example.com", "secret1");
		TextView badge = (TextView) main.findViewById(R.id.unknown_data);
		// With no unknown records the badge starts empty rather than showing 0.
		assertEquals("", badge.getText().toString());

		// A weight whose memberId is unknown belongs to no member, and that is what the badge
		// counts.
		PlatformManager.getInstance().addWeightRecord(weight("unknown", 70.0));
		// The event is posted after the insert so the page picks up the new count of 1.
		EventBus.getDefault().post(new TipCallBackEvent(100, 1));
		AppHost.idle();
		assertEquals("1", badge.getText().toString());

		badge.performClick();
		Intent records = shadowOf(main).getNextStartedActivity();
		assertEquals(DataRecordsActivity.class.getName(), records.getComponent().getClassName());
		Robolectric.buildActivity(DataRecordsActivity.class, records).setup();

		main.findViewById(R.id.bt_right).performClick();
		Intent settings = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
		// For a new account the settings screen shows its no-device layout.
		assertEquals(View.VISIBLE, setting.findViewById(R.id.ly_nodevice).getVisibility());
	}

	@Test
	public void memberMenuSwitchesTheDashboardToAnotherMember() throws Exception {
		AppHost.start();
		MainPageActivity main = AppHost.signUpAndLogIn("switch@example.com", "secret1");
		addBob();

		ListView menu = (ListView) main.findViewById(R.id.lv_member);
		// Two rows: the member made at sign-up and Bob.
		assertEquals(2, menu.getAdapter().getCount());
		// The menu order is not assumed, so Bob's row is found by name.
		int row = "Bob".equals(((Member) menu.getAdapter().getItem(0)).name) ? 0 : 1;
		menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
		// The switch completes asynchronously, so the test waits for AppContext.CURRENT_MEMBER to
		// become Bob before reading the page.
		AppHost.waitFor("the switch", 5000, () -> "Bob".equals(AppContext.CURRENT_MEMBER.name));
		AppHost.idle();
		View page = main.getFragmentManager().findFragmentById(R.id.sliding_frame).getView();
		assertEquals("Bob", text(page, R.id.user_name));
	}

	@Test
	public void backKeyAsksBeforeLeaving() throws Exception {
		AppHost.start();
		MainPageActivity main = AppHost.signUpAndLogIn("back@example.com", "secret1");
		// A true return means the page consumed the back key instead of finishing.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.exit_tips),
				((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(main.isFinishing());
	}

	/** A second member, added as NewMemberActivity adds one; the member menu shows it. */
	public static void addBob() {
		Member bob = new Member();
		bob.id = Tools.generateId();
		bob.accountId = AppContext.ACCOUNT.id;
		bob.name = "Bob";
		bob.sex = 1;
		// Date(0) is the start of 1970 in UTC.
		bob.birthday = new Date(0);
		bob.height = 180;
		bob.weight = 80;
		bob.waist = 90;
		bob.picture = "Default_Image";
		PlatformManager.getInstance().addMember(bob);
		// The event is posted so the open main page reloads its member list.
		EventBus.getDefault().post(new TipCallBackEvent(100, 6));
		AppHost.idle();
	}
}
