/*
 * Checks that data changed through PlatformManager travels through the app's sync thread to the
 * host's server, and back down to a second install. Each test starts the host and signs up its own
 * account. It then polls what the server holds with serverRow or serverBinding, which log in and
 * download everything over HTTP on every call. The server lives for the whole JVM, so each test
 * uses a different email and leaves the server running with no hook set.
 */
package com.calrovia.platform.network.synchronous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calrovia.host.AppHost;
import com.calrovia.platform.database.bean.DeviceBinding;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.database.bean.WeightRecord;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.Tools;
import com.calrovia.standin.StandInDevice;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.MainPageActivity;
import com.calrovia.ui.activity.MainPageActivityTest;
import com.calrovia.ui.activity.setting.SettingActivity;
import com.calrovia.ui.activity.setting.SettingActivityLogOutTest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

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
public class ServerThreadTest {

	/**
	 * Only the first test uses this address; the others each pass their own, because accounts on
	 * the shared server outlive a test.
	 */
	private static final String EMAIL = "sync@example.com";

	@Test
	public void weightRecordReachesASecondInstallAndItsDeletionFollows() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn(EMAIL, "secret1");
		WeightRecord record = new WeightRecord();
		record.id = Tools.generateId();
		record.accountId = AppContext.ACCOUNT.id;
		record.memberId = AppContext.CURRENT_MEMBER.id;
		// The time is cut to whole seconds and set an hour back: a clock at 12:00:00.789 gives
		// 11:00:00.000. The later assertEquals on the downloaded Date compares to the millisecond,
		// so the record carries no fraction of a second.
		record.measurementDate = new Date(System.currentTimeMillis() / 1000 * 1000 - 3600000);
		record.weight = 71.5;
		assertTrue(PlatformManager.getInstance().addWeightRecord(record));
		// Each poll logs in and downloads over HTTP, and serverRow stays null until the sync
		// thread has uploaded the record.
		AppHost.waitFor("the upload", 10000, () -> serverRow(EMAIL, record.id) != null);

		// a second, empty install logs in: its main page opens once the first download is in
		AppHost.restart(true);
		AppHost.logIn(EMAIL, "secret1");
		WeightRecord downloaded = PlatformManager.getInstance().getLastWeightRecordByMemberId(AppContext.CURRENT_MEMBER.id);
		assertEquals(record.id, downloaded.id);
		assertEquals(71.5, downloaded.weight, 0.001);
		assertEquals(record.measurementDate, downloaded.measurementDate);

