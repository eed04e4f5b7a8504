package com.calrovia.platform.network.synchronous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calrovia.host.AppHost;
import com.calrovia.platform.database.bean.WeightRecord;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.Tools;
import com.calrovia.ui.AppContext;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ServerThreadTest {

	private static final String EMAIL = "sync@example.com";

	@Test
	public void weightRecordReachesASecondInstallAndItsDeletionFollows() throws Exception {
		AppHost.start();
		AppHost.signUpAndLogIn(EMAIL, "secret1");
		WeightRecord record = new WeightRecord();
		record.id = Tools.generateId();
		record.accountId = AppContext.ACCOUNT.id;
		record.memberId = AppContext.CURRENT_MEMBER.id;
		record.measurementDate = new Date(System.currentTimeMillis() / 1000 * 1000 - 3600000);
		record.weight = 71.5;
		assertTrue(PlatformManager.getInstance().addWeightRecord(record));
		AppHost.waitFor("the upload", 10000, () -> serverRow(record.id) != null);

		// a second, empty install logs in: its main page opens once the first download is in
		AppHost.restart(true);
		AppHost.logIn(EMAIL, "secret1");
		WeightRecord downloaded = PlatformManager.getInstance().getLastWeightRecordByMemberId(AppContext.CURRENT_MEMBER.id);
		assertEquals(record.id, downloaded.id);
		assertEquals(71.5, downloaded.weight, 0.001);
		assertEquals(record.measurementDate, downloaded.measurementDate);

		assertTrue(PlatformManager.getInstance().deleteWeight(record.id));
		AppHost.waitFor("the deletion", 10000, () -> serverRow(record.id).optInt("deleted") == 1);
		AppHost.restart(true);
		AppHost.logIn(EMAIL, "secret1");
		assertNull(PlatformManager.getInstance().getLastWeightRecordByMemberId(AppContext.CURRENT_MEMBER.id));
	}

	private static JSONObject serverRow(String id) throws Exception {
		JSONArray rows = AppHost.serverData(EMAIL, "secret1").optJSONArray("weightRecords");
		for (int i = 0; rows != null && i < rows.length(); i++)
			if (id.equals(rows.getJSONObject(i).optString("id")))
				return rows.getJSONObject(i);
		return null;
	}
}
