/*
 * Checks that reordering and hiding cards on the edit screen carries back to the main page. The
 * test opens the edit screen from the main page's edit button and drags rows by their handles with
 * synthetic touch events sent through touch. It then taps one row to hide it, leaves with the left
 * button, and reads the main page's slots with MainPageActivityTest.card.
 */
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
		// Down time and event time are both the current uptime and the meta state is 0; the event
		// is recycled after dispatch because obtain takes it from a shared pool.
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
		// Pausing the main page while the edit screen runs and resuming it afterwards mirrors
		// leaving and coming back, which is when the new order is expected on the page.
		controller.pause();
		MainPageEditActivity edit = Robolectric.buildActivity(MainPageEditActivity.class, intent).setup().get();
		AppHost.idle();

		// drag the weight row by its handle down to the third place
		ListView list = (ListView) edit.findViewById(R.id.drag_list_view);
		drag(list, 0, 2);
		// now blood, activity, weight, sleep: drag sleep up to the first place
		drag(list, 3, 0);
		// now sleep, blood, activity, weight: tap blood to hide it
		list.performItemClick(list.getChildAt(1), 1, 1);
		edit.findViewById(R.id.bt_left).performClick();
		controller.resume();
		AppHost.idle();

		assertNotNull(MainPageActivityTest.card(main, 0).findViewById(R.id.hsti_tv_total_hour));
		// The hidden blood card leaves its slot empty and gone; the later cards do not move up
		// into it.
		assertNull(MainPageActivityTest.card(main, 1));
		assertNotNull(MainPageActivityTest.card(main, 2).findViewById(R.id.home_activity_roundNum_tv));
		assertNotNull(MainPageActivityTest.card(main, 3).findViewById(R.id.weight_number_tv));
		assertEquals(View.GONE, main.findViewById(R.id.home_item2).getVisibility());
	}

	/** Drags row from by its handle and lets it go over row to. */
	private static void drag(ListView list, int from, int to) {
		View handle = list.getChildAt(from).findViewById(R.id.drag_handle);
		Rect rect = new Rect();
		handle.getDrawingRect(rect);
		// The handle's rect is converted from its own coordinates to the list's, since the touch
		// events are sent to the list.
		list.offsetDescendantRectToMyCoords(handle, rect);
		View target = list.getChildAt(to);
		// The drop point is the vertical middle of the target row, and x stays the same so the
		// drag runs straight up or down.
		float y = (target.getTop() + target.getBottom()) / 2f;
		touch(list, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
		touch(list, MotionEvent.ACTION_MOVE, rect.centerX(), y);
		touch(list, MotionEvent.ACTION_UP, rect.centerX(), y);
		AppHost.idle();
	}
}
