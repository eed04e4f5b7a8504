/*
 * Drives the password-reset screen against the host's server. Each send types an email, clicks
 * send and returns the text of the dialog that answers. An address nobody signed up with gets the
 * not-exist message and leaves no request on the server. The signed-up address gets the sent
 * message and is recorded in the server's passwordRequests.
 */
package com.calrovia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class FindPswActivityTest {

	@Test
	public void unknownEmailIsReportedAndAKnownOneIsRecorded() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("forgot@example.com", "secret1");
		FindPswActivity find = Robolectric.buildActivity(FindPswActivity.class).setup().get();

		assertEquals(find.getString(R.string.psw_account_not_exist), send(find, "nobody@example.com"));
		assertEquals(find.getString(R.string.email_send), send(find, "forgot@example.com"));
		assertTrue(AppHost.server.passwordRequests.contains("forgot@example.com"));
		assertTrue(!AppHost.server.passwordRequests.contains("nobody@example.com"));
	}

	/** Asks for the reset mail; returns the text of the dialog that answers. */
	private static String send(FindPswActivity find, String email) throws Exception {
		// The dialog shown before this send is kept so the answer's dialog can be told apart from
		// it by identity, for example from the previous send's dialog.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) find.findViewById(R.id.forget_email)).setText(email);
		find.findViewById(R.id.send_email_rl).performClick();
		AppHost.waitFor("the answer", 5000, () -> ShadowAlertDialog.getLatestAlertDialog() != before);
		// If the dialog has no textView1 view, getText throws here rather than returning an empty
		// answer.
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.textView1)).getText().toString();
	}
}
