/*
 * Covers logging out through settings and what happens to uploads pending at that moment.
 * logOut(), public and static, is the shared path: settings from the main page's right button, the
 * logout button, the logout_tips dialog, then the login screen, which must come up with an empty
 * user name. The offline test stops the host's server, stores a weight record whose upload fails
 * and is queued, and logs out. It then restarts the server, logs back in and polls the server's
 * copy of the account until the record is there.
 */
package com.calrovia.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.host.AppHost;
import com.calrovia.platform.database.bean.WeightRecord;
import com.calrovia.platform.network.synchronous.BlockingQueue;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.Tools;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.LoginActivity;
import com.calrovia.ui.activity.MainPageActivity;

import java.util.Date;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SettingActivityLogOutTest {

	@Test
	public void logOutReturnsToTheLoginScreen() throws Exception {
		AppHost.start();
		logOut(AppHost.signUpAndLogIn("logout@example.com", "secret1"));
	}

	@Test
	public void whatWasQueuedOfflineIsSentAfterTheNextLogin() throws Exception {
		AppHost.start();
		MainPageActivity main = AppHost.signUpAndLogIn("offline@example.com", "secret1");
		WeightRecord record = new WeightRecord();
		record.id = Tools.generateId();
		record.accountId = AppContext.ACCOUNT.id;
		record.memberId = AppContext.CURRENT_MEMBER.id;
		// Dividing by 1000 and multiplying back drops the milliseconds, e.g. 12345 ms becomes
		// 12000 ms, so the record's date holds whole seconds.
		record.measurementDate = new Date(System.currentTimeMillis() / 1000 * 1000);
		record.weight = 66.2;
		// the login's download is in (it stores the server's stamp) before the server goes away
		AppHost.waitFor("the first download", 10000, () -> PlatformManager.getInstance().getAccount().ts > 0);
		AppHost.server.stop();
		try {
			// Storing locally succeeds while the server is down, so addWeightRecord must still
			// return true.
			assertTrue(PlatformManager.getInstance().addWeightRecord(record));
			// the upload fails: the record (and the member's new weight) wait in the queue for a retry
			AppHost.waitFor("the queued record", 20000, () -> BlockingQueue.getInstance().size() > 0
					&& PlatformManager.getInstance().serverThread.getState() == Thread.State.TIMED_WAITING);
			logOut(main);
			// the queue is kept in the app's files until the next login
			assertTrue(main.getFileStreamPath(AppContext.ACCOUNT.id + "treatment.out").exists());
		} finally {
			// Runs even when an assertion above fails, so the server shared through AppHost
			// listens on its port again.
			AppHost.server.start(AppHost.PORT);
		}
		// After this login the queued record must reach the server within 10 seconds.
		AppHost.logIn("offline@example.com", "secret1");
		AppHost.waitFor("the upload", 10000, () -> {
			JSONArray rows = AppHost.serverData("offline@example.com", "secret1").optJSONArray("weightRecords");
			// Only the first weightRecords row is checked, matched by the id generated for the
			// record.
			return rows != null && rows.getJSONObject(0).optString("id").equals(record.id);
		});
	}

	/** Logs out through the settings screen; checks that the login screen opens and does not log in again. */
	public static void logOut(MainPageActivity main) throws Exception {
		main.findViewById(R.id.bt_right).performClick();
		// Settings is built from the intent that the right button started.
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		setting.findViewById(R.id.btn_logout).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(setting.getString(R.string.logout_tips), ((TextView) confirm.findViewById(R.id.textView1)).getText().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The login screen can be started after the click returns, so the test polls for up to 10
		// seconds until settings has started an activity.
		AppHost.waitFor("the login screen", 10000, () -> shadowOf(setting).peekNextStartedActivity() != null);
		Intent intent = shadowOf(setting).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		// The user-name field must be empty rather than filled with the account just left.
		assertEquals("", ((EditText) login.findViewById(R.id.et_username)).getText().toString());
		assertEquals(2, PlatformManager.loginState);
	}
}
