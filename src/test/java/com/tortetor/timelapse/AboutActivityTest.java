/*
 * Robolectric test of the about screen. It builds the activity through its full lifecycle and
 * reads the version label. It then clicks the contact row and the web row in turn and checks each
 * intent the activity starts. The mail intent arrives wrapped in a chooser, so the test unwraps
 * EXTRA_INTENT to check the mailto address, a subject that carries Build.MODEL, and a body that
 * lists the version and model.
 */
package com.tortetor.timelapse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void showsVersionAndOpensMailAndWeb() {
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.textView2)).getText().toString());

		activity.findViewById(R.id.layoutContactUs).performClick();
		// getNextStartedActivity removes the intent it returns, so each click's intent is read
		// exactly once before the next click.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri mail = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
		assertEquals("mailto", mail.getScheme());
		String text = mail.toString();
		assertTrue(text, text.startsWith("mailto:" + activity.getString(R.string.contact_email) + "?subject=Magic Window Feedback (" + Build.MODEL));
		assertTrue(text, text.contains("&body=\n\nVersion: 1.0\nModel: " + Build.MODEL));

		activity.findViewById(R.id.layoutOnTheWeb).performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(activity.getString(R.string.contact_url), web.getDataString());
	}
}
