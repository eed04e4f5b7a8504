/*
 * Drives the member edit screen end to end under Robolectric, against the local host that AppHost
 * starts. Each test signs up a fresh account and opens ModifyMemberActivity from the main page's
 * member menu. It then changes fields through the pickers, sub-screens and dialogs a user would
 * touch, and checks what PlatformManager has stored and what the menu shows. Robolectric does not
 * run started screens by itself, so the helpers take the next started intent and build that
 * activity by hand. confirm() answers the newest dialog, and follow() is shared with the other
 * setting tests.
 */
package com.calrovia.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.host.AppHost;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.TimeTool;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.MainPageActivity;
import com.calrovia.ui.activity.MainPageActivityTest;
import com.calrovia.ui.activity.datadisplay.GoalActivity;
import com.calrovia.ui.activity.datadisplay.WeightGoalActivity;


import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModifyMemberActivityTest {

	/** Opens the edit screen from the head icon of the member's row in the menu. */
	private static ModifyMemberActivity open(MainPageActivity main, String name) {
		// The adapter is asked for fresh row views, so a row need not be on screen; every row
		// whose member name matches gets its head icon clicked.
		ListView menu = (ListView) main.findViewById(R.id.lv_member);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (name.equals(((Member) menu.getAdapter().getItem(i)).name)) {
				menu.getAdapter().getView(i, null, menu).findViewById(R.id.familly_icon).performClick();
			}
		}
		// The click only records the started intent; building the activity from it with setup()
		// takes it through create, start and resume so its views exist.
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(ModifyMemberActivity.class, intent).setup().get();
	}

	/**
	 * Package-visible so the other setting tests can reuse it: it takes the intent the last click
	 * started, fails unless that intent targets the expected class, and returns that activity
	 * already set up.
	 */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void confirm() {
		// Presses yes on the newest dialog, which is the one the previous click opened, then idles
		// the host so that work posted by the answer is done before the caller asserts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
	}

	@Test
	public void editedMemberIsSavedWithPhotoAndGoals() throws Exception {
		AppHost.start();
		MainPageActivity main = AppHost.signUpAndLogIn("modify@example.com", "secret1");
		// Kept before editing because the member is looked up by id after the name has changed.
		String id = AppContext.CURRENT_MEMBER.id;
		// the login's first download has brought the server's copy (a download in flight would put it back)
		AppHost.waitFor("the first download", 10000, () -> PlatformManager.getInstance().getAccount().ts > 0);
		ModifyMemberActivity edit = open(main, "Alice");
		// The account's first member starts as Alice with this birthday, so the later assertion
		// proves that the picker changed it.
		assertEquals("1990-05-01", NewMemberActivityTest.text(edit, R.id.user_bri_right_tv));

		((EditText) edit.findViewById(R.id.edit_user_name)).setText("Alicia");
		// One click toggles the gender box; the stored sex is expected to be 1 afterwards.
		edit.findViewById(R.id.user_gender_cb).performClick();
		edit.findViewById(R.id.user_date_bir_ly).performClick();
		// The year wheel's index is the year minus the current year plus 120, so index 0 is the
		// year 120 years back and this index lands on 1988; month and day stay 05-01.
		NewMemberActivityTest.pick(R.id.window_picker_date_first_wheel, 1988 - Calendar.getInstance().get(Calendar.YEAR) + 120);
		edit.findViewById(R.id.user_height_ly).performClick();
		// Index 68 on the height picker's second wheel shows 1.68, which is stored as 168.0
		// further down.
		NewMemberActivityTest.pick(R.id.window_picker_double_wheel_second_wheel, 68);
		edit.findViewById(R.id.user_weight_ly).performClick();
		// Index 61 on the weight wheel shows as 62.0, one above the index, while the waistline
		// wheel below shows its index as is (72).
		NewMemberActivityTest.pick(R.id.window_picker_double_wheel_first_wheel, 61);
		edit.findViewById(R.id.user_waistline_ly).performClick();
		NewMemberActivityTest.pick(R.id.window_picker_double_wheel_second_wheel, 72);
		assertEquals("1988-05-01", NewMemberActivityTest.text(edit, R.id.user_bri_right_tv));
		assertEquals("1.68", NewMemberActivityTest.text(edit, R.id.user_height_right_tv));
		assertEquals("62.0", NewMemberActivityTest.text(edit, R.id.user_weight_right_tv));
		assertEquals("72", NewMemberActivityTest.text(edit, R.id.user_waistline_right_tv));

		// the photo: gallery pick, then crop
		edit.findViewById(R.id.user_pic_iv).performClick();
		// The picture opens a picker screen; choosing the gallery starts a GET_CONTENT request
		// whose result the test supplies itself.
		PickPhotoActivity pick = follow(edit, PickPhotoActivity.class);
		pick.findViewById(R.id.iv_gallary).performClick();
		Intent gallery = shadowOf(pick).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// A solid blue 300×300 JPEG is written to the cache, and its file URI is delivered through
		// receiveResult as the gallery's answer.
		Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// Accepting the gallery result must start a crop request; its answer carries the cropped
		// image as a 200×200 bitmap in the "data" extra.
		Intent crop = shadowOf(pick).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(pick).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createScaledBitmap(photo, 200, 200, false)));
		// The picker's right button accepts the photo; idling lets posted work finish before the
		// edit screen is used again.
		pick.findViewById(R.id.bt_right).performClick();
		AppHost.idle();

		// the weight goal: switch it on, one kilogram up
		edit.findViewById(R.id.user_weight_goal_ly).performClick();
		WeightGoalActivity weightGoal = follow(edit, WeightGoalActivity.class);
		weightGoal.findViewById(R.id.weight_goal_target_btn).performClick();
		// Runs main-looper tasks posted with delays of up to 200 ms after the goal is switched on,
		// so the plus button is pressed on a settled screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		weightGoal.findViewById(R.id.weight_goal_jia).performClick();
		String goalShown = NewMemberActivityTest.text(weightGoal, R.id.weight_goal_tv);
		// One press of the plus button is expected to give 51.0; the same text must reappear on
		// the edit screen after the right button.
		assertEquals("51.0", goalShown);
		weightGoal.findViewById(R.id.bt_right).performClick();
		AppHost.idle();
		assertEquals(goalShown, NewMemberActivityTest.text(edit, R.id.user_weight_goal_value_tv));

		// the activity goal: turn the dial
		edit.findViewById(R.id.user_activity_goal_ly).performClick();
		GoalActivity goal = follow(edit, GoalActivity.class);
		// The activity goal starts at 42000 steps.
		assertEquals("42000", NewMemberActivityTest.text(goal, R.id.steps));
		View dial = goal.findViewById(R.id.rotateCircle);
		long t = SystemClock.uptimeMillis();
		// A press and a move at the dial's left edge, halfway down, turn it; the test only needs
		// the value to differ from 42000 afterwards.
		dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, dial.getHeight() / 2f, 0));
		dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, dial.getHeight() / 2f, 0));
		// The shown value is cut to whole hundreds, e.g. 43250 becomes 43200, and that number is
		// what the edit screen and the stored goal must show.
		int steps = Integer.parseInt(NewMemberActivityTest.text(goal, R.id.steps)) / 100 * 100;
		assertNotEquals(42000, steps);
		goal.findViewById(R.id.bt_right).performClick();
		AppHost.idle();
		assertEquals(steps + "", NewMemberActivityTest.text(edit, R.id.user_activity_goal_value_tv));

		// The left button leaves the edit screen; the dialog it opens is answered with yes, after
		// which the screen must be finishing and the changes stored.
		edit.findViewById(R.id.bt_left).performClick();
		confirm();
		assertTrue(edit.isFinishing());

		Member saved = PlatformManager.getInstance().getMember(id);
		assertEquals("Alicia", saved.name);
		// The stored birthday is turned back into text with TimeTool.DateToString to compare it
		// with the picked date.
		assertEquals(1, saved.sex);
		assertEquals("1988-05-01", TimeTool.DateToString(saved.birthday, 0, edit));
		// The 1.68 on screen is stored as 168.0; the 0.01 tolerance absorbs floating-point error.
		assertEquals(168.0, saved.height, 0.01);
		assertEquals(62.0, saved.weight, 0.01);
		assertEquals(72.0, saved.waist, 0.01);
		// The picture name must no longer be Default_Image, and a file of that name must exist in
		// the portrait directory that createPortraitUrl returns.
		assertNotEquals("Default_Image", saved.picture);
		assertTrue(new File(com.calrovia.platform.tools.BitmapUtils.createPortraitUrl(edit, 0) + saved.picture).exists());
		assertTrue(saved.enableWeightGoal);
		assertEquals(Double.parseDouble(goalShown), saved.weightGoal, 0.01);
		// The activity goal is read as the member's latest goal before now.
		assertEquals(steps, PlatformManager.getInstance().getLastMemberGoalBeforeTime(id, System.currentTimeMillis(), 1, 2).goal);
		ListView menu = (ListView) main.findViewById(R.id.lv_member);
		// The renamed member is expected as the menu's first entry.
		assertEquals("Alicia", ((Member) menu.getAdapter().getItem(0)).name);
	}

	/** A photo is chosen, then the camera is opened and cancelled: saving keeps the chosen photo. */
	@Test
	public void aCancelledCameraKeepsTheChosenPhoto() throws Exception {
		AppHost.start();
		MainPageActivity main = AppHost.signUpAndLogIn("keep-photo@example.com", "secret1");
		String id = AppContext.CURRENT_MEMBER.id;
		AppHost.waitFor("the first download", 10000, () -> PlatformManager.getInstance().getAccount().ts > 0);
		ModifyMemberActivity edit = open(main, "Alice");
		// The photo file is written straight into the portrait directory, so its plain name is
		// what the member is expected to store.
		String chosen = com.calrovia.platform.tools.BitmapUtils.createPortraitUrl(edit, 0) + "chosen.jpg";
		try (FileOutputStream out = new FileOutputStream(chosen)) {
			Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// PickPhotoActivity is built directly from newInstance with the chosen file's full path,
		// as if a photo had already been picked.
		PickPhotoActivity pick = Robolectric.buildActivity(PickPhotoActivity.class,
				PickPhotoActivity.newInstance(edit, id, 0, chosen)).setup().get();
		pick.findViewById(R.id.iv_camera).performClick();
		// The camera request is answered with RESULT_CANCELED and no data; the right button then
		// accepts, and the stored picture must still be chosen.jpg.
		shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		pick.findViewById(R.id.bt_right).performClick();
		AppHost.idle();
		edit.findViewById(R.id.bt_left).performClick();
		confirm();
		assertEquals("chosen.jpg", PlatformManager.getInstance().getMember(id).picture);
	}

	@Test
	public void memberIsDeletedButTheLastOneStays() throws Exception {
		AppHost.start();
		MainPageActivity main = AppHost.signUpAndLogIn("delete@example.com", "secret1");
		// Adds a second member, Bob, so the account has two.
		MainPageActivityTest.addBob();

		ModifyMemberActivity edit = open(main, "Bob");
		edit.findViewById(R.id.delete_user).performClick();
		// Deleting one of two members finishes the screen and leaves one member in the store and
		// one row in the menu.
		confirm();
		assertTrue(edit.isFinishing());
		assertEquals(1, PlatformManager.getInstance().getMembers().size());
		assertEquals(1, ((ListView) main.findViewById(R.id.lv_member)).getAdapter().getCount());

		edit = open(main, "Alice");
		edit.findViewById(R.id.delete_user).performClick();
		// With Alice the only member left, answering the delete confirmation opens a second dialog
		// that refuses, read here as the newest dialog.
		confirm();
		AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(edit.getString(R.string.not_delete_only_member),
				((TextView) refusal.findViewById(R.id.textView1)).getText().toString());
		// The refusal leaves the store unchanged.
		assertEquals(1, PlatformManager.getInstance().getMembers().size());
		assertNotNull(PlatformManager.getInstance().getMemberByName("Alice"));
	}
}
