/*
 * Drives the login screen against accounts made through AppHost in an earlier session. It checks
 * that a wrong password raises the login error dialog and starts nothing. It also checks that a
 * login with the remember box ticked is replayed on the next start. Each test first signs an
 * account up and restarts the host, so the login screen is built afresh with the account already
 * stored; the second test restarts once more to see the remembered login fill the username and
 * open the main page without a click.
 */
package com.calrovia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.host.AppHost;
import com.calrovia.ui.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class LoginAccountTest {

	@Test
	public void wrongPasswordShowsTheLoginError() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("wrong@example.com", "secret1");
		AppHost.restart(false);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText("wrong@example.com");
		((EditText) login.findViewById(R.id.et_psw)).setText("secret2");
		login.findViewById(R.id.btn_login).performClick();
		// The dialog comes up only after the login work finishes, so the test polls for it for up
		// to 10 seconds instead of reading it straight after the click.
		AppHost.waitFor("the login error", 10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getString(R.string.login_error),
				((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
		// No queued intent means the wrong password left the user on the login screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void rememberedCredentialsLogInOnALaterStart() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("remember@example.com", "secret1");
		AppHost.restart(false);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((CheckBox) login.findViewById(R.id.cb_remember)).setChecked(true);
		((EditText) login.findViewById(R.id.et_username)).setText("remember@example.com");
		((EditText) login.findViewById(R.id.et_psw)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		AppHost.waitFor("the main page", 15000, () -> shadowOf(login).peekNextStartedActivity() != null);
		// The first login's intent is taken off the queue here so it cannot be mistaken for the
		// later screen's.
		shadowOf(login).getNextStartedActivity();

		AppHost.restart(false);
		LoginActivity later = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("remember@example.com", ((EditText) later.findViewById(R.id.et_username)).getText().toString());
		// No button is clicked on this screen, so a started activity can only come from the
		// remembered credentials.
		AppHost.waitFor("the main page", 15000, () -> shadowOf(later).peekNextStartedActivity() != null);
		Intent main = shadowOf(later).getNextStartedActivity();
		assertEquals(MainPageActivity.class.getName(), main.getComponent().getClassName());
		Robolectric.buildActivity(MainPageActivity.class, main).setup();
		assertEquals("remember@example.com", AppContext.ACCOUNT.username);
	}
}
