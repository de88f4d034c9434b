/*
 * Lets the user pick one of three built-in scenes and toggle notifications, keeping both in the
 * shared preferences file "mw". Tapping a row opens ScenePreviewActivity with that scene's bundle
 * and uses the row position as the request code. When the preview returns RESULT_SCENE_SELECTED,
 * onActivityResult uses that code to find the scene again, saves its code under "code", broadcasts
 * NOTIFICATION_INTENT and finishes with RESULT_OK. The notification checkbox writes "notification"
 * and sends the same broadcast on every change.
 */
package com.tortetor.timelapse;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

public class SettingsActivity extends Activity{
	protected static final String TAG = "SettingsActivity";
	protected ArrayList<Scene> sceneList;
	
	private static final String NOTIFICATION_INTENT = "com.tortetor.timelapse.NOTIFICATION_INTENT";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings);
		
		//populate list of wallpapers
		sceneList = new ArrayList<Scene>();
		// Each code must match the resource name prefixes, such as elysian_landscape in raw, for
		// Scene's lookups to succeed. The order here sets the positions used as request codes.
		sceneList.add(new Scene("Elysian Sunset","elysian", "Sunset at Elysian Park (Los Angeles).\nFull Scene Length: 1:44"));
		sceneList.add(new Scene("Bay Sunrise","ggbsunrise","Sunrise over the Golden Gate Bridge.\nFull Scene Length: 1:48"));
		sceneList.add(new Scene("Seattle Sunset","seattle","Sunset over Seattle Skyline.\nFull Scene Length: 2:02"));


		// show the scenes in the list; selecting one opens its preview
		ListView sceneLv = (ListView) findViewById(R.id.listSceneSelect);
		SceneAdapter adapter = new SceneAdapter(this, sceneList);
		sceneLv.setAdapter(adapter);
		sceneLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Scene selectedScene = sceneList.get(position);
				L.d("user selected " + selectedScene.getCode());
				Intent intent = new Intent(SettingsActivity.this,
						ScenePreviewActivity.class);
				intent.putExtras(selectedScene.toBundle());
				// The row position is the request code, and onActivityResult uses it to index
				// sceneList.
				startActivityForResult(intent, position);
			}
		});
		
		//read in existing setting and set checkbox accordingly
		SharedPreferences settings = getApplicationContext().getSharedPreferences("mw", Activity.MODE_PRIVATE);
		// Notifications default to on when the key has never been written.
		boolean notificationsEnabled = settings.getBoolean("notification", true);
		CheckBox chkNotifications = (CheckBox) findViewById(R.id.chkSettingsNotification);
		// The box is checked only for a stored true; a stored false leaves it in the state the
		// layout gives it.
		if (notificationsEnabled) {
			chkNotifications.setChecked(notificationsEnabled);
		}

		// The listener is attached after the saved state is restored, so restoring it neither
		// writes the value back nor broadcasts.
		chkNotifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SharedPreferences settings = getApplicationContext().getSharedPreferences("mw", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("notification", isChecked);
				// commit writes synchronously, so the new value is stored before the broadcast is
				// sent.
				editor.commit();
				
				Intent i = new Intent();
				i.setAction(NOTIFICATION_INTENT);
				getApplicationContext().sendBroadcast(i);
				
			}
		});
		
		ImageView btnAbout = (ImageView) findViewById(R.id.btnAbout);
		btnAbout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this,
						AboutActivity.class);
				startActivity(intent);
		
			}
		});
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		L.d("onActivityResult");
		// Any other result, including RESULT_CANCELED from leaving the preview, is ignored and
		// this activity stays open.
		if (resultCode == ScenePreviewActivity.RESULT_SCENE_SELECTED) {
			// requestCode is the position that was passed to startActivityForResult. sceneList is
			// rebuilt in the same fixed order in onCreate, so the position maps to the same scene.
			Scene selectedScene = sceneList.get(requestCode);
			// This is the same "mw" file the checkbox uses, because preferences are looked up by
			// name for the whole app whether reached through the activity or the application
			// context.
			SharedPreferences settings = getSharedPreferences("mw", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("code", selectedScene.getCode());
			editor.commit();
			
			Intent i = new Intent();
			i.setAction(NOTIFICATION_INTENT);
			getApplicationContext().sendBroadcast(i);
			
			L.d(TAG, "Sending Activity.RESULT_OKAY");
			setResult(RESULT_OK);
			
			finish();
		} else {
			L.d("not handling result "+resultCode);
		}
	}
	
	
}
