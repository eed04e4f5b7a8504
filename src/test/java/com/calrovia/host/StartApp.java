/*
 * Brings the app up through AppHost.start and builds the launcher LoginActivity as a visible
 * window. It then forces the window's decor view to a 480 by 800 layout, draws it into a bitmap of
 * the same size and writes that as a PNG. Last, it walks the drawn view tree and prints what each
 * shown text view holds, so one run of this class gives both a picture and a text list of the
 * first screen.
 */
package com.calrovia.host;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrovia.ui.activity.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The start: `mvn -B test -Dtest=StartApp`. Starts the stand-in server, lets Robolectric create AppContext
 * from the manifest, opens the launcher LoginActivity, saves a screenshot of it as target/login.png and
 * prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppHost.start();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
		AppHost.idle();
		View root = login.getWindow().getDecorView();
		// The decor view is measured and laid out by hand at exactly the bitmap's size, so that
		// draw fills the whole 480 by 800 bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(shot));
		File file = new File("target/login.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
		printTexts(root);
	}

	/**
	 * Walks the tree depth first, a parent before its children. A shown text view is printed when
	 * it has text or a hint, with the hint in brackets after the text.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown()) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text.length() > 0 || hint != null)
				System.out.println("  " + view.getClass().getSimpleName() + ": " + text + (hint != null ? " [" + hint + "]" : ""));
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
