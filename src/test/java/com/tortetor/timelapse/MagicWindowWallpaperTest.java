/*
 * Robolectric tests that drive the wallpaper service the way the system's wallpaper host does.
 * start() resolves the service from the manifest and creates it. attach() binds it and attaches an
 * engine in live or preview mode. Each visibility change is then followed by draining the main
 * looper. Four shadows registered in @Config replace platform pieces the attach and draw paths
 * need: a wallpaper manager, a display that reports on, a surface that records the last posted
 * canvas, and a media player whose stop() throws in the states a device rejects. The tests cover
 * the notification, video playback across hide, show and error, and the preview's still frame with
 * the unsupported-model warning.
 */
package com.tortetor.timelapse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.EnumSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSurface;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MagicWindowWallpaperTest.PlainWallpaperManager.class, MagicWindowWallpaperTest.ScreenOnDisplay.class, MagicWindowWallpaperTest.RecordingSurface.class,
		MagicWindowWallpaperTest.PhoneMediaPlayer.class})
public class MagicWindowWallpaperTest {
	// Action the tests broadcast after changing saved preferences; the service answers by
	// reposting or cancelling its notification to match them.
	private static final String NOTIFICATION_INTENT = "com.tortetor.timelapse.NOTIFICATION_INTENT";

	/** Robolectric's own shadow needs a class of API 36 on the attach path. */
	@Implements(WallpaperManager.class)
	public static class PlainWallpaperManager {
	}

	/** The wallpaper host shows an engine only while the screen is on. */
	@Implements(Display.class)
	public static class ScreenOnDisplay extends ShadowDisplay {
		@Implementation
		protected int getCommittedState() {
			return Display.STATE_ON;
		}
	}

	/** Keeps the last frame the engine posted. */
	@Implements(Surface.class)
	public static class RecordingSurface extends ShadowSurface {
		/**
		 * Static so a test can read it after the engine draws; a test that checks it resets it
		 * first, so a frame left by an earlier test is not taken for its own.
		 */
		static Canvas posted;

		@Implementation
		protected void unlockCanvasAndPost(Canvas canvas) {
			posted = canvas;
			// Passing the call on keeps ShadowSurface's normal unlock behaviour after the canvas
			// is recorded.
			super.unlockCanvasAndPost(canvas);
		}
	}

	/** A phone's player throws when stop() comes before it is prepared or after an error. */
	@Implements(MediaPlayer.class)
	public static class PhoneMediaPlayer extends ShadowMediaPlayer {
		@Implementation
		@Override
		protected void _stop() {
			// Only these five states let stop() through; any other state, such as ERROR or one
			// before preparation, throws. The tests then break if the engine stops a player that
			// never prepared or that already failed.
			if (!EnumSet.of(State.PREPARED, State.STARTED, State.STOPPED, State.PAUSED, State.PLAYBACK_COMPLETED).contains(getState())) {
				throw new IllegalStateException("stop() in " + getState());
			}
			super._stop();
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();
	// Tests store the scene under "code" and the notification switch under "notification" in this
	// file before the service reads them.
	private final SharedPreferences prefs = context.getSharedPreferences("mw", Context.MODE_PRIVATE);
	// Set by start() and passed into attach(), so start() has to run first.
	private WallpaperInfo info;
	// Binder-side engine wrapper, captured when the service calls attachEngine on the connection;
	// setVisibility and destroy go through it.
	private IWallpaperEngine engine;

	/** Does the wallpaper host's part: finds the wallpaper that the manifest declares and creates its service. */
	private ServiceController<? extends MagicWindowWallpaper> start() throws Exception {
		// GET_META_DATA is needed so WallpaperInfo can find the wallpaper XML; if no service
		// answers the wallpaper action, get(0) throws and the test fails.
		ResolveInfo resolved = context.getPackageManager().queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
		assertEquals(android.Manifest.permission.BIND_WALLPAPER, resolved.serviceInfo.permission); // the host binds no other
		info = new WallpaperInfo(context, resolved); // reads res/xml/wallpaper.xml
		// The class is loaded from the name in the wallpaper metadata, so the test follows
		// whatever class the manifest registers, as long as it extends MagicWindowWallpaper.
		return Robolectric.buildService(Class.forName(info.getServiceName()).asSubclass(MagicWindowWallpaper.class)).create();
	}

	/** Then binds the service and attaches an engine to it. */
	private WallpaperService.Engine attach(MagicWindowWallpaper service, boolean preview) throws Exception {
		// The returned binder is reached through IWallpaperService.Stub.asInterface below, the
		// same path a host in another process would take.
		IBinder binder = service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE));
		// A dynamic proxy implements only what attach uses. attachEngine stores the engine and
		// asBinder hands out a fresh binder. hashCode and equals go by identity, and every other
		// call returns null.
		IWallpaperConnection connection = (IWallpaperConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {IWallpaperConnection.class}, (proxy, method, args) -> {
					switch (method.getName()) {
					case "attachEngine": engine = (IWallpaperEngine) args[0]; return null;
					case "asBinder": return new Binder();
					case "hashCode": return System.identityHashCode(proxy);
					case "equals": return proxy == args[0];
					default: return null;
					}
				});
		// The preview flag passed here decides whether the engine starts in preview mode or live
		// mode.
		IWallpaperService.Stub.asInterface(binder).attach(connection, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER,
				preview, 320, 470, new Rect(), Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, info);
		// The attach work is posted to the main looper, and engine is assigned only when the
		// connection's attachEngine runs, so the looper must be drained before engine is read.
		idle();
		// The wrapper keeps the service's own Engine in its private mEngine field, read here by
		// reflection.
		return (WallpaperService.Engine) field(engine, "mEngine");
	}

