/*
 * Checks the two ways into the app. The launcher opens a login screen with an empty username. A
 * new account's sign-up and login reach the main page with its one member current.
 */
package com.calrovia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.airon.airon.R;
import com.calrovia.host.AppHost;
import com.calrovia.ui.activity.LoginActivity;
import com.calrovia.ui.activity.MainPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class LaunchTest {

	@Test
	public void launcherOpensTheLoginScreen() throws Exception {
		AppHost.start();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AppHost.idle();
		assertEquals("", ((EditText) login.findViewById(R.id.et_username)).getText().toString());
	}

	@Test
	public void loginReachesTheMainPage() throws Exception {
		AppHost.start();
		MainPageActivity main = AppHost.signUpAndLogIn("launch@example.com", "secret1");
		assertNotNull(AppContext.CURRENT_MEMBER);
		// Alice is the member name that signUpAndLogIn gives every new account.
		assertEquals("Alice", AppContext.CURRENT_MEMBER.name);
	}
}
