/*
 * Each test starts the host, signs up and logs in a new account, pairs a StandInDevice that
 * advertises pairing, and pushes readings to it. It then polls the database for that device's
 * records and checks their values and owner. bindFirstMemberToSlot1 walks the activities started
 * after pairing to give the member user slot 1; readings stored before that binding or for another
 * slot carry the memberId "unknown".
 */
package com.calrovia.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ListView;

import com.airon.airon.R;
import com.calrovia.host.AppHost;
import com.calrovia.platform.database.DataFactory;
import com.calrovia.platform.database.bean.BPRecord;
import com.calrovia.platform.database.bean.DBStepInfoDetail;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.database.bean.PedometerRecord;
import com.calrovia.platform.database.bean.WeightRecord;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.standin.StandInDevice;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.device.BindUserActivity;
import com.calrovia.ui.activity.device.ChooseUserActivity;
import com.calrovia.ui.activity.device.PairBleDeviceActivity;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** Readings from a paired stand-in device become the app's records, as the receive service delivers them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class LsBleManagerTest {

	@Test
	public void aScaleReadingIsUnknownUntilTheScaleIsBoundThenTheMembersWithBmi() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("weight@example.com", "secret1");
		StandInDevice scale = StandInDevice.scale("202B");
		scale.advertisePairing();
		// The returned activity's next started intent leads to slot selection in
		// bindFirstMemberToSlot1.
		PairBleDeviceActivity pairing = AppHost.pair(scale);

		scale.pushWeight("2024-05-01 07:00:00", 80.0, 0);
		WeightRecord unbound = waitForRecords(WeightRecord.class, scale, 1).get(0);
		assertEquals("unknown", unbound.memberId);
		assertEquals(80.0, unbound.weight, 0.001);

		bindFirstMemberToSlot1(pairing);
		scale.pushWeight("2024-05-01 08:00:00", 70.5, 500);
		// Records are ordered by measurementDate, so index 1 is the later, bound reading.
		WeightRecord bound = waitForRecords(WeightRecord.class, scale, 2).get(1);
		assertEquals(AppContext.CURRENT_MEMBER.id, bound.memberId);
		assertEquals(70.5, bound.weight, 0.001);
		assertEquals(25.9, bound.bmi, 0.001); // 70.5 kg / (1.65 m)^2
		assertTrue(bound.pbf > 0);
		// The member's stored weight is updated apart from the record, so it is polled.
		AppHost.waitFor("the member's weight", 5000, () -> PlatformManager.getInstance().getMember(bound.memberId).weight == 70.5);
	}

	@Test
	public void aScaleReadingIsKeptWhileTheFirstMemberHasNoHeight() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("noheight@example.com", "secret1");
		Member member = PlatformManager.getInstance().getMembers().get(0);
		member.height = 0;
		// No binding follows, so the test checks only that the reading is stored with its weight.
		assertTrue(PlatformManager.getInstance().modifyMember(member));
		StandInDevice scale = StandInDevice.scale("202B");
		scale.advertisePairing();
		AppHost.pair(scale);

		scale.pushWeight("2024-05-01 07:00:00", 80.0, 0);
		assertEquals(80.0, waitForRecords(WeightRecord.class, scale, 1).get(0).weight, 0.001);
	}

	@Test
	public void aBloodPressureReadingOfABoundSlotIsTheMembersAndOfAnotherSlotUnknown() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("bp@example.com", "secret1");
		StandInDevice monitor = StandInDevice.bloodPressureMonitor("808A0");
		monitor.advertisePairing();
		bindFirstMemberToSlot1(AppHost.pair(monitor));

		// By the assertions below, the reading marked 0 lands on the bound slot and the one marked
		// 1 does not.
		monitor.pushBloodPressure("2024-05-01 08:05:00", 128, 84, 72, 0, true);
		monitor.pushBloodPressure("2024-05-01 08:10:00", 140, 90, 80, 1, false);
		List<BPRecord> records = waitForRecords(BPRecord.class, monitor, 2);
		assertEquals(AppContext.CURRENT_MEMBER.id, records.get(0).memberId);
		assertEquals(128, records.get(0).systolicPressure, 0.001);
		assertEquals(84, records.get(0).diastolicPressure, 0.001);
		assertEquals(72, records.get(0).heartRate, 0.001);
		assertTrue(records.get(0).irregularHeartbeat);
		assertEquals("unknown", records.get(1).memberId);
		assertFalse(records.get(1).irregularHeartbeat);
	}

	@Test
	public void aBurstOfPedometerRecordsIsStoredForTheMemberWithTheDaysSteps() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("steps@example.com", "secret1");
		StandInDevice pedometer = StandInDevice.pedometer("405A0");
		pedometer.advertisePairing();
		AppHost.pair(pedometer);

		// The second argument of each Steps is the walk-step count, rising 100, 300, 600, which
		// the third record must show.
		pedometer.pushPedometerRecords(new StandInDevice.Steps("2024-05-01 08:04:59", 100, 10, 5.5, 80),
				new StandInDevice.Steps("2024-05-01 08:09:59", 300, 10, 15.0, 240),
				new StandInDevice.Steps("2024-05-01 08:14:59", 600, 50, 31.5, 500));
		List<PedometerRecord> records = waitForRecords(PedometerRecord.class, pedometer, 3);
		String memberId = AppContext.CURRENT_MEMBER.id;
		// The pedometer is not bound to a slot, yet every record is expected under the current
		// member.
		for (PedometerRecord record : records)
			assertEquals(memberId, record.memberId);
		assertEquals(600, records.get(2).walkSteps);
		// The start of that day in the default time zone is the key for the DAY statistics.
		long day = new SimpleDateFormat("yyyy-MM-dd").parse("2024-05-01").getTime();
		AppHost.waitFor("the day's step statistics", 5000,
				() -> PlatformManager.getInstance().getDbStepInfoDetail(memberId, day, DBStepInfoDetail.DAY) != null);
		// the day's statistics count the walk-step totals (walkSteps is the day's step count, as PedometerForOneDay reads it)
		assertEquals(600, PlatformManager.getInstance().getDbStepInfoDetail(memberId, day, DBStepInfoDetail.DAY).allSteps);
	}

	/** Assigns the account's member to user slot 1 of the device just paired, through ChooseUserActivity and BindUserActivity. */
	private static void bindFirstMemberToSlot1(PairBleDeviceActivity pairing) {
		// setup runs the activity through create, start and resume, using the intent pairing
		// started.
		ChooseUserActivity choose = Robolectric.buildActivity(ChooseUserActivity.class, shadowOf(pairing).getNextStartedActivity()).setup().get();
		GridView slots = (GridView) choose.findViewById(R.id.gv_users);
		// Position 0 of the grid is user slot 1.
		slots.performItemClick(null, 0, 0);
		BindUserActivity bind = Robolectric.buildActivity(BindUserActivity.class, shadowOf(choose).getNextStartedActivity()).setup().get();
		((ListView) bind.findViewById(R.id.lv_user)).performItemClick(null, 0, 0);
		// A finishing BindUserActivity shows the binding went through.
		assertTrue(bind.isFinishing());
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> waitForRecords(Class<T> type, StandInDevice device, int count) throws Exception {
		DataFactory db = DataFactory.getInstance(RuntimeEnvironment.getApplication());
		String where = " deviceId = '?' order by measurementDate";
		// The device's system id is matched in lower case.
		String[] args = { device.systemId.toLowerCase() };
		// Waits up to 10 s for at least count rows, since earlier records of the same device
		// remain in the table.
		AppHost.waitFor(count + " " + type.getSimpleName(), 10000, () -> {
			List<?> rows = db.query(type, where, args);
			return rows != null && rows.size() >= count;
		});
		// Queried again after the wait; the cast is unchecked because query returns rows of the
		// requested type untyped.
		return (List<T>) db.query(type, where, args);
	}
}
