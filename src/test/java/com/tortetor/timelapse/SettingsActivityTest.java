/*
 * Robolectric tests of the settings screen, which lists the scenes, holds the notification
 * checkbox and links to the about screen. Tapping a scene starts the preview for a result, with
 * request code 1 and the scene in its extras. Only RESULT_SCENE_SELECTED then saves the scene's
 * code under "code", broadcasts the notification action and finishes with RESULT_OK; a cancelled
 * result changes nothing. The checkbox shows the "notification" preference, which defaults to on,
 * and a click saves the new value and broadcasts it.
 */
package com.tortetor.timelapse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	/**
	 * Action the settings screen broadcasts after saving a setting; the wallpaper service reposts
	 * or cancels its notification on receiving it.
	 */
	private static final String NOTIFICATION_INTENT = "com.tortetor.timelapse.NOTIFICATION_INTENT";

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Robolectric gives each test fresh preferences, so no "code" or "notification" value is saved
	 * when a test starts.
	 */
	private final SharedPreferences prefs = context.getSharedPreferences("mw", Context.MODE_PRIVATE);

	/**
	 * Every intent broadcast through the application so far, oldest first.
	 */
	private List<Intent> broadcasts() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
	}

	@Test
	public void listsTheScenesAndOpensThePreviewOfTheOneTapped() {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listSceneSelect);
		// In a test the ListView has no child rows until populateItems lays them out, so
		// getChildAt depends on this call.
		shadowOf(list).populateItems();
		assertEquals(3, list.getAdapter().getCount());
		// Worked example: with three scenes, index 2 is the seattle row and index 1, tapped below,
		// is the ggbsunrise row.
		View seattle = list.getChildAt(2);
		assertEquals("Seattle Sunset", ((TextView) seattle.findViewById(R.id.sceneItemName)).getText().toString());
		assertTrue(((TextView) seattle.findViewById(R.id.sceneItemDesc)).getText().toString().startsWith("Sunset over Seattle Skyline."));
		ImageView thumbnail = (ImageView) seattle.findViewById(R.id.imageSceneItemPreview);
		assertEquals(R.drawable.seattle_preview, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());

		shadowOf(list).performItemClick(1);
		IntentForResult preview = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ScenePreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
		assertEquals(1, preview.requestCode);
		assertEquals("ggbsunrise", new Scene(preview.intent.getExtras()).getCode());

		activity.findViewById(R.id.btnAbout).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void notificationCheckboxShowsAndSavesTheSetting() {
		// A fresh activity with nothing saved shows the box checked, so the setting defaults to
		// on.
		CheckBox fresh = (CheckBox) Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.chkSettingsNotification);
		assertTrue(fresh.isChecked());

		prefs.edit().putBoolean("notification", false).commit();
		CheckBox saved = (CheckBox) Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.chkSettingsNotification);
		assertFalse(saved.isChecked());

		// The click toggles the saved false to true, writes it, and leaves the notification action
		// as the latest broadcast.
		saved.performClick();
		assertTrue(prefs.getBoolean("notification", false));
		assertEquals(NOTIFICATION_INTENT, broadcasts().get(broadcasts().size() - 1).getAction());
	}

	@Test
	public void selectedSceneIsSavedAndOtherResultsAreIgnored() {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listSceneSelect);
		shadowOf(list).populateItems();

		shadowOf(list).performItemClick(2);
		Intent preview = shadowOf(activity).getNextStartedActivityForResult().intent;
		// A cancelled preview has to leave "code" unset, keep settings open and send no broadcast.
		shadowOf(activity).receiveResult(preview, Activity.RESULT_CANCELED, null);
		assertNull(prefs.getString("code", null));
		assertFalse(activity.isFinishing());
		assertTrue(broadcasts().isEmpty());

		shadowOf(list).performItemClick(2);
		preview = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Returning RESULT_SCENE_SELECTED for the seattle row saves its code; broadcasts().get(0)
		// is this broadcast because the cancelled round sent none.
		shadowOf(activity).receiveResult(preview, ScenePreviewActivity.RESULT_SCENE_SELECTED, null);
		assertEquals("seattle", prefs.getString("code", null));
		assertEquals(NOTIFICATION_INTENT, broadcasts().get(0).getAction());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}
}
