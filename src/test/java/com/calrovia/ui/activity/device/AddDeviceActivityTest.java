/*
 * Walks the add-device flows, starting either from settings or from the main page's prompt after
 * sign-up. These flows cover the Bluetooth enable request, pairing a StandInDevice scale,
 * pedometer or blood-pressure monitor, giving user slots to members, and the success, step-goal
 * and device-detail screens. Every step clicks a button or an adapter item, then builds the next
 * activity from the intent the previous one started, using WeightChartFragmentTest.open. Results
 * are checked through PlatformManager's stored devices, bindings and readings, or on the main
 * page. pairAndGiveSlot1 holds the shared pair-then-bind steps for tests that only need a device
 * already bound to the current member.
 */
package com.calrovia.ui.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.host.AppHost;
import com.calrovia.platform.database.bean.Device;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.standin.StandInDevice;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.MainPageActivity;
import com.calrovia.ui.activity.datadisplay.GoalActivity;
import com.calrovia.ui.activity.setting.SettingActivity;
import com.calrovia.ui.fragment.datadisplay.WeightChartFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AddDeviceActivityTest {

	/** Settings → add device (Bluetooth off: asks to turn it on) → pair the scale → slot 1 for Alice → success. */
	@Test
	public void addsAScaleAndGivesASlotToAMember() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("add-scale@example.com", "secret1");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.btn_add_device).performClick();
		AddDeviceActivity add = open(setting, AddDeviceActivity.class);

		// Bluetooth is switched off so the add screen has to ask for it; idling lets the app react
		// to the change.
		BluetoothAdapter.getDefaultAdapter().disable();
		AppHost.idle();
		while (shadowOf(add).getNextStartedActivity() != null) {
			// the main page's own request to turn Bluetooth on
		}
		add.findViewById(R.id.bt_device).performClick();
		// The add screen must ask for Bluetooth with the standard enable request and wait for its
		// result.
		Intent ask = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
		StandInDevice.bluetoothOn();
		AppHost.idle();
		// Bluetooth is turned on before the OK result is delivered, so the add screen goes on to
		// the pairing screen.
		shadowOf(add).receiveResult(ask, Activity.RESULT_OK, null);
		assertEquals(PairBleDeviceActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
		StandInDevice scale = StandInDevice.scale("202B");
		scale.advertisePairing();
		// After pairing the scale, the pairing screen hands off to the user-slot chooser, which is
		// built from that intent.
		Intent choose = shadowOf(AppHost.pair(scale)).getNextStartedActivity();

		ChooseUserActivity chooser = Robolectric.buildActivity(ChooseUserActivity.class, choose).setup().get();
		assertEquals("SN:" + scale.serialNumber, text(chooser, R.id.tv_devicesn));
		AdapterView<?> slots = (AdapterView<?>) chooser.findViewById(R.id.gv_users);
		assertEquals(4, slots.getCount());
		// Choosing the first slot opens the member list; choosing the first member there binds
		// that member to user number 1, as the lookup below checks.
		click(slots, 0);
		BindUserActivity bind = open(chooser, BindUserActivity.class);
		click((AdapterView<?>) bind.findViewById(R.id.lv_user), 0);
		assertTrue(bind.isFinishing());
		// Device ids are stored in lower case, so the system id is lowered before the lookup.
		assertNotNull(PlatformManager.getInstance().getDeviceBinding(AppContext.ACCOUNT.id,
				AppContext.CURRENT_MEMBER.id, scale.systemId.toLowerCase(), 1));
		// Confirming in the chooser leads to the success screen, whose text names the device type.
		chooser.findViewById(R.id.btn_ok).performClick();
		AddSuccessActivity done = open(chooser, AddSuccessActivity.class);
		String name = done.getResources().getStringArray(R.array.device_name)[1];
		assertEquals(done.getString(R.string.add_success_tip, name), text(done, R.id.tv_add_success));
	}

	/** The main page's prompt after sign-up → add device; a pedometer asks for its member first, then opens its step goal. */
	@Test
	public void addsAPedometerForAMemberThenAsksItsStepGoal() throws Exception {
		AppHost.start();
		MainPageActivity first = AppHost.signUpAndLogIn("add-pedometer@example.com", "secret1");
		// Rebuilding the main page with the true flag makes it show the add-device prompt, whose
		// positive button opens AddDeviceActivity.
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class, MainPageActivity.newInstance(first, true)).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		AddDeviceActivity add = open(main, AddDeviceActivity.class);
		// Bluetooth is already on here, so the device button goes straight to the pairing screen.
		add.findViewById(R.id.bt_device).performClick();
		StandInDevice pedometer = StandInDevice.pedometer("405A0");
		PairBleDeviceActivity pair = open(add, PairBleDeviceActivity.class);
		// Advertised after the pairing screen is open, so the scan picks it up; the list is polled
		// until it holds the pedometer.
		pedometer.advertisePairing();
		AdapterView<?> list = (AdapterView<?>) pair.findViewById(R.id.lv_blue_dev);
		AppHost.waitFor("the pedometer in the list", 10000, () -> list.getCount() == 1);
		// For a pedometer, tapping the found device first asks which member it belongs to.
		click(list, 0);
		UserListActivity users = open(pair, UserListActivity.class);
		AdapterView<?> members = (AdapterView<?>) users.findViewById(R.id.lv_user);
		assertEquals("Alice", ((TextView) row(members, 0).findViewById(R.id.familly_name)).getText().toString());
		click(members, 0);
		// Binding the member and opening the goal screen happen asynchronously; peek waits without
		// consuming the intent that the next line takes.
		AppHost.waitFor("the step goal", 15000, () -> shadowOf(pair).peekNextStartedActivity() != null);
		Intent goal = shadowOf(pair).getNextStartedActivity();
		assertEquals(GoalActivity.class.getName(), goal.getComponent().getClassName());
		assertEquals(2, goal.getIntExtra("goal_type", 0));
		assertNotNull(PlatformManager.getInstance().getDeviceBinding(AppContext.ACCOUNT.id,
				AppContext.CURRENT_MEMBER.id, pedometer.systemId.toLowerCase(), 1));
		// The goal screen built from that intent opens with 42000 steps.
		assertEquals("42000", text(Robolectric.buildActivity(GoalActivity.class, goal).setup().get(), R.id.steps));
	}

	/** Settings' device grid → details (name, SN, users, last use); a changed remark is saved; then removed. */
	@Test
	public void deviceDetailShowsTheDeviceSavesItsRemarkAndRemovesIt() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("device-detail@example.com", "secret1");
		StandInDevice monitor = StandInDevice.bloodPressureMonitor("808A0");
		String deviceId = pairAndGiveSlot1(monitor);
		monitor.pushBloodPressure("2024-05-01 08:05:00", 120, 80, 70, 0, false);
		// Waits until the reading has been stored, so the detail screen has a last-use time to
		// show.
		AppHost.waitFor("the reading", 15000, () -> PlatformManager.getInstance().getDeviceLastMeasureTime(monitor.serialNumber) != null);

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		AdapterView<?> grid = (AdapterView<?>) setting.findViewById(R.id.gv_devices);
		assertEquals(1, grid.getCount());
		click(grid, 0);
		DeviceDetailActivity detail = open(setting, DeviceDetailActivity.class);
		assertEquals(AppContext.getDeviceName("808A0"), text(detail, R.id.tv_devicename));
		assertEquals("SN:" + monitor.serialNumber, text(detail, R.id.tv_devicesn));
		// The last-use time is the reading's timestamp, shown to the minute.
		assertEquals("2024-05-01 08:05", text(detail, R.id.tv_use_time));
		AdapterView<?> users = (AdapterView<?>) detail.findViewById(R.id.gv_users);
		assertEquals("Alice", ((TextView) row(users, 0).findViewById(R.id.tv_device)).getText().toString());

		((EditText) detail.findViewById(R.id.et_user_desc)).setText("kitchen");
		detail.findViewById(R.id.bt_left).performClick();
		// The remark is saved only after the confirmation dialog's positive button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertEquals("kitchen", PlatformManager.getInstance().getDeviceById(deviceId).remark);

		// A fresh detail screen for the same id proves the remark was stored, not just kept on
		// screen.
		detail = Robolectric.buildActivity(DeviceDetailActivity.class, DeviceDetailActivity.newInstance(setting, deviceId)).setup().get();
		assertEquals("kitchen", text(detail, R.id.et_user_desc));
		detail.findViewById(R.id.btn_delete_device).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertTrue(detail.isFinishing());
		List<Device> devices = PlatformManager.getInstance().getDevices();
		// After deletion, either no list or an empty list counts as no devices.
		assertTrue(devices == null || devices.isEmpty());
	}

	/** A weight from a paired scale reaches the open main page's weight card. */
	@Test
	public void aReadingFromAPairedScaleReachesTheDashboard() throws Exception {
		AppHost.start();
		MainPageActivity main = AppHost.signUpAndLogIn("scale-reading@example.com", "secret1");
		StandInDevice scale = StandInDevice.scale("202B");
		pairAndGiveSlot1(scale);
		scale.pushWeight("2024-05-01 08:00:00", 70.5, 500);
		AppHost.waitFor("the weight on the dashboard", 15000,
				() -> "70.5".equals(text(main, R.id.weight_number_tv)));
		// No weight is filed under the "unknown" member that pairing binds first, so the reading
		// went to the member given slot 1.
		assertNull(PlatformManager.getInstance().getLastWeightRecordByMemberId("unknown"));
	}

	/** Pairs through the pairing screen and gives user slot 1 to the current member; returns the device id. */
	private static String pairAndGiveSlot1(StandInDevice device) throws Exception {
		// The device must be advertising before AppHost.pair can find and pick it.
		device.advertisePairing();
		ChooseUserActivity chooser = open(AppHost.pair(device), ChooseUserActivity.class);
		click((AdapterView<?>) chooser.findViewById(R.id.gv_users), 0);
		click((AdapterView<?>) open(chooser, BindUserActivity.class).findViewById(R.id.lv_user), 0);
		// The device id comes from the extra the pairing screen put on the chooser's launching
		// intent.
		return chooser.getIntent().getStringExtra("device_param");
	}

	private static <T extends Activity> T open(Activity from, Class<T> type) {
		return WeightChartFragmentTest.open(from, type);
	}

	private static View row(AdapterView<?> list, int i) {
		// A null convert view makes the adapter build a fresh row to read.
		return list.getAdapter().getView(i, null, list);
	}

	private static void click(AdapterView<?> list, int i) {
		// Passes the row, position and item id, the same arguments a real tap gives the item-click
		// listener.
		list.performItemClick(row(list, i), i, list.getItemIdAtPosition(i));
	}

	private static String text(Activity activity, int id) {
		return WeightChartFragmentTest.text(activity, id);
	}
}
