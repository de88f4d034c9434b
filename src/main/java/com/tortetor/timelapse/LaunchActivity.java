/*
 * Acts as the launcher screen: it fills in the instruction text with the app name and wires three
 * rows to the system live wallpaper chooser, the settings screen and the about screen. Coming back
 * from the settings screen closes this activity.
 */
package com.tortetor.timelapse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class LaunchActivity extends Activity {
	
	/**
	 * Holds this activity so the anonymous click listener can pass it as the Intent context.
	 */
	protected Activity that;
	protected static final String TAG = "LaunchActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		that = this;
		
		L.d("Launch Screen Create");
		setContentView(R.layout.launchscreen);
		
		TextView textLauncherInstructions = (TextView)findViewById(R.id.textLauncherInstructions);
		textLauncherInstructions.setText(getString(R.string.launcher_instructions_step1, getString(R.string.app_name)));
		
		View btnSetWallpaper = findViewById(R.id.layoutLWSettings);
		btnSetWallpaper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the action string directly, so the system's live wallpaper picker opens
				// rather than a screen in this app.
				Intent i = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
				startActivity(i);
			}
		});
		
		View sceneSelector = findViewById(R.id.layoutSceneSelector);
		sceneSelector.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(that, SettingsActivity.class);
				startActivityForResult(i, 0);
			}
		});
		
		View btnAbout = findViewById(R.id.btnAbout);
		btnAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LaunchActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Finishes on any result, whatever the request and result codes, so returning from settings
	 * leaves the launcher instead of showing it again.
	 */
	@Override    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		L.d(TAG, "Received Activity Result " + requestCode + " " + resultCode);
		finish();
    } 


}
