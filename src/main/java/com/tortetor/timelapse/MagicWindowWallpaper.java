/*
 * Runs a live wallpaper that loops a scene video behind the home screen and shows an ongoing
 * notification that opens the settings screen. onCreate posts the notification and registers two
 * receivers, one rebuilding the notification and one arming a one-time load delay; onDestroy
 * undoes both. Each engine, when visible, builds a MediaPlayer for the current scene and
 * orientation, or draws a scaled blurred still when video is off, and releases the player when
 * hidden. Playback position and current scene live on the service, so engines share them; getScene
 * resets the position when the chosen scene changes.
 */
package com.tortetor.timelapse;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.util.Arrays;
import java.util.List;

public class MagicWindowWallpaper extends WallpaperService {
	
    private static final String TAG = "MAIN";
    
	private BroadcastReceiver mNotificationReceiver;
	
	/**
	 * Models for which isDeviceUnsupported reports true on API levels above 8.
	 */
	private List<String> mUnsupportedModels = Arrays.asList( "Nexus One" );
	/**
	 * Fixed notification id, so each notify replaces the same entry and cancel removes it.
	 */
	private static final int NOTIFICATION_ONGOING_CHANGE_SCENE = 1;
	
	private static final String NOTIFICATION_INTENT = "com.tortetor.timelapse.NOTIFICATION_INTENT";
	/**
	 * Broadcast action that sets mDelayLoad, delaying the next video load by 3 seconds.
	 */
	private static final String DELAY_INTENT = "com.tortetor.timelapse.DELAY_INTENT";
    private BroadcastReceiver mDelayReceiver;

    /**
     * Playback offset in milliseconds, saved when a player is released and used to resume; shared
     * by every engine and reset to 0 on a scene change.
     */
    public int mStartingPosition = 0;

    NotificationManager notificationManager;
    
	/**
	 * Becomes true once the first engine finishes delayCreationOnBoot, so later engines skip the
	 * boot wait.
	 */
	protected boolean mSystemReady = false;
	/**
	 * One-shot flag: set by the delay broadcast, then consumed and cleared by the next playVideo.
	 */
	protected boolean mDelayLoad = false;

    
	@Override
	public void onCreate() {
		super.onCreate();
	    L.i(TAG, "*** onCreate ***");
	    
	    createPersistentNotification();
	    

		mNotificationReceiver = new BroadcastReceiver() {
	        private static final String TAG = "NotificationChangeReceiver";
	        
	        @Override
	        public void onReceive(Context context, Intent intent) {
	        	L.d(TAG, "Received");
	        	resetNotification();
	        }
	    };
	    
	    mDelayReceiver = new BroadcastReceiver() {
	        private static final String TAG = "DelayReceiver";
	        
	        @Override
	        public void onReceive(Context context, Intent intent) {
	        	L.d(TAG, "Received");
	        	// A missing extra counts as true, so a bare broadcast of this action enables the
	        	// delay.
	        	mDelayLoad = intent.getBooleanExtra(getClass().getPackage() + ".Enable", true);
	        	L.d(TAG, "mDelayLoad " + mDelayLoad);
	        }
	    };

	    registerReceiver(mNotificationReceiver, new IntentFilter(NOTIFICATION_INTENT));
	    
	    registerReceiver(mDelayReceiver, new IntentFilter(DELAY_INTENT));

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	    L.i(TAG, "*** onDestroy ***");

		destroyNotification();
	    
	    unregisterReceiver(mNotificationReceiver);
	    unregisterReceiver(mDelayReceiver);
		
	}
	
	public Scene mCurrentScene;

	@Override
	public Engine onCreateEngine() {
	    L.i(TAG, "*** onCreateEngine ***");
		return new MagicWindowEngine();
	}
	
