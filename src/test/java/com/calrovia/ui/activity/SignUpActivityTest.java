/*
 * Walks the multi-step sign-up screen from the login screen and checks what it stores, and checks
 * that an email already in use is refused at step one. Values are entered through text fields,
 * checkboxes and the wheel pickers that each row opens as a popup window. popupWheel reads those
 * wheels from the latest popup, and fillStepOne enters an email with matching password fields and
 * confirms. After sign-up the login controller is brought back to the foreground, where it logs
 * the new account in and starts the main page.
 */
package com.calrovia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.host.AppHost;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.view.picker.wheel.WheelView;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SignUpActivityTest {

	@Test
	public void signUpThroughTheStepsThenLogIn() throws Exception {
		AppHost.start();
		ActivityController<LoginActivity> loginController = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = loginController.get();
		login.findViewById(R.id.btn_signup).performClick();
		SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, shadowOf(login).getNextStartedActivity())
				.setup().get();
		// The login screen is paused and stopped as it would be behind the sign-up screen, so
		// restarting it later mimics the return.
		loginController.pause().stop();

		fillStepOne(signUp, "steps@example.com");
		// Step two's fields appear only after step one is accepted, so the test polls until the
		// name field exists.
		AppHost.waitFor("step 2", 5000, () -> signUp.findViewById(R.id.et_name) != null);
		((EditText) signUp.findViewById(R.id.et_name)).setText("Bob");
		((CheckBox) signUp.findViewById(R.id.cb_gender)).setChecked(true);
		// The ticked gender box ends up as sex 1 in the stored member.
		signUp.findViewById(R.id.btn_confirm).performClick();

		signUp.findViewById(R.id.rl_birthday).performClick();
		WheelView year = popupWheel(R.id.window_picker_date_first_wheel);
		// Five items past the wheel's starting year gives 1985-01-01, so the picker opens on
		// 1980-01-01.
		year.setCurrentItem(year.getCurrentItem() + 5);
		assertEquals("1985-01-01", ((TextView) signUp.findViewById(R.id.tv_birthday)).getText().toString());
		signUp.findViewById(R.id.btn_confirm).performClick();

		signUp.findViewById(R.id.rl_height).performClick();
		// Item 78 on the second wheel gives 1.78 m, stored as 178 cm; item 71 on the weight wheel
		// below is stored as 72 kg, and item 85 on the waist wheel as 85 cm.
		popupWheel(R.id.window_picker_double_wheel_second_wheel).setCurrentItem(78);
		signUp.findViewById(R.id.rl_weight).performClick();
		popupWheel(R.id.window_picker_double_wheel_first_wheel).setCurrentItem(71);
		signUp.findViewById(R.id.rl_waistline).performClick();
		popupWheel(R.id.window_picker_double_wheel_second_wheel).setCurrentItem(85);
		assertEquals("1.78", ((TextView) signUp.findViewById(R.id.tv_height)).getText().toString());
		signUp.findViewById(R.id.btn_confirm).performClick();
		// Two confirms are needed to reach the page that shows the entered name.
		signUp.findViewById(R.id.btn_confirm).performClick();
		assertEquals("Bob", ((TextView) signUp.findViewById(R.id.tv_name)).getText().toString());
		signUp.findViewById(R.id.btn_finish).performClick();
		// The activity finishing is the sign that sign-up completed.
		AppHost.waitFor("the sign-up", 10000, signUp::isFinishing);

		// back on the login screen, which logs the new account in
		loginController.restart().resume();
		AppHost.waitFor("the main page", 15000, () -> shadowOf(login).peekNextStartedActivity() != null);
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainPageActivity.class.getName(), main.getComponent().getClassName());
		// IS_SIGNUP set to true marks the main page as opened right after a sign-up.
		assertTrue(main.getBooleanExtra(MainPageActivity.IS_SIGNUP, false));
		// The member and account are read only after the main page is set up from the intent.
		Robolectric.buildActivity(MainPageActivity.class, main).setup();
		Member member = AppContext.CURRENT_MEMBER;
		assertEquals("Bob", member.name);
		assertEquals(1, member.sex);
		assertEquals("1985-01-01", new SimpleDateFormat("yyyy-MM-dd").format(member.birthday));
		assertEquals(178, member.height, 0.01);
		assertEquals(72, member.weight, 0.01);
		assertEquals(85, member.waist, 0.01);
		assertEquals("steps@example.com", AppContext.ACCOUNT.username);
	}

	@Test
	public void takenEmailIsRefusedAtStepOne() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("taken@example.com", "secret1");
		SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		fillStepOne(signUp, "taken@example.com");
		AppHost.waitFor("the refusal", 5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(signUp.getString(R.string.user_is_exist),
				((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
		// The refused email is cleared from its field.
		assertTrue(((EditText) signUp.findViewById(R.id.et_username)).getText().toString().isEmpty());
		// No name field means the screen never left step one.
		assertNull(signUp.findViewById(R.id.et_name));
	}

	private static void fillStepOne(SignUpActivity signUp, String email) {
		((EditText) signUp.findViewById(R.id.et_username)).setText(email);
		((EditText) signUp.findViewById(R.id.et_psw)).setText("secret1");
		((EditText) signUp.findViewById(R.id.et_con_psw)).setText("secret1");
		signUp.findViewById(R.id.btn_confirm).performClick();
	}

	/** The wheel of the picker window the last tap opened. */
	private static WheelView popupWheel(int id) {
		// The popup is taken from the application shadow, so this works whichever view opened it.
		return (WheelView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(id);
	}
}
