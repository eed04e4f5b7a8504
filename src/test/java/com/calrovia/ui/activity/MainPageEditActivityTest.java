package com.calrovia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.airon.airon.R;
import com.calrovia.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MainPageEditActivityTest {

	private static void touch(ListView list, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
		list.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void reorderedAndHiddenCardsShowOnTheMainPage() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("edit@example.com", "secret1");
		ActivityController<MainPageActivity> controller = Robolectric.buildActivity(MainPageActivity.class).setup();
		MainPageActivity main = controller.get();
		main.findViewById(R.id.btn_edit).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		controller.pause();
		MainPageEditActivity edit = Robolectric.buildActivity(MainPageEditActivity.class, intent).setup().get();
		AppHost.idle();

		// drag the weight row by its handle down to the third place
		ListView list = (ListView) edit.findViewById(R.id.drag_list_view);
		View handle = list.getChildAt(0).findViewById(R.id.drag_handle);
		Rect rect = new Rect();
		handle.getDrawingRect(rect);
		list.offsetDescendantRectToMyCoords(handle, rect);
		View third = list.getChildAt(2);
		touch(list, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
		touch(list, MotionEvent.ACTION_MOVE, rect.centerX(), (third.getTop() + third.getBottom()) / 2f);
		touch(list, MotionEvent.ACTION_UP, rect.centerX(), (third.getTop() + third.getBottom()) / 2f);
		AppHost.idle();
		// now blood, activity, weight, sleep: tap blood to hide it
		list.performItemClick(list.getChildAt(0), 0, 0);
		edit.findViewById(R.id.bt_left).performClick();
		controller.resume();
		AppHost.idle();

		assertNull(MainPageActivityTest.card(main, 0));
		assertNotNull(MainPageActivityTest.card(main, 1).findViewById(R.id.home_activity_roundNum_tv));
		assertNotNull(MainPageActivityTest.card(main, 2).findViewById(R.id.weight_number_tv));
		assertNotNull(MainPageActivityTest.card(main, 3).findViewById(R.id.hsti_tv_total_hour));
		assertEquals(View.GONE, main.findViewById(R.id.home_item1).getVisibility());
	}
}
