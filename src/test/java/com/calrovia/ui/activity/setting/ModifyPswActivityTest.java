/*
 * Checks the password change screen against the test host: a wrong old password gets a refusal
 * dialog, while the right one gets a success dialog whose button leads to the login screen marked
 * as a logout. The new password then has to log in. save() fills the three fields and presses
 * save, and text() reads a dialog's message from its textView1.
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
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ModifyPswActivityTest {

	@Test
	public void wrongOldPasswordIsRefusedThenTheNewOneLogsIn() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("change@example.com", "secret1");
		ModifyPswActivity modify = Robolectric.buildActivity(ModifyPswActivity.class).setup().get();

		// The old password is wrong while the new one and its confirmation agree, so the refusal
		// can only concern the old one.
		save(modify, "secret9", "newpass1");
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(modify.getString(R.string.input_correct_psw), text(refused));

		save(modify, "secret1", "newpass1");
		// The change goes through the server, so the test waits until a dialog other than the
		// refusal is the newest one.
		AppHost.waitFor("the change", 5000, () -> ShadowAlertDialog.getLatestAlertDialog() != refused);
		AlertDialog changed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(modify.getString(R.string.psw_mod_success), text(changed));
		// The success dialog's negative button is the one that leads to the login screen.
		changed.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.waitFor("the login screen", 5000, () -> shadowOf(modify).peekNextStartedActivity() != null);
		Intent login = shadowOf(modify).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// IS_LOGOUT set to true in the intent marks the login screen as opened by logging out.
		assertTrue(login.getBooleanExtra(LoginActivity.IS_LOGOUT, false));

		AppHost.logIn("change@example.com", "newpass1");
		assertEquals("change@example.com", AppContext.ACCOUNT.username);
	}

	private static void save(ModifyPswActivity modify, String old, String newPsw) {
		((EditText) modify.findViewById(R.id.et_psw)).setText(old);
		((EditText) modify.findViewById(R.id.et_new_psw)).setText(newPsw);
		((EditText) modify.findViewById(R.id.et_confirm_new_psw)).setText(newPsw);
		modify.findViewById(R.id.btn_save).performClick();
	}

	private static String text(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(R.id.textView1)).getText().toString();
	}
}
