/*
 * Walks the add-member wizard. Each btn_confirm click moves on from name and gender, to birthday,
 * to body measurements, to photo, and then to a summary whose finish button stores the member.
 * Values are set through popup wheel pickers with pick(), and text() reads a TextView;
 * ModifyMemberActivityTest reuses both. The test then checks the stored member, the main page's
 * menu and the dialog offering to add a device.
 */
package com.calrovia.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.host.AppHost;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.ui.activity.MainPageActivity;
import com.calrovia.ui.view.picker.wheel.WheelView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class NewMemberActivityTest {

	/** Turns a wheel of the picker the last click opened. */
	static void pick(int wheel, int item) {
		// The picker is a PopupWindow, and Robolectric keeps the latest one the application
		// showed, which is the one the caller's click opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((WheelView) popup.getContentView().findViewById(wheel)).setCurrentItem(item);
		// Callers read the field right after this returns and expect the chosen value there.
		popup.dismiss();
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void memberAddedThroughTheStepsShowsInTheMenu() throws Exception {
		AppHost.start();
		MainPageActivity main = AppHost.signUpAndLogIn("newmember@example.com", "secret1");
		main.findViewById(R.id.btn_add_member).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		NewMemberActivity add = Robolectric.buildActivity(NewMemberActivity.class, intent).setup().get();

		((EditText) add.findViewById(R.id.et_name)).setText("Carol");
		((CheckBox) add.findViewById(R.id.cb_gender)).setChecked(false);
		add.findViewById(R.id.btn_confirm).performClick();

		add.findViewById(R.id.rl_birthday).performClick();
		// The index is the year minus the current year plus 120, as on the edit screen; day and
		// month then read 01-01.
		pick(R.id.window_picker_date_first_wheel, 1985 - Calendar.getInstance().get(Calendar.YEAR) + 120);
		assertEquals("1985-01-01", text(add, R.id.tv_birthday));
		add.findViewById(R.id.btn_confirm).performClick();

		add.findViewById(R.id.rl_height).performClick();
		// Index 72 gives 1.72 here, stored as 172.0; the weight wheel's index 57 shows as 58.0 and
		// the waist index 75 shows as 75.
		pick(R.id.window_picker_double_wheel_second_wheel, 72);
		add.findViewById(R.id.rl_weight).performClick();
		pick(R.id.window_picker_double_wheel_first_wheel, 57);
		add.findViewById(R.id.rl_waistline).performClick();
		pick(R.id.window_picker_double_wheel_second_wheel, 75);
		add.findViewById(R.id.btn_confirm).performClick();

		// the photo step keeps the default picture
		assertNotNull(add.findViewById(R.id.iv_photo));
		add.findViewById(R.id.btn_confirm).performClick();

		assertEquals("Carol", text(add, R.id.tv_name));
		assertEquals(add.getString(R.string.signup_female), text(add, R.id.tv_gender));
		assertEquals("1985-01-01", text(add, R.id.tv_birth));
		assertEquals("1.72", text(add, R.id.tv_height));
		assertEquals("58.0", text(add, R.id.tv_weight));
		assertEquals("75", text(add, R.id.tv_waistline));
		// Finish stores the member; idling lets the host's posted work complete before the checks.
		add.findViewById(R.id.btn_finish).performClick();
		AppHost.idle();

		assertTrue(add.isFinishing());
		Member carol = PlatformManager.getInstance().getMemberByName("Carol");
		assertEquals(2, carol.sex);
		assertEquals(172.0, carol.height, 0.01);
		assertEquals(58.0, carol.weight, 0.01);
		assertEquals(75.0, carol.waist, 0.01);
		ListAdapter menu = ((ListView) main.findViewById(R.id.lv_member)).getAdapter();
		// The menu holds the account's first member and Carol; the loop accepts Carol at any
		// position without relying on the order.
		assertEquals(2, menu.getCount());
		boolean listed = false;
		for (int i = 0; i < menu.getCount(); i++) {
			listed |= "Carol".equals(((Member) menu.getItem(i)).name);
		}
		assertTrue(listed);
		// the main page offers to add a device for the new member
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.add_device_now),
				((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
	}
}
