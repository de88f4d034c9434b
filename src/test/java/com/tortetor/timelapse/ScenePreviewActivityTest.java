/*
 * Robolectric test of the scene preview screen, opened with a Scene packed into the intent's
 * extras through toBundle. It checks the title and description shown, and that the VideoView is
 * started on the scene's landscape raw video. It then checks that Set Scene returns
 * RESULT_SCENE_SELECTED, finishes the activity and shows a toast. Finally it reads the app's
 * broadcasts: the first carries the Enable extra as true and the second as false, matching the
 * preview opening and closing.
 */
package com.tortetor.timelapse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class ScenePreviewActivityTest {

	@Test
	public void previewPlaysTheSceneAndSetSceneReturnsIt() {
		Scene scene = new Scene("Bay Sunrise", "ggbsunrise", "Sunrise over the Golden Gate Bridge.");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScenePreviewActivity.class).putExtras(scene.toBundle());
		ScenePreviewActivity activity = Robolectric.buildActivity(ScenePreviewActivity.class, intent).setup().get();

		assertEquals("Bay Sunrise", ((TextView) activity.findViewById(R.id.txtSceneTitle)).getText().toString());
		assertEquals("Sunrise over the Golden Gate Bridge.", ((TextView) activity.findViewById(R.id.txtSceneDescription)).getText().toString());
		ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videoView));
		// The expected URI is built from the package and the raw resource id, not the resource
		// name.
		assertEquals("android.resource://com.tortetor.timelapse/" + R.raw.ggbsunrise_landscape, video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		activity.findViewById(R.id.btnSetScene).performClick();
		assertEquals(ScenePreviewActivity.RESULT_SCENE_SELECTED, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		assertEquals("Loading Scene", ShadowToast.getTextOfLatestToast());

		// the wallpaper is told to delay its load while the preview shows, and no longer once it closes
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		// Package.toString puts the word "package" and a space before the name, so the extra key
		// includes that prefix.
		String key = ScenePreviewActivity.class.getPackage() + ".Enable";
		assertTrue(sent.get(0).getBooleanExtra(key, false));
		assertFalse(sent.get(1).getBooleanExtra(key, true));
	}
}