	/**
	 * Drives one wallpaper surface: visibility changes start or tear down playback, and the
	 * MediaPlayer callbacks start playback once prepared and clean up on completion or error.
	 */
	private class MagicWindowEngine extends Engine implements OnPreparedListener,
															  OnCompletionListener, 
															  OnErrorListener {
		
		private final Context mContext = MagicWindowWallpaper.this.getApplicationContext();
		
		private static final String TAG = "ENGINE";
		
		private MediaPlayer mMediaPlayer;
		private SurfaceHolder mMediaProxySurface;
		
		
		/**
		 * Cleared in onCreate for a preview or a failed install check; the engine then only draws
		 * the blurred still.
		 */
		private boolean mRenderVideo = true;
		private boolean haveHolderDimensions = false;
		private boolean mIsVideoReadyToBePlayed = false;
		
	    /**
	     * Stay -1 until updateHolderSize reads a nonzero display size; at -1 by -1 isLandscape is
	     * false, so portrait assets are chosen.
	     */
	    private int mSurfaceWidth = -1; // set during updateHolderSize
	    private int mSurfaceHeight = -1; // set during updateHolderSize

		@Override
	    public void onCreate(SurfaceHolder surfaceHolder) {
	        L.v("MagicWindowEngine", "* onCreate * " + surfaceHolder);
	        super.onCreate(surfaceHolder);
	        
	        if(isInstallValid() != true) {
	        	mRenderVideo = false;
	        }
	        
	        if(isPreview()) {
	        	L.d("ENGINE", "Not Rendering Video Preview");
	        	mRenderVideo = false;
	        }
	        
	        delayCreationOnBoot();
	        
	        displayModelNotice();
	        
	        if(mRenderVideo) {
	        	surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	        }
	        
	    }
		
		@Override
	    public void onDestroy() {
	        L.v(TAG, "* onDestroy * (Engine)");
	    	doCleanUp();
		}
	    
	    /**
	     * Acts only in preview on a listed model; NEW_TASK is needed because the dialog is started
	     * from a service context, not an activity.
	     */
	    private void displayModelNotice() {
	    	if(isPreview() != true) {
	    		L.d(TAG, "displayModelNotice (Skipped, Live Mode)");
	    	} else if(isDeviceUnsupported() != true) {
	    		L.d(TAG, "displayModelNotice All Good, Not a Known Unsupported Model...");
	    	} else {
	    		L.w(TAG, "displayModelNotice UNSUPPORTED DEVICE");
				Intent i = new Intent(getApplicationContext(), UnsupportedDialog.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
	    	}
	    }

	    private void delayCreationOnBoot() {
	    	
	    	L.d("ENGINE", "delayCreationOnBoot");
	    	
	    	if(mSystemReady != true) {
		    	// Waits only for the live wallpaper within the first 90,000 ms after boot; a
		    	// preview or a later start marks the system ready at once.
		    	if(!isPreview() && SystemClock.elapsedRealtime() <= (1000 * 90) ) {
		    		L.d("ENGINE", "### Launching Engine w/ Boot Delay ###");
		    		
		    		long initialStart = SystemClock.elapsedRealtime();
		    		int maxBootDelay = 1000 * 10;
		    		
		    		// Checks at 0, 2.5, 5 and 7.5 seconds each lead to a 2.5 second sleep, so the
		    		// loop ends after about 10 seconds.
		    		while( (SystemClock.elapsedRealtime() - initialStart) < maxBootDelay) {
						if(mSystemReady != true) {
			    			try {
			    				L.d("ENGINE", "Sleep Tight! " + (SystemClock.elapsedRealtime() - initialStart));
								Thread.sleep(2500); // sleep 2.5 seconds
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							break;
						}
		    		}
		    		
		    		// Set whatever the loop did, so no later engine in this service waits again.
		    		mSystemReady = true;
		    		
		    	} else {
		    		L.d("ENGINE", "### Preview or Elapsed Satisfied ###");
		    		mSystemReady = true;
		    	}
	    	} else {
	    		L.d("ENGINE", "### Launching Engine Normally (no wait / sleep) ###");
	    	}
	    }
	    
	    /**
	     * Compares Surface references: the wrapper is kept while the holder's Surface is the same
	     * object and rebuilt when the system hands over a new one.
	     */
	    private void updateSurfaceProxy(SurfaceHolder holder) {
	    	if(mMediaProxySurface == null) { // init
	    		L.d("ENGINE", "updateSurfaceProxy (Creating New)");
				mMediaProxySurface = new MediaProxySurfaceHolder(holder);
				
	    	} else if(holder.getSurface() != mMediaProxySurface.getSurface()) { // changed
	    		
	    		L.w("ENGINE", "updateSurfaceProxy (REPLACING mMediaProxySurface)");
				mMediaProxySurface = new MediaProxySurfaceHolder(holder);
	    	} else {
				L.d("ENGINE", "updateSurfaceProxy (Did Nothing)");
	    	}
	    }
	    
	    
	    /**
	     * Can be called repeatedly, because releaseMediaPlayer does nothing when no player exists.
	     */
	    public void doCleanUp() {
	        L.v("MagicWindowEngine", "doCleanUp");
	        
	    	mIsVideoReadyToBePlayed = false;
	        
	        releaseMediaPlayer();
	    }
	    
		public void releaseMediaPlayer() {
	    	if (mMediaPlayer != null) {
	    		L.v(TAG, "releaseMediaPlayer");
	    		try {
	    			mMediaPlayer.stop();
	    			// The position is read after stop and becomes the resume point for the next
	    			// player; if stop throws, the previous position is kept and release still
	    			// runs.
	    			mStartingPosition = mMediaPlayer.getCurrentPosition();
	    		} catch (IllegalStateException e) { // never prepared, or in its error state
	    			L.w(TAG, "releaseMediaPlayer stop failed " + e.getMessage());
	    		}
	    		mMediaPlayer.release();
	    		mMediaPlayer = null;
	    	} else {
	    		L.v(TAG, "releaseMediaPlayer SKIPPED, NO MEDIAPLAYER EXISTS");
	    	}
	    }

		private boolean isLandscape() {
			return (mSurfaceWidth > mSurfaceHeight);
		}

		/**
		 * Refreshes mCurrentScene from preferences first, so a scene picked in settings is used on
		 * the next load, then chooses the asset by orientation.
		 */
		private Uri getSceneResource() {
			getScene();
			Uri sceneUri = null;
			if(isLandscape()) {
				sceneUri = mCurrentScene.getLandscapeUri(getApplicationContext());
			} else {
				sceneUri = mCurrentScene.getPortraitUri(getApplicationContext());
			}
			return sceneUri;
		}
	    
	    private int getSceneBlurResource() {
	    	getScene();
	    	return isLandscape() ? mCurrentScene.getLandscapeBlurResource(getApplicationContext()) : mCurrentScene.getPortraitBlurResource(getApplicationContext());
		}

		@Override
	    public void onSurfaceDestroyed(SurfaceHolder holder) {
	    	super.onSurfaceDestroyed(holder);
	        L.d(TAG, "surfaceDestroyed");
	    	doCleanUp();   
	    }
	    
		/**
		 * Hidden: release the player and save the position. Visible: start video or draw the
		 * still, depending on mRenderVideo.
		 */
		@Override
	    public void onVisibilityChanged(boolean visible) {
	        L.v(TAG, "#####");
	        L.v(TAG, "onVisibilityChanged " + visible);
	        L.v(TAG, "#####");
	        
	        if(visible != true) {
	        	
	        	doCleanUp();
	        	
	        } else {
	        	
	        	if(mRenderVideo) {
	        		startVideoIfReady();
	        	} else {
	        		drawBlur();
	        	}
	        }
	    }
		
		private void startVideoPlayback() {
	        
			if(mRenderVideo != true) {
				L.v(TAG, "startVideoPlayback FAILED, mRenderVideo != True");
				return;
			}

	        L.v(TAG, "startVideoPlayback from Position " + mStartingPosition);
	    	
	        // Resumes from the saved offset; after hiding at 42,000 ms, the next player seeks to
	        // 42,000 before starting.
	        mMediaPlayer.seekTo(mStartingPosition);
	        mMediaPlayer.start();
	    }
		
		/**
		 * Reads the display size, not the surface size; if either side is zero, the previous
		 * dimensions stay in place.
		 */
		private void updateHolderSize() {
			L.d(TAG, "updateHolderSize (from DisplayMetrics)");
			
			DisplayMetrics displaymetrics = MagicWindowWallpaper.this.getResources().getDisplayMetrics();
			
			int height = displaymetrics.heightPixels;
			int width = displaymetrics.widthPixels;
			
			if(width == 0 || height == 0) {
				haveHolderDimensions = false;
				L.wtf(TAG, "updateHolderSize (Zero Encountered?) " + width + " " + height);
			} else {
				mSurfaceWidth = width;
				mSurfaceHeight = height;
				L.d(TAG, "updateHolderSize width:" + mSurfaceWidth + " height:" + mSurfaceHeight);
			}
		}

	    private void startVideoIfReady() {
			
	        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
	        	L.d(TAG, "startVideoIfReady (Already Playing)");
			} else {
				if(mMediaProxySurface == null) {
					L.d("ENGINE", "startVideoIfReady (Updating Surface)");
				}
				
				L.d(TAG, "startVideoIfReady (STARTING)");
				
		        playVideo();
		        
			}
		}
	    
		/**
		 * Each load tears down the previous player and builds a new one in order: size, data
		 * source, display, listeners, looping, then a synchronous prepare.
		 */
		private void playVideo() {
	        L.v(TAG, "playVideo");
	        
			L.d("ENGINE", "mDelayLoad " + mDelayLoad);
			// Consumes the delay flag: one 3 second sleep on the calling thread, then cleared so
			// only this load waits.
			if(mDelayLoad) {
				try {
					L.d("ENGINE", "mDelayLoad SLEEP");
					Thread.sleep(3000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				mDelayLoad = false;
			}
				
	        doCleanUp();
	        
	    	// Any exception during setup is only logged; mMediaPlayer stays assigned and is
	    	// released by the next doCleanUp.
	    	try {
				mMediaPlayer = new MediaPlayer();
				
				updateHolderSize();
				
				// The size must be updated first, because getSceneResource picks landscape or
				// portrait from it.
				mMediaPlayer.setDataSource(mContext, getSceneResource());
				
				updateSurfaceProxy(this.getSurfaceHolder());
				
				mMediaPlayer.setDisplay(mMediaProxySurface);
				
				mMediaPlayer.setOnCompletionListener(this);
				mMediaPlayer.setOnPreparedListener(this);
				mMediaPlayer.setOnErrorListener(this);
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setLooping(true);
				
				mMediaPlayer.prepare();
			}  catch (Exception e) {
				L.d(TAG, "MediaPlayer Error: " + e.getMessage());
			}
		}
		
		/**
		 * Draws the still for the current scene and orientation, stretched to the display size;
		 * preview frames also get the instruction panel, and the canvas is unlocked only if it was
		 * locked.
		 */
		private void drawBlur() {
			
			updateHolderSize();
			updateSurfaceProxy(this.getSurfaceHolder());
			
			Bitmap image = BitmapFactory.decodeResource(getResources(), this.getSceneBlurResource());
			image = Bitmap.createScaledBitmap(image, mSurfaceWidth, mSurfaceHeight, false);
			
			Canvas c = null;
			try {
				c = mMediaProxySurface.lockCanvas();
				c.drawBitmap(image, 0,0, new Paint());

				if(isPreview()) {
					drawInstructions(c);
				}
				
			} finally {
				if (c != null) {
					mMediaProxySurface.unlockCanvasAndPost(c);
				}
			}
		}
		
		public void drawInstructions(Canvas c) {
			L.d("ENGINE", "drawInstructions");
			
			CharSequence text = "Select \"Set Wallpaper\" to start, the scene will begin playing as your background once you exit this preview." + 
					"\n\n\nYou can select other scenes and configure notifications under settings.";
			TextPaint textPaint = new TextPaint();
			textPaint.setARGB(255, 255, 255, 255);
			textPaint.setTextSize(25);
			textPaint.setAntiAlias(true);
			
			int targetWidth = 0;
			
			// Landscape uses the height as text width: a 1280 by 720 surface gives width 720 and
			// xOffset 280, while portrait 720 by 1280 gives 612 and xOffset 54.
			if(isLandscape()) {
				targetWidth = mSurfaceHeight;
			} else {
				targetWidth = (int) (mSurfaceWidth * 0.85);
			}
			
			StaticLayout textFormatted = new StaticLayout(text, textPaint, 
					targetWidth, 
					Layout.Alignment.ALIGN_NORMAL, 1, 1, true);
		    
			int height = textFormatted.getHeight();
			
			int xOffset = (mSurfaceWidth - targetWidth) / 2;
			// Places the panel 30% of the way down the free space: text 300 high on a 1280 high
			// surface starts at (1280 - 300) * 0.3 = 294.
			int yOffset = (int) ((mSurfaceHeight - height) * .3);

			
			Paint backgroundPaint = new Paint();
			backgroundPaint.setARGB(175, 0, 0, 0);
			backgroundPaint.setAntiAlias(true);
			RoundRectShape background = new RoundRectShape(
					new float[] { 20, 20, 20, 20, 20, 20, 20, 20 },
					null, null);
			background.resize(targetWidth + 20, height + 20);
			
			c.save();
			c.translate(xOffset - 10, yOffset - 10);
			background.draw(c, backgroundPaint);
			// The first translate puts the padded box 10 pixels up and left of the text origin;
			// this one moves back so the text sits inside the padding.
			c.translate(10, 10);
		    textFormatted.draw(c);
		    c.restore();
			
		}

		@Override
		public void onCompletion(MediaPlayer mediaplayer) {
			L.v(TAG, "onCompletion");
			doCleanUp();  
			releaseMediaPlayer();
		}

		@Override
		public void onPrepared(MediaPlayer mediaplayer) {
			L.v(TAG, "onPrepared");
	        startVideoPlayback();
		}

		/**
		 * Returning false makes MediaPlayer also call onCompletion, which then finds no player
		 * left to release.
		 */
		@Override
		public boolean onError(MediaPlayer mediaplayer, int what, int extra) {
			L.wtf(TAG, "onError " + what + " " + extra);
	        doCleanUp();
			return false;
		}
	}
	
	
	
	/**
	 * Posts the ongoing notification unless the "notification" preference in "mw" is false; it
	 * defaults to true.
	 */
	public void createPersistentNotification() {
		L.d(TAG, "createSceneChangeNotification");
		
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("mw", MODE_PRIVATE);
		boolean enabled = prefs.getBoolean("notification", true);
		
		if(!enabled) {
			L.d(TAG, "Not Enabled, Not Creating");
			return;
		}
		
		getScene();
		
		String ns = Context.NOTIFICATION_SERVICE;
		
		notificationManager = (NotificationManager) getSystemService(ns);
		
		Notification notification = new Notification(
				mCurrentScene.getNotificationResource(getApplicationContext()), null ,
				System.currentTimeMillis() );
		Context context = getApplicationContext();

		CharSequence contentTitle = getString(R.string.app_name);
		
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.setLatestEventInfo(context, contentTitle, getNotificationMessage(), getNotificationIntent());

		// Posting under the fixed id replaces any earlier notification from this service.
		notificationManager.notify(NOTIFICATION_ONGOING_CHANGE_SCENE, notification);
	}
	
	
	public void destroyNotification() {
		if(notificationManager != null) {
			L.d(TAG, "Removing NOTIFICATION_ONGOING_CHANGE_SCENE");
			notificationManager.cancel(NOTIFICATION_ONGOING_CHANGE_SCENE);
			
			// Cleared so a second call does nothing until a new notification is posted.
			notificationManager = null;
		}
	}
	
	/**
	 * Removes and re-posts, so a changed scene icon or a disabled preference takes effect; the
	 * enabled value read here is only logged.
	 */
	public void resetNotification() {
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("mw", MODE_PRIVATE);
		boolean enabled = prefs.getBoolean("notification", true);
		L.d(TAG, "resetNotification enabled:" + enabled + " notificationManager:" + notificationManager);
		
		destroyNotification();
		
		createPersistentNotification();
	}
	
	public String getNotificationMessage() {
		return isInstallValid() ? "Select to change scene" : "Beta Version Expired";
	}
	
	public String getNotificationTicker() {
		return getString(R.string.app_name);
	}
	public PendingIntent getNotificationIntent() {
        Intent notificationIntent = new Intent(this, SettingsActivity.class);
        return PendingIntent.getActivity(this, 0, notificationIntent, 0);
	}
	
	/** Validate Install **/
	public boolean isInstallValid() {
		return true;
	}
	
	public boolean isDeviceUnsupported() {
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO && mUnsupportedModels.contains(Build.MODEL)) {
			return true;
		} else {
			return false;
		}
	}

	
	
	/**
	 * Reads the "code" preference, default "elysian", and rebuilds mCurrentScene; unknown codes
	 * fall back to the same scene as "elysian".
	 */
	private void getScene() {
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("mw", MODE_PRIVATE);
		String code = prefs.getString("code", "elysian");
		
		// The first call, with no scene yet, keeps the position; a different code afterward resets
		// it to 0 so the new video starts at its beginning.
		if(mCurrentScene != null && !code.equals(mCurrentScene.getCode())) { // if switching scenes or length won't match
			L.d(TAG, "Resetting Position");
			mStartingPosition = 0;
		}
		
		if("ggbsunrise".equals(code)) {
			mCurrentScene = new Scene("Bay Sunrise", "ggbsunrise", "Sunrise over the Golden Gate Bridge.\nFull Scene Length: 1:48");
		}  else if("elysian".equals(code)) {
			mCurrentScene = new Scene("Elysian Sunset", "elysian", "Sunset at Elysian Park (Los Angeles).\nFull Scene Length: 1:44");
		} else if("seattle".equals(code)) {
			mCurrentScene = new Scene("Seattle Sunset", "seattle", "Sunset over Seattle Skyline.\nFull Scene Length: 2:02");
		}  else {
			mCurrentScene = new Scene("Elysian Sunset", "elysian", "Sunset at Elysian Park (Los Angeles).\nFull Scene Length: 1:44");
		}
	}
}
