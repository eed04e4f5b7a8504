/*
 * Exercises the records screen, which lists either unknown records or all records depending on a
 * filter box. Records are stored through PlatformManager by addWeight and addBP, the screen is
 * built with a controller, and rows are reached by record id with row or by layout with firstRow.
 * The tests give unknown records to a member through BindDataActivity and delete them in edit
 * mode, which the right button toggles. They also check that delete buttons do not carry over to
 * rebound rows, and that scrolling after a resume loads records past the first page of 30.
 */
package com.calrovia.ui.activity.datadisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.airon.airon.R;
import com.calrovia.host.AppHost;
import com.calrovia.platform.database.bean.BPRecord;
import com.calrovia.platform.database.bean.WeightRecord;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.TimeTool;
import com.calrovia.platform.tools.Tools;
import com.calrovia.ui.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class DataRecordsActivityTest {

	/** Unknown and all records; an unknown weight and an unknown blood pressure go to Alice; the last unknown one is deleted in edit mode. */
	@Test
	public void unknownRecordsAreGivenToAMemberOrDeleted() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("records@example.com", "secret1");
		long now = System.currentTimeMillis();
		// Times count back from now: the unknown weights are 2 and 3 hours old, Alice's own weight
		// is 4 hours old, and the blood pressure is 1 hour old.
		String weight = addWeight("unknown", now - 2 * 3600 * 1000, 70.0);
		String spare = addWeight("unknown", now - 3 * 3600 * 1000, 71.0);
		addWeight(AppContext.CURRENT_MEMBER.id, now - 4 * 3600 * 1000, 60.0);
		String bp = addBP(now - 3600 * 1000);

		ActivityController<DataRecordsActivity> controller = Robolectric.buildActivity(DataRecordsActivity.class).setup();
		DataRecordsActivity records = controller.get();
		CheckBox unknownOnly = (CheckBox) records.findViewById(R.id.cb_data_filter);
		ListView unknown = (ListView) records.findViewById(R.id.list_unknown);
		ListView all = (ListView) records.findViewById(R.id.list_all);
		assertTrue(unknownOnly.isChecked());
		assertEquals(View.VISIBLE, unknown.getVisibility());
		// Three unknown records show with the filter ticked; unticking adds Alice's weight for 4,
		// and the second click restores the unknown list used below.
		assertEquals(3, unknown.getCount());
		unknownOnly.performClick();
		assertEquals(View.VISIBLE, all.getVisibility());
		assertEquals(4, all.getCount());
		unknownOnly.performClick();

		giveToFirstMember(records, unknown, weight);
		giveToFirstMember(records, unknown, bp);
		// Alice's newest weight is now the 70 kg given to her, taken 2 hours ago, which is later
		// than her own 60 kg record from 4 hours ago.
		assertEquals(70.0, PlatformManager.getInstance().getLastWeightRecordByMemberId(AppContext.CURRENT_MEMBER.id).weight, 0.01);
		assertEquals(128, PlatformManager.getInstance().getLastBPRByMemberId(AppContext.CURRENT_MEMBER.id).systolicPressure, 0.01);

		// The given records leave the unknown list only after a pause and resume, leaving just the
		// spare weight.
		controller.pause().resume();
		assertEquals(1, unknown.getCount());
		// The right button turns on edit mode, which shows each row's mark box.
		records.findViewById(R.id.bt_right).performClick();
		View row = row(unknown, spare);
		CheckBox mark = (CheckBox) row.findViewById(R.id.delete_icon_02);
		assertEquals(View.VISIBLE, mark.getVisibility());
		mark.performClick();
		row.findViewById(R.id.iv_delete).performClick();
		AppHost.idle();
		assertEquals(0, unknown.getCount());
		// With the spare weight deleted, no unbound record is left.
		assertEquals(0, PlatformManager.getInstance().getUnbindDataNum());
	}

	/** In edit mode the first row is checked and deleted twice, then checked and edit mode turned off; the row bound in its place shows no delete button. */
	@Test
	public void deleteButtonLeavesTheRowOnDeleteOrEditModeOff() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("records-marks@example.com", "secret1");
		long now = System.currentTimeMillis();
		addWeight("unknown", now - 60000L, 70.0);
		addBP(now - 2 * 60000L);
		addWeight("unknown", now - 3 * 60000L, 71.0);
		DataRecordsActivity records = Robolectric.buildActivity(DataRecordsActivity.class).setup().get();
		ListView unknown = (ListView) records.findViewById(R.id.list_unknown);
		records.findViewById(R.id.bt_right).performClick();
		// There are three unknown records at the start, so each pass deletes one and leaves 2,
		// then 1.
		for (int left = 2; left >= 1; left--) {
			View row = firstRow(unknown);
			row.findViewById(R.id.delete_icon_02).performClick();
			row.findViewById(R.id.iv_delete).performClick();
			AppHost.idle();
			assertEquals(left, PlatformManager.getInstance().getUnbindDataNum());
			// The row laid out in the deleted row's place must not show the delete button.
			assertEquals(View.GONE, firstRow(unknown).findViewById(R.id.iv_delete).getVisibility());
		}
		firstRow(unknown).findViewById(R.id.delete_icon_02).performClick();
		assertEquals(View.VISIBLE, firstRow(unknown).findViewById(R.id.iv_delete).getVisibility());
		// Turning edit mode off hides a delete button shown by a ticked mark.
		records.findViewById(R.id.bt_right).performClick();
		assertEquals(View.GONE, firstRow(unknown).findViewById(R.id.iv_delete).getVisibility());
	}

	/** A short list is left, records are added, and on the return scrolling loads the pages past the first. */
	@Test
	public void laterPagesLoadAfterTheReturn() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn("records-pages@example.com", "secret1");
		long now = System.currentTimeMillis();
		addWeight(AppContext.CURRENT_MEMBER.id, now, 60.0);
		ActivityController<DataRecordsActivity> controller = Robolectric.buildActivity(DataRecordsActivity.class).setup();
		// The 40 records are added while the screen is paused, so the list can reflect them only
		// on resume.
		controller.pause();
		for (int i = 1; i <= 40; i++) {
			addWeight(AppContext.CURRENT_MEMBER.id, now - i * 60000L, 60.0);
		}
		controller.resume();
		ListView all = (ListView) controller.get().findViewById(R.id.list_all);
		// 41 records are stored, but only the first page of 30 is listed.
		assertEquals(30, all.getCount());
		// A layout 100000 pixels tall puts every listed row on screen, so the idle scroll state
		// reaches the list's end and loads the next page, bringing the count to all 41.
		all.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
		all.layout(0, 0, 1080, 100000);
		shadowOf(all).getOnScrollListener().onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppHost.waitFor("the next page", 5000, () -> all.getAdapter().getCount() == 41);
	}

	/** Taps the unclaimed head icon of a record's row and picks the first member on BindDataActivity. */
	private static void giveToFirstMember(DataRecordsActivity records, ListView unknown, String recordId) {
		row(unknown, recordId).findViewById(R.id.head_icon).performClick();
		Intent next = shadowOf(records).getNextStartedActivity();
		// The record's id reaches BindDataActivity as the record_id extra.
		assertEquals(recordId, next.getStringExtra("record_id"));
		BindDataActivity bind = Robolectric.buildActivity(BindDataActivity.class, next).setup().get();
		AdapterView<?> members = (AdapterView<?>) bind.findViewById(R.id.lv_user);
		members.performItemClick(members.getAdapter().getView(0, null, members), 0, 0);
		// Picking a member closes the bind screen.
		assertTrue(bind.isFinishing());
	}

	private static View row(ListView list, String recordId) {
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Items are taken to be weight or blood pressure records; any other type would throw
			// ClassCastException.
			String id = item instanceof WeightRecord ? ((WeightRecord) item).id : ((BPRecord) item).id;
			if (id.equals(recordId)) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		// A missing id fails the test with the id in the message.
		throw new AssertionError("no row for " + recordId);
	}

	/** Lays the list out as the screen would, rebinding rows after a data change, and returns the top row. */
	private static View firstRow(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		return list.getChildAt(0);
	}

	private static String addWeight(String memberId, long when, double kg) {
		WeightRecord record = new WeightRecord();
		record.id = Tools.generateId();
		record.accountId = AppContext.ACCOUNT.id;
		record.memberId = memberId;
		record.measurementDate = new Date(when);
		record.weight = kg;
		// The insert must report success, so a refused record fails the test here rather than in a
		// later count.
		assertTrue(PlatformManager.getInstance().addWeightRecord(record));
		return record.id;
	}

	private static String addBP(long when) {
		BPRecord record = new BPRecord();
		record.id = Tools.generateId();
		record.accountId = AppContext.ACCOUNT.id;
		// Blood pressure records from this helper always belong to no member.
		record.memberId = "unknown";
		record.measurementDate = new Date(when);
		// The hour period is derived from the measurement date.
		record.hourPeriod = TimeTool.DateTohourPeriod(record.measurementDate);
		record.systolicPressure = 128;
		record.diastolicPressure = 82;
		record.heartRate = 66;
		assertTrue(PlatformManager.getInstance().addBPR(record));
		return record.id;
	}
}
