/*
 * Checks MainActivity's tab bar and the screen it keeps across a recreate. Tapping a tab marks it
 * selected and shows its fragment while hiding the other three. The back key needs two presses to
 * close the activity. Recreating the activity must not stack a second copy of a tab's fragment.
 */
package cn.quavevan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The main screen, four tabs that switch, back twice to leave. */
public class MainTest extends AppTest {

	@Test
	public void tabsSwitchAndBackTwiceLeaves() throws Exception {
		MainActivity a = open(MainActivity.class);
		assertTrue(a.findViewById(R.id.t1).isSelected());
		// The loop ends on t1, so the final state should match the state at opening.
		for (int tab : new int[] { R.id.t2, R.id.t3, R.id.t4, R.id.t1 }) {
			tap(a, tab);
			idle();
			assertTrue(a.findViewById(tab).isSelected());
		}
		assertFalse(a.findViewById(R.id.t2).isSelected());
		assertFalse(a.fragmentone.isHidden());
		assertTrue(a.fragmentfour.isHidden() && a.fragmentthree.isHidden() && a.fragmenttwo.isHidden());
		// The first back only warns with a toast; the second one finishes.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", toast());
		assertFalse(a.isFinishing());
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void rotationKeepsOneScreenPerTab() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		tap(c.get(), R.id.t3);
		idle();
		// recreate rebuilds the activity the way a rotation does.
		MainActivity a = c.recreate().get();
		tap(a, R.id.t3);
		idle();
		// Only tabs one and three have been opened, so any count above two would mean a duplicate
		// fragment.
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.content)).getChildCount());
		assertFalse(a.fragmentthree.isHidden());
		assertTrue(a.fragmentone.isHidden());
	}
}
