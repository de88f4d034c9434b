/*
 * Robolectric test of the warning screen for unsupported models: with Build.MODEL set through
 * ShadowBuild, its text must name that model and the app, and its accept button must finish the
 * activity.
 */
package com.tortetor.timelapse;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class UnsupportedDialogTest {

	@Test
	public void warningNamesModelAndAppAndButtonCloses() {
		ShadowBuild.setModel("Nexus One");
		UnsupportedDialog dialog = Robolectric.buildActivity(UnsupportedDialog.class).setup().get();
		String warning = ((TextView) dialog.findViewById(R.id.textCompatibility)).getText().toString();
		assertTrue(warning, warning.contains("Nexus One") && warning.contains("Magic Window"));

		dialog.findViewById(R.id.btnAcceptCompatibility).performClick();
		assertTrue(dialog.isFinishing());
	}
}
