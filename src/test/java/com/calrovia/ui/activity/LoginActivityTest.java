/*
 * Checks two parts of the login screen that need no account: the update button and the website
 * link each start a view intent, and the back key opens an exit prompt whose cancel button leaves
 * the activity running.
 */
package com.calrovia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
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
public class LoginActivityTest {

	@Test
	public void updateLinksOpenTheStorePageAndTheWebsite() throws Exception {
		AppHost.start();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		login.findViewById(R.id.btn_update).performClick();
		// Each getNextStartedActivity call takes the oldest started intent off the queue, so the
		// two links are read in click order.
		Intent store = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.medm.app.health", store.getDataString());

		login.findViewById(R.id.update_webside).performClick();
		Intent web = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(login.getString(R.string.update_webside), web.getDataString());
		// Besides matching the resource, the address must be a web address, so a non-http value in
		// the resource fails here.
		assertTrue(web.getDataString().startsWith("http"));
	}

	@Test
	public void backKeyAsksBeforeLeaving() throws Exception {
		AppHost.start();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		// A true return means the screen consumed the back key instead of letting the default
		// handling finish the activity.
		assertTrue(login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(login.getString(R.string.exit_tips),
				((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
		// cancel keeps the app
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(login.isFinishing());
	}
}
