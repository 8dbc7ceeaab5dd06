/*
 * Starts ApiServer, routes the app through it, and runs MainActivity's full lifecycle with native
 * graphics. While the main looper is pumped, the industry list loads. The test prints every
 * visible non-empty text and draws the window into target/start-screen.png. The server is stopped
 * in finally even when a step fails.
 */
package cn.quavevan.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import apistub.ApiServer;

/**
 * The README's start: MainActivity through its whole lifecycle against the API stand-in; prints
 * the first screen's texts and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ApiServer api = ApiServer.start(0);
		api.useAsProxy();
		try {
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
			// the industry list comes back on a background thread, then is posted to the main looper
			for (int i = 0; i < 20; i++) {
				// Twenty rounds give about two seconds of real time for the background answer to
				// arrive.
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			View decor = controller.get().getWindow().getDecorView();
			printTexts(decor);
			// createBitmap rejects a zero width or height, so each side is at least 1.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
					Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File png = new File("target/start-screen.png");
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("screenshot: " + png.getAbsolutePath());
			// Runs the rest of the lifecycle after the screenshot is taken.
			controller.pause().stop().destroy();
		} finally {
			api.stop();
		}
	}

	private static void printTexts(View v) {
		// Skips views that are hidden or have no text.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0)
			System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				printTexts(((ViewGroup) v).getChildAt(i));
	}
}
