/*
 * Checks the update path against the host's server. With the server's offered version raised,
 * checkNewVersion reports it through its callback and downloadNewVersion hands one request to the
 * system DownloadManager.
 */
package com.calrovia.platform.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;

import com.calrovia.host.AppHost;
import com.calrovia.platform.VersionCallback;
import com.calrovia.ui.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PlatformManagerTest {

	/** The server offers a version above the app's: the check reports it and the download is handed to the system. */
	@Test
	public void aNewerVersionIsCheckedAndItsDownloadRequested() throws Exception {
		AppContext app = AppHost.start();
		// The version is set above the app's, so the check reports it.
		AppHost.server.version = 99.0;
		// A one-element array lets the anonymous callback write the answer that the test reads.
		final String[] answer = { null };
		PlatformManager.getInstance().checkNewVersion(new VersionCallback() {
			@Override
			public void onSuccess(int statusCode, String version) {
				answer[0] = version;
			}
		});
		AppHost.waitFor("the version check", 5000, () -> answer[0] != null);
		assertEquals("99.0", answer[0]);

		assertTrue(PlatformManager.getInstance().downloadNewVersion());
		ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, downloads.getRequestCount());
		// Robolectric's DownloadManager shadow only records the request; its URI points at the
		// host's server on port 8080.
		assertEquals("http://127.0.0.1:8080/files/app.apk", shadowOf(downloads.getRequest(0)).getUri().toString());
	}
}
