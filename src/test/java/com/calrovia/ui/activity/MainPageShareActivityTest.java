/*
 * Checks the share flow from the main page. The share button starts MainPageShareActivity with
 * paths to four card images, one card is unticked, and the next button sends a chooser wrapping an
 * ACTION_SEND whose stream is share.jpg. Native graphics mode makes BitmapFactory decode real
 * image sizes, which the final height check needs.
 */
package com.calrovia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.airon.airon.R;
import com.calrovia.host.AppHost;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainPageShareActivityTest {

	@Test
	public void tickedCardImagesAreMergedIntoOneFileAndSent() throws Exception {
		AppHost.start();
		MainPageActivity main = AppHost.signUpAndLogIn("share@example.com", "secret1");
		main.findViewById(R.id.btn_share).performClick();
		AppHost.waitFor("the share screen", 10000, () -> shadowOf(main).peekNextStartedActivity() != null);
		Intent intent = shadowOf(main).getNextStartedActivity();
		ArrayList<String> cards = intent.getStringArrayListExtra(MainPageShareActivity.BITMAP_PATH_LIST);
		// One image path per dashboard card.
		assertEquals(4, cards.size());

		MainPageShareActivity share = Robolectric.buildActivity(MainPageShareActivity.class, intent).setup().get();
		// untick the blood pressure card, keep the other three
		share.findViewById(R.id.iv2).performClick();
		share.findViewById(R.id.btn_next).performClick();
		AppHost.waitFor("the chooser", 10000, () -> shadowOf(share).peekNextStartedActivity() != null);

		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		File file = new File(stream.getPath());
		assertEquals("share.jpg", file.getName());
		assertTrue(file.exists());
		// The merged file's height must equal the summed heights of cards 0, 2 and 3, so the kept
		// images are stacked one above the other and the unticked card 1 is left out.
		int height = 0;
		for (int i : new int[] { 0, 2, 3 }) {
			height += BitmapFactory.decodeFile(cards.get(i)).getHeight();
		}
		Bitmap merged = BitmapFactory.decodeFile(file.getPath());
		assertEquals(height, merged.getHeight());
	}
}
