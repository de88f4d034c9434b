/*
 * Previews one scene passed in through Intent extras. The landscape video plays in a box as wide
 * as the display, over the scene's blurred portrait image, with the scene's title and description.
 * On start, onCreate broadcasts DELAY_INTENT with the Enable extra set to true, and clean
 * broadcasts it again with false. clean does its work once per instance, whether it is reached
 * from the button, onPause or onDestroy. Pressing the set button returns RESULT_SCENE_SELECTED to
 * the caller.
 */
package com.tortetor.timelapse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

public class ScenePreviewActivity extends Activity {

	private static final String TAG = "ScenePreviewActivity";
	/**
	 * A value of 1 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell a
	 * selection apart from those results.
	 */
	public static int RESULT_SCENE_SELECTED = 1;
	private static final String DELAY_INTENT = "com.tortetor.timelapse.DELAY_INTENT";

	private VideoView video;
	private Uri mUriScene;
	/**
	 * Set on the first press so that repeated taps do not run the selection twice.
	 */
	private boolean mLoading = false;
	/**
	 * Guards clean so the teardown and the disable broadcast happen only once, even though
	 * onPause, onDestroy and the button can all call it.
	 */
	private boolean mDestroyed=false;
	
	public void clean() {
		L.d(TAG, "clean wil run:"+!mDestroyed);
		if (!mDestroyed) {
			mDestroyed = true;
			// The cover layer, which onCreate gave the blur image, is made visible before the
			// video is stopped and suspended.
			hideLayout();
			video.stopPlayback();
			video.suspend();
			video.destroyDrawingCache();
			Intent i = new Intent();
			i.setAction(DELAY_INTENT);
			// The key is built from Package.toString(), which puts "package " before the name.
			// onCreate builds it with the identical expression, so receivers must build it the
			// same way.
			String BUNDLE_KEY_DELAY = getClass().getPackage() + ".Enable";
			i.putExtra(BUNDLE_KEY_DELAY, false);
			getApplicationContext().sendBroadcast(i);

			try {
				// The 250 ms sleep runs on the thread that called clean, which for lifecycle
				// methods and click handlers is the UI thread.
				Thread.sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		L.d(TAG, "onDestroy");
		clean();
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		clean();
		// Leaving the activity ends the preview. Unless the button already set a result, the
		// caller receives RESULT_CANCELED.
		this.finish();
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.d("ScenePreviewActivity OnCreate");
		
		// broadcast that the delay is enabled while the preview is shown
		Intent i = new Intent();
		i.setAction(DELAY_INTENT);
		String BUNDLE_KEY_DELAY = getClass().getPackage() + ".Enable";
		i.putExtra(BUNDLE_KEY_DELAY, true);
		getApplicationContext().sendBroadcast(i);

		
		setContentView(R.layout.preview);
		// getExtras returns null when the intent carries no extras, and in that case the Scene
		// constructor throws.
		Scene scene = new Scene(getIntent().getExtras());
		mUriScene = scene.getLandscapeUri(this);
		
		View hide = findViewById(R.id.relativeLayoutHideAll);
		hide.setVisibility(View.GONE);
		// Both background layers use the portrait blur, because getBlurResource returns the
		// portrait drawable.
		hide.setBackgroundResource(scene.getBlurResource(this));

		LinearLayout container = (LinearLayout) findViewById(R.id.layoutLinearPreview);
		video = (VideoView) findViewById(R.id.videoView);
		container.setBackgroundResource(scene.getBlurResource(this));

		// size the video to the display width
		Display display = getWindowManager().getDefaultDisplay();
		int containerWidth = display.getWidth();
		// The height is 60% of the width, truncated to an int: a 720-pixel-wide display gives a
		// 720 x 432 video box.
		int containerHeight = (int) (containerWidth * .60);
		L.d(TAG, "width " + containerWidth);
		L.d(TAG, "height " + containerHeight);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				containerWidth, containerHeight);

		video.setLayoutParams(params);
		video.setVideoURI(mUriScene);
		video.start();
		TextView txtSceneName = (TextView) findViewById(R.id.txtSceneTitle);
		txtSceneName.setText(scene.getName());

		TextView txtSceneDescription = (TextView) findViewById(R.id.txtSceneDescription);
		txtSceneDescription.setText(scene.getDesc());

		Button btnSetScene = (Button) findViewById(R.id.btnSetScene);
		btnSetScene.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (!mLoading) {
					mLoading = true;
					
					// clean has run by this point, so the later onPause and onDestroy calls find
					// mDestroyed set and skip the teardown.
					clean();
					
					CharSequence text = "Loading Scene";
					int duration = Toast.LENGTH_SHORT;

					Toast toast = Toast.makeText(ScenePreviewActivity.this,
							text, duration);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					setResult(RESULT_SCENE_SELECTED);
					finish();
				}
			}
		});
	}

	protected void hideLayout() {
		L.d(TAG, "hideLayout");
		View hide = findViewById(R.id.relativeLayoutHideAll);
		hide.setVisibility(View.VISIBLE);
	}

}