		assertTrue(PlatformManager.getInstance().deleteWeight(record.id));
		// The row stays on the server with deleted set to 1. If it vanished, serverRow would give
		// null and optInt would throw, and waitFor passes that exception on rather than retrying.
		AppHost.waitFor("the deletion", 10000, () -> serverRow(EMAIL, record.id).optInt("deleted") == 1);
		AppHost.restart(true);
		AppHost.logIn(EMAIL, "secret1");
		assertNull(PlatformManager.getInstance().getLastWeightRecordByMemberId(AppContext.CURRENT_MEMBER.id));
	}

	/** A remark typed on a weight's row still shown after its deletion is sent with the record: it stays deleted. */
	@Test
	public void aRemarkOnADeletedWeightKeepsItDeletedOnTheServer() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("remark@example.com", "secret1");
		PlatformManager pm = PlatformManager.getInstance();
		WeightRecord record = MainPageActivityTest.weight(AppContext.CURRENT_MEMBER.id, 71.5);
		assertTrue(pm.addWeightRecord(record));
		// another weight of the same day keeps the day's statistics
		assertTrue(pm.addWeightRecord(MainPageActivityTest.weight(AppContext.CURRENT_MEMBER.id, 71)));
		AppHost.waitFor("the upload", 10000, () -> serverRow("remark@example.com", record.id) != null);
		assertTrue(pm.deleteWeight(record.id));
		// The deletion is confirmed on the server before the remark is set, so the remark's upload
		// is the only later change to this row.
		AppHost.waitFor("the deletion", 10000, () -> serverRow("remark@example.com", record.id).optInt("deleted") == 1);

		assertTrue(pm.modifyWeightRecordRemark(record.id, "after"));
		AppHost.waitFor("the remark", 10000, () -> "after".equals(serverRow("remark@example.com", record.id).optString("remark")));
		// This is checked after the remark has arrived, so it reads the row as the remark's upload
		// left it.
		assertEquals(1, serverRow("remark@example.com", record.id).optInt("deleted"));
	}

	@Test
	public void syncAndLogInGoOnAfterManyDevicePicturesAndWakeUps() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("long@example.com", "secret1");
		StandInDevice scale = StandInDevice.scale("202B");
		// The scale advertises before pair builds the list, because pair waits only 5 seconds for
		// its row.
		scale.advertisePairing();
		// (the slot choice it opens is left unopened)
		shadowOf(AppHost.pair(scale)).getNextStartedActivity();
		// the settings' device grid, shown again and again, shows the scale's picture
		for (int i = 0; i < 12; i++) {
			// Each pass runs the whole lifecycle, from create to destroy.
			Robolectric.buildActivity(SettingActivity.class).setup().pause().stop().destroy();
			// With a condition that is already true, waitFor does a single idle of the main
			// looper, running what the pass posted.
			AppHost.waitFor("the grid", 1000, () -> true);
		}
		// new work wakes the sync thread while each upload is in flight
		PlatformManager pm = PlatformManager.getInstance();
		int[] wakes = { 0 };
		// The hook interrupts the app's sync thread each time it runs and counts the runs.
		AppHost.server.beforeUploadAnswer = () -> {
			wakes[0]++;
			pm.serverThread.interrupt();
		};
		for (int i = 0; i < 12; i++)
			pm.addWeightRecord(MainPageActivityTest.weight(AppContext.CURRENT_MEMBER.id, 70 + i));
		WeightRecord last = MainPageActivityTest.weight(AppContext.CURRENT_MEMBER.id, 69.5);
		pm.addWeightRecord(last);
		AppHost.waitFor("the last weight on the server", 20000, () -> serverRow("long@example.com", last.id) != null);
		// More than 10 counted runs shows the interrupts kept coming, and the thread still got the
		// last weight to the server.
		assertTrue(wakes[0] > 10);
		// The hook is cleared here because the server and its hook outlive this test.
		AppHost.server.beforeUploadAnswer = null;

		// This restart keeps the data. logIn throws from its waitFor if the main page does not
		// open within 15 seconds.
		AppHost.restart(false);
		AppHost.logIn("long@example.com", "secret1");
	}

	/** A sleep time and a device's unbinding, queued while the server is away and kept over a logout, reach it after the next login. */
	@Test
	public void whatWaitsInTheQueueOverALogOutReachesTheServerWhole() throws Exception {
		AppHost.start();
		MainPageActivity main = AppHost.signUpAndLogIn("queue@example.com", "secret1");
		PlatformManager pm = PlatformManager.getInstance();
		String alice = AppContext.CURRENT_MEMBER.id;
		String deviceId = "a1b2c3d4e5f60101";
		// a scale's second user slot, as BindUserActivity gives it
		DeviceBinding slot = new DeviceBinding();
		slot.id = Tools.generateId();
		slot.accountId = AppContext.ACCOUNT.id;
		slot.memberId = alice;
		slot.deviceId = deviceId;
		slot.userNo = 2;
		pm.addBinding(slot);
		AppHost.waitFor("the binding on the server", 10000, () -> serverBinding("queue@example.com", alice, deviceId) != null);
		// The first download is taken as done once the account's ts is above 0.
		AppHost.waitFor("the first download", 10000, () -> pm.getAccount().ts > 0);
		// The time is today at 22:30:00. The formatted string carries no milliseconds, so whatever
		// the Calendar still holds there does not matter for the later match.
		Calendar bed = Calendar.getInstance();
		bed.set(Calendar.HOUR_OF_DAY, 22);
		bed.set(Calendar.MINUTE, 30);
		bed.set(Calendar.SECOND, 0);
		String start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(bed.getTime());
		// With the server stopped, both requests stay in the queue. The finally starts the server
		// again on the same port even when an assertion fails, because later tests use it.
		AppHost.server.stop();
		try {
			assertTrue(pm.setSleepTime(alice, bed.getTimeInMillis(), bed.getTimeInMillis() + 8 * 3600000L, 1, false));
			assertTrue(pm.unBindDevice(alice, deviceId, 2));
			// Waits until both requests are queued and the sync thread is in a timed wait, then
			// logs out with them still queued.
			AppHost.waitFor("the queued requests", 20000, () -> BlockingQueue.getInstance().size() >= 2
					&& pm.serverThread.getState() == Thread.State.TIMED_WAITING);
			SettingActivityLogOutTest.logOut(main);
		} finally {
			AppHost.server.start(AppHost.PORT);
		}
		AppHost.logIn("queue@example.com", "secret1");
		// The unbinding arrives as the binding's row with deleted set to 1.
		AppHost.waitFor("the unbinding", 10000, () -> serverBinding("queue@example.com", alice, deviceId).optInt("deleted") == 1);
		AppHost.waitFor("the sleep time", 10000, () -> {
			// The sleep time is looked for among memberGoals by type 3 and the exact start string.
			JSONArray goals = AppHost.serverData("queue@example.com", "secret1").optJSONArray("memberGoals");
			for (int i = 0; goals != null && i < goals.length(); i++)
				if (goals.getJSONObject(i).optInt("type") == 3 && start.equals(goals.getJSONObject(i).optString("startTime")))
					return true;
			return false;
		});
	}

	private static JSONObject serverBinding(String email, String memberId, String deviceId) throws Exception {
		JSONArray rows = AppHost.serverData(email, "secret1").optJSONArray("deviceBinding");
		for (int i = 0; rows != null && i < rows.length(); i++)
			if (memberId.equals(rows.getJSONObject(i).optString("memberId")) && deviceId.equals(rows.getJSONObject(i).optString("deviceId")))
				return rows.getJSONObject(i);
		return null;
	}

	/** A member's waist with a fraction (30 in = 76.2 cm) comes back unchanged on a second install. */
	@Test
	public void aFractionalWaistReachesASecondInstall() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("waist@example.com", "secret1");
		Member member = PlatformManager.getInstance().getMember(AppContext.CURRENT_MEMBER.id);
		member.waist = 76.2;
		assertTrue(PlatformManager.getInstance().modifyMember(member));
		// The server's value is compared exactly with ==. Member row 0 is the single member that
		// sign-up created.
		AppHost.waitFor("the waist on the server", 10000, () -> AppHost.serverData("waist@example.com", "secret1")
				.getJSONArray("member").getJSONObject(0).getJSONObject("memberProfile").optDouble("waist") == 76.2);

		AppHost.restart(true);
		AppHost.logIn("waist@example.com", "secret1");
		assertEquals(76.2, PlatformManager.getInstance().getMember(AppContext.CURRENT_MEMBER.id).waist, 0.001);
	}

	/**
	 * Returns the first weight row with that id, or null while none exists or the download has no
	 * weightRecords.
	 */
	private static JSONObject serverRow(String email, String id) throws Exception {
		JSONArray rows = AppHost.serverData(email, "secret1").optJSONArray("weightRecords");
		for (int i = 0; rows != null && i < rows.length(); i++)
			if (id.equals(rows.getJSONObject(i).optString("id")))
				return rows.getJSONObject(i);
		return null;
	}
}
