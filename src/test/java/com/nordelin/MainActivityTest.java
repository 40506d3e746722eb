/*
 * Checks under Robolectric that the package's launch intent names MainActivity and that each
 * control does its job: the Photo and Settings buttons and the settings menu item each start their
 * screen, and Refresh sends an update to all three widget providers.
 */
package com.nordelin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void theLauncherOpensTheMainScreenWhichLeadsOn() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.nordelin");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		ShadowActivity screen = shadowOf(main);
		main.findViewById(R.id.Photo).performClick();
		// getNextStartedActivity takes the intent off the queue, so each check sees only what the
		// preceding click started.
		assertEquals(Photo.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.Settings).performClick();
		assertEquals(Settings.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
		// Fires the menu item through the window, as a menu tap would, reaching
		// onOptionsItemSelected.
		main.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.menu_settings, 0);
		assertEquals(Settings.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.Refresh).performClick();
		HomeScreen.assertWidgetUpdates();
	}
}