	// getDeclaredField looks only at the owner's exact class, so a field inherited from a
	// superclass is not found and NoSuchFieldException is thrown.
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private static void idle() {
		// Runs every task queued on the main looper that is due now, without moving the clock
		// forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Engine visibility work runs on the main looper, so each change is drained before the test
	// asserts on the player.
	private void setVisibility(boolean visible) throws Exception {
		engine.setVisibility(visible);
		idle();
	}

	private void broadcast(Intent intent) {
		context.sendBroadcast(intent);
		idle();
	}

	private DataSource portraitVideo(String code) {
		// The title and description are left empty because only the code shapes the portrait URI
		// that the engine's data source is compared against.
		return DataSource.toDataSource(context, new Scene("", code, "").getPortraitUri(context));
	}

	@Test
	public void notificationFollowsSavedSceneAndSettingUntilDestroyed() throws Exception {
		// Saved before start() so the first notification the service posts already uses this
		// scene's icon.
		prefs.edit().putString("code", "seattle").commit();
		ServiceController<? extends MagicWindowWallpaper> controller = start();
		assertEquals(SettingsActivity.class.getName(), info.getSettingsActivity());
		ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
		// Every later check reads the notification under id 1, so updates replace that
		// notification rather than adding a second one.
		Notification posted = notifications.getNotification(1);
		assertEquals(R.drawable.ic_stat_notify_seattle, posted.icon);
		assertTrue((posted.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals("Magic Window", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Select to change scene", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(SettingsActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

		prefs.edit().putString("code", "ggbsunrise").commit();
		// The broadcast makes the service read the preferences again, so the newly saved code
		// shows up as the notification icon.
		broadcast(new Intent(NOTIFICATION_INTENT));
		assertEquals(R.drawable.ic_stat_notify_ggbsunrise, notifications.getNotification(1).icon);

		prefs.edit().putBoolean("notification", false).commit();
		broadcast(new Intent(NOTIFICATION_INTENT));
		// With the setting off, the same broadcast cancels the notification instead of reposting
		// it.
		assertEquals(0, notifications.size());

		// the scene preview holds the wallpaper's load back while it shows
		ScenePreviewActivity preview = Robolectric.buildActivity(ScenePreviewActivity.class,
				new Intent().putExtras(new Scene("Bay Sunrise", "ggbsunrise", "").toBundle())).setup().get();
		// The preview's opening broadcast is handled on the main looper, and only after that does
		// the service report mDelayLoad.
		idle();
		assertTrue(controller.get().mDelayLoad);
		// Set Scene finishes the preview, and its closing broadcast clears the flag again.
		preview.findViewById(R.id.btnSetScene).performClick();
		idle();
		assertFalse(controller.get().mDelayLoad);

		prefs.edit().putBoolean("notification", true).commit();
		broadcast(new Intent(NOTIFICATION_INTENT));
		assertEquals(1, notifications.size());
		// Destroying the service has to cancel the notification and unregister every receiver it
		// registered.
		controller.destroy();
		assertEquals(0, notifications.size());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
	}

	@Test
	public void liveEnginePlaysSavedSceneAndResumesWhereItStopped() throws Exception {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(100)); // past the boot delay
		// With this model the live engine starts no warning activity, unlike the preview test
		// below with the same model.
		ShadowBuild.setModel("Nexus One");
		// Each portrait video gets sixty seconds of media and no preparation delay, so a player
		// prepares at once and can run well past five seconds.
		ShadowMediaPlayer.addMediaInfo(portraitVideo("seattle"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.addMediaInfo(portraitVideo("elysian"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		prefs.edit().putString("code", "seattle").commit();
		MagicWindowWallpaper service = start().get();
		WallpaperService.Engine wallpaper = attach(service, false);
		assertNull(shadowOf(service).getNextStartedActivity());

		setVisibility(true);
		// The engine builds a new player each time it is shown and drops it when hidden, so the
		// field is read again after each change.
		MediaPlayer player = (MediaPlayer) field(wallpaper, "mMediaPlayer");
		assertEquals(portraitVideo("seattle"), shadowOf(player).getDataSource());
		assertTrue(player.isLooping());
		assertTrue(player.isPlaying());
		assertTrue(field(wallpaper, "mMediaProxySurface") instanceof MediaProxySurfaceHolder);

		// Worked example: five seconds of playback leave the position at 5000 ms. Hiding saves
		// that in mStartingPosition, and the next player seeks back to it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		setVisibility(false);
		assertNull(field(wallpaper, "mMediaPlayer"));
		assertEquals(5000, service.mStartingPosition);
		setVisibility(true);
		assertEquals(5000, ((MediaPlayer) field(wallpaper, "mMediaPlayer")).getCurrentPosition());

		// The saved scene changes while the engine is hidden, so the next player loads the new
		// video from 0 instead of the saved position.
		prefs.edit().putString("code", "elysian").commit();
		setVisibility(false);
		setVisibility(true);
		player = (MediaPlayer) field(wallpaper, "mMediaPlayer");
		assertEquals(portraitVideo("elysian"), shadowOf(player).getDataSource());
		assertEquals(0, player.getCurrentPosition());

		// the player reports an error, and then a scene's video can't be read: the engine lets each player go and plays on
		shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
		// The engine drops the player as soon as the error listener runs. Releasing it must not go
		// through stop(), which PhoneMediaPlayer rejects in the ERROR state.
		assertNull(field(wallpaper, "mMediaPlayer"));
		setVisibility(false);
		setVisibility(true);
		assertTrue(((MediaPlayer) field(wallpaper, "mMediaPlayer")).isPlaying());
		// addException makes setting this data source throw IOException; the engine has to survive
		// the hide, show, hide cycle and end with no player.
		ShadowMediaPlayer.addException(portraitVideo("ggbsunrise"), new IOException("unreadable"));
		prefs.edit().putString("code", "ggbsunrise").commit();
		setVisibility(false);
		setVisibility(true);
		setVisibility(false);
		assertNull(field(wallpaper, "mMediaPlayer"));

		engine.destroy(); // the host takes the surface away
		// Destruction is also handled on the main looper, so the looper is drained before checking
		// that the player was released.
		idle();
		assertNull(field(wallpaper, "mMediaPlayer"));
	}

	// With landscape qualifiers and no saved code, the preview draws the elysian landscape blur.
	@Test
	@Config(qualifiers = "land")
	public void previewDrawsTheBlurredStillAndWarnsUnsupportedModels() throws Exception {
		ShadowBuild.setModel("Nexus One");
		// Reset because the field is static and may still hold a canvas from an earlier test.
		RecordingSurface.posted = null;
		MagicWindowWallpaper service = start().get();
		attach(service, true);
		// A service has no task of its own to start an activity into, so the warning intent must
		// carry FLAG_ACTIVITY_NEW_TASK.
		Intent warning = shadowOf(service).getNextStartedActivity();
		assertEquals(UnsupportedDialog.class.getName(), warning.getComponent().getClassName());
		assertTrue((warning.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		setVisibility(true);
		// ShadowLegacyCanvas describes each drawn bitmap as text, so the still and its scaling to
		// the full screen size are checked by string prefix.
		ShadowLegacyCanvas frame = Shadow.extract(RecordingSurface.posted);
		DisplayMetrics screen = context.getResources().getDisplayMetrics();
		assertTrue(frame.getDescription(), frame.getDescription().startsWith("Bitmap for resource:com.tortetor.timelapse:drawable/elysian_landscape_blur scaled to "
				+ screen.widthPixels + " x " + screen.heightPixels));
		assertEquals(Color.argb(175, 0, 0, 0), frame.getDrawnPathPaint(0).getColor()); // the instructions box
	}
}
