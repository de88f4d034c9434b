/*
 * Robolectric test of the launcher screen. It checks that the instruction text names the app, then
 * clicks three rows. The first row must start the system live wallpaper chooser, matched by
 * action. The other two must start the about screen and the settings screen, matched by component.
 * Settings is started for a result, and feeding back RESULT_CANCELED shows that the launcher
 * finishes itself once settings returns.
 */
package com.tortetor.timelapse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	@Test
	public void launcherNamesTheAppAndOpensEachScreen() {
		LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		String text = ((TextView) activity.findViewById(R.id.textLauncherInstructions)).getText().toString();
		assertTrue(text, text.contains("Magic Window"));

		activity.findViewById(R.id.layoutLWSettings).performClick();
		assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", shadowOf(activity).getNextStartedActivity().getAction());

		activity.findViewById(R.id.btnAbout).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.layoutSceneSelector).performClick();
		Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		// receiveResult delivers the result to the activity as if the settings screen it started
		// had returned it.
		shadowOf(activity).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
	}
}
