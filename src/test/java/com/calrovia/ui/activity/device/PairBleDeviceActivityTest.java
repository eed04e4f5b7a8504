/*
 * Checks the Bluetooth pairing screen in three cases. Picking a found scale must store the device
 * with a placeholder binding and hand off to ChooseUserActivity. The scan list must leave out
 * devices whose names its filter does not know. A pedometer paired for a second member must have
 * its step goal stored for that member and uploaded. Devices are made to advertise before pairing
 * starts, and every check on stored state goes through PlatformManager.
 */
package com.calrovia.ui.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.host.AppHost;
import com.calrovia.platform.database.bean.Device;
import com.calrovia.platform.database.bean.DeviceBinding;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.standin.StandInDevice;
import com.calrovia.ui.activity.MainPageActivityTest;
import com.calrovia.ui.activity.datadisplay.GoalActivity;
import com.calrovia.ui.fragment.datadisplay.SportChartFragmentTest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PairBleDeviceActivityTest {

	@Test
	public void clickingAFoundScaleStoresTheDeviceAndItsBinding() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("pair@example.com", "secret1");
		StandInDevice scale = StandInDevice.scale("202B");
		scale.advertisePairing();

		PairBleDeviceActivity pairing = AppHost.pair(scale);

		// Once it hands off to the chooser, the pairing screen finishes itself.
		assertTrue(pairing.isFinishing());
		Intent next = shadowOf(pairing).getNextStartedActivity();
		assertEquals(ChooseUserActivity.class.getName(), next.getComponent().getClassName());
		// The device id and binding fields are stored in lower case, so expected values are
		// lowered before comparing.
		String id = scale.systemId.toLowerCase();
		assertEquals(id, next.getStringExtra(ChooseUserActivity.DEVICE_PARAM));
		Device device = PlatformManager.getInstance().getDeviceById(id);
		assertNotNull(device);
		assertEquals(scale.serialNumber, device.sn);
		assertEquals("202B", device.modelNum);
		assertEquals("02", device.deviceType);
		assertEquals(8, device.maxUserQuantity);
		List<DeviceBinding> bindings = PlatformManager.getInstance().getDeviceBindingsByDeviceId(id);
		assertEquals(1, bindings.size());
		// Before a member is chosen, the only binding belongs to the "unknown" member with user
		// number 0.
		assertEquals("unknown", bindings.get(0).memberId);
		assertEquals(0, bindings.get(0).userNo);
		assertEquals(scale.broadcastId.toLowerCase(), bindings.get(0).broadcast);
		assertEquals(scale.password.toLowerCase(), bindings.get(0).password);
	}

	@Test
	public void aDeviceWhoseNameTheFilterDoesNotKnowIsNotListed() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("filter@example.com", "secret1");
		StandInDevice stranger = new StandInDevice("XYZ99", 0x02);
		StandInDevice known = StandInDevice.bloodPressureMonitor("808A0");
		stranger.advertisePairing();
		known.advertisePairing();

		PairBleDeviceActivity pairing = Robolectric.buildActivity(PairBleDeviceActivity.class).setup().get();
		ListView list = (ListView) pairing.findViewById(R.id.lv_blue_dev);
		// results come in advert order, so the stranger would be listed before the monitor
		AppHost.waitFor("the known monitor", 5000, () -> list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(known.mac, ((LsDeviceInfo) list.getAdapter().getItem(0)).getMacAddress());
	}

	/** A pedometer paired for a second member: the step goal then set on the dial is that member's, also on the server. */
	@Test
	public void theStepGoalSetAfterPairingAPedometerIsThePickedMembers() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("pedometer-goal@example.com", "secret1");
		MainPageActivityTest.addBob();
		StandInDevice pedometer = StandInDevice.pedometer("405A0");
		pedometer.advertisePairing();
		// members are listed by name: Alice, Bob
		PairBleDeviceActivity pairing = AppHost.pair(pedometer, 1);

		GoalActivity goal = Robolectric.buildActivity(GoalActivity.class, shadowOf(pairing).getNextStartedActivity()).setup().get();
		assertEquals("42000", ((TextView) goal.findViewById(R.id.steps)).getText().toString());
		SportChartFragmentTest.turnDial(goal.findViewById(R.id.rotateCircle));
		// The value left on the dial is read back from the screen, so the check does not depend on
		// how far turnDial moves it.
		int chosen = Integer.parseInt(((TextView) goal.findViewById(R.id.steps)).getText().toString());
		goal.findViewById(R.id.bt_right).performClick();
		AppHost.idle();

		String bob = PlatformManager.getInstance().getMemberByName("Bob").id;
		// The time limit is one second ahead, so a goal saved just now is still before it.
		assertEquals(chosen, PlatformManager.getInstance().getLastMemberGoalBeforeTime(bob, System.currentTimeMillis() + 1000, 1, 2).goal);
		// The upload is asynchronous, so the server's member goals are polled until one matches
		// this member, type 1, period 2 and the chosen value.
		AppHost.waitFor("the goal on the server", 10000, () -> {
			JSONArray goals = AppHost.serverData("pedometer-goal@example.com", "secret1").optJSONArray("memberGoals");
			for (int i = 0; goals != null && i < goals.length(); i++) {
				JSONObject row = goals.getJSONObject(i);
				if (bob.equals(row.optString("memberId")) && row.optInt("type") == 1 && row.optInt("period") == 2
						&& row.optInt("goal") == chosen)
					return true;
			}
			return false;
		});
	}
}
