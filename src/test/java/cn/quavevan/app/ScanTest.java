/*
 * Registers an activity for the zxing SCAN action so the home tab's 扫一扫 can start it. The test
 * then returns a SCAN_RESULT to MainActivity and checks that SaoMiaoResultActivity displays that
 * text.
 */
package cn.quavevan.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.junit.Test;

/** The home tab's scan hands its code to the result screen. */
public class ScanTest extends TabPathTest {

	@Test
	public void scannedCodeIsShown() throws Exception {
		MainActivity main = open(MainActivity.class);
		ResolveInfo scanner = new ResolveInfo();
		scanner.activityInfo = new ActivityInfo();
		scanner.activityInfo.packageName = "com.google.zxing.client.android";
		scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
		// Without this entry, no activity resolves for the SCAN action in the test's package
		// manager.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(
				new Intent("com.google.zxing.client.android.SCAN"), scanner);
		tapText(main, "扫一扫");
		Intent scan = shadowOf(main).getNextStartedActivity();
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		// Delivers the scanner's answer as if it had finished with a code.
		shadowOf(main).receiveResult(scan, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", "http://shop.example/q?id=7"));
		SaoMiaoResultActivity r = next(main, SaoMiaoResultActivity.class);
		assertEquals("http://shop.example/q?id=7", text(r, R.id.result_text));
	}
}
