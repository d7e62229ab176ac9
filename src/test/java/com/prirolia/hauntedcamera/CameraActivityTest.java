/*
 * Drives CameraActivity under Robolectric the way the launcher does, with the camera and media
 * player replaced by Robolectric shadows, and checks the preview, torch buttons, exit, scare
 * timing, ad request and ghost images. The OpenedCamera shadow records the camera each launch
 * opens so that flashMode() can read its parameters, and every MediaPlayer created is collected in
 * sounds. Time moves only when a test calls idle() or runUntil(), which drain the main looper's
 * scheduled tasks, so the timing assertions are measured on the looper's clock, not the wall
 * clock.
 */
package com.prirolia.hauntedcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

/**
 * Opens CameraActivity as the launcher does and checks what the screen does, then the rules its
 * work rests on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraActivityTest.OpenedCamera.class)
public class CameraActivityTest {

	/** Keeps the camera that the activity opens, or makes opening it fail. */
	@Implements(Camera.class)
	public static class OpenedCamera extends ShadowCamera {
		/**
		 * Static because the shadow's open() is static; it outlives each test, so setUp() clears
		 * it before every launch.
		 */
		static Camera camera;
		static RuntimeException failure;

		@Implementation
		protected static Camera open() {
			// A test sets failure before launching to make the activity's camera open throw.
			if (failure != null) {
				throw failure;
			}
			// Delegates to ShadowCamera so the returned camera still has a shadow that tracks
			// preview and parameters.
			camera = ShadowCamera.open();
			return camera;
		}
	}

	/**
	 * Filled by the create listener registered in setUp(), one entry per MediaPlayer the activity
	 * creates, in creation order.
	 */
	private final List<ShadowMediaPlayer> sounds = new ArrayList<>();

	@Before
	public void setUp() {
		OpenedCamera.camera = null;
		OpenedCamera.failure = null;
		// Every data source reports a 400 ms duration with no preparation delay, so each sound
		// finishes soon after it starts and its player can reach its end state.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(400, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
	}

	// Opening the screen, with a flash, as most tests run.
	@Test
	public void opensScreenWithPreviewAndLightButton() {
		Activity activity = launch(true);

		FrameLayout cameraView = activity.findViewById(R.id.camera_view);
		assertEquals(1, cameraView.getChildCount());
		assertTrue(cameraView.getChildAt(0) instanceof CameraView);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnLightOn).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnLightOff).getVisibility());
	}

	// Camera preview
	@Test
	public void previewFollowsTheSurface() {
		Activity activity = launch(true);
		FrameLayout cameraView = activity.findViewById(R.id.camera_view);
		FakeSurfaceHolder holder = shadowOf((CameraView) cameraView.getChildAt(0)).getFakeSurfaceHolder();
		SurfaceHolder.Callback callback = holder.getCallbacks().iterator().next();
		// The camera opened during launch; its shadow reports previewing, preview display and
		// release.
		ShadowCamera camera = shadowOf(OpenedCamera.camera);

		callback.surfaceCreated(holder);
		assertTrue(camera.isPreviewing());
		assertSame(holder, camera.getPreviewDisplay());

		// Stopped by hand so that previewing after surfaceChanged proves the callback restarted
		// it.
		OpenedCamera.camera.stopPreview();
		callback.surfaceChanged(holder, 0, 640, 480);
		assertTrue(camera.isPreviewing());

		callback.surfaceDestroyed(holder);
		assertFalse(camera.isPreviewing());
		// CameraView stops the preview but leaves release to the activity, which still needs the
		// camera for the flash.
		assertFalse(camera.isReleased());
	}

	// Light on and light off
	@Test
	public void lightButtonsSwitchTheTorch() {
		Activity activity = launch(true);
		View btnLightOn = activity.findViewById(R.id.btnLightOn);
		View btnLightOff = activity.findViewById(R.id.btnLightOff);

		btnLightOn.performClick();
		assertEquals(Parameters.FLASH_MODE_TORCH, flashMode());
		assertEquals(View.INVISIBLE, btnLightOn.getVisibility());
		assertEquals(View.VISIBLE, btnLightOff.getVisibility());

		btnLightOff.performClick();
		assertEquals(Parameters.FLASH_MODE_OFF, flashMode());
		assertEquals(View.INVISIBLE, btnLightOff.getVisibility());
		assertEquals(View.VISIBLE, btnLightOn.getVisibility());
	}

	// Exit
	@Test
	public void exitButtonAndBackKeyFinishAndEndTheProcess() {
		Activity byButton = launch(true);
		// The click must reach System.exit, caught by the security manager in assertExits before
		// the JVM ends.
		assertExits(byButton, new Runnable() {
			public void run() {
				byButton.findViewById(R.id.btnExit).performClick();
			}
		});

		Activity byBackKey = launch(true);
		assertExits(byBackKey, new Runnable() {
			public void run() {
				// Both a down and an up event are sent, as a real key press produces.
				byBackKey.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				byBackKey.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			}
		});
	}

	// Scares: every effect starts with a sound while the light is on, and none plays more than
	// five, so six sounds mean the loop went on. Each player is released once its sound ends. Away
	// from the screen the round in progress ends and no new one starts until the screen is back.
	@Test
	public void scaresRunOnTheirClockAndGoOn() {
		ActivityController<CameraActivity> screen = start(true);
		screen.get().findViewById(R.id.btnLightOn).performClick();

		// After 27 seconds of looper time with the light on, at least one sound has played.
		idle(27000);
		assertTrue(sounds.size() >= 1);

		// 250 seconds more; since no effect plays more than five sounds, six or more show a new
		// round started.
		idle(5 * 50000);
		assertTrue(sounds.size() >= 6);
		// The first player was released once its 400 ms sound ended.
		assertEquals(ShadowMediaPlayer.State.END, sounds.get(0).getState());

		screen.pause().stop();
		// Gives the round already in progress 8 seconds to finish before counting.
		idle(8000);
		int played = sounds.size();
		idle(10 * 60000);
		assertEquals(played, sounds.size());

		screen.restart().resume();
		idle(27000);
		assertTrue(sounds.size() > played);
	}

	// Ad banner
	@Test
	public void adBannerGetsARequest() {
		launch(true);

		assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
	}

	@Test
	public void withoutFlashTheLightButtonIsHiddenAndNoEffectTouchesTheFlash() {
		Activity activity = launch(false);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnLightOn).getVisibility());
		// Read before time passes so any effect that changed the flash would show as a different
		// mode.
		String flashMode = flashMode();

		idle(10 * 60000);
		// Ten minutes yield at least ten sounds, so effects did run while the flash stayed as it
		// was.
		assertTrue(sounds.size() >= 10);
		assertEquals(flashMode, flashMode());
	}

	@Test
	public void cameraThatFailsToOpenIsLoggedAndTheScreenOpens() {
		// Launch must survive this; the activity logs the message under the tag ERROR and adds no
		// preview.
		OpenedCamera.failure = new RuntimeException("Fail to connect to camera service");
		Activity activity = launch(true);

		assertEquals(0, ((FrameLayout) activity.findViewById(R.id.camera_view)).getChildCount());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnLightOn).getVisibility());
		assertEquals("Failed to get camera: Fail to connect to camera service",
				ShadowLog.getLogsForTag("ERROR").get(0).msg);
	}

	@Test
	public void darkenedTorchComesBack() {
		Activity activity = launch(true);
		activity.findViewById(R.id.btnLightOn).performClick();

		runUntilDark();
		idle(8000);
		assertEquals(Parameters.FLASH_MODE_TORCH, flashMode());
	}

	@Test
	public void darkenedTorchStaysOffWhenTheLightIsSwitchedOff() {
		Activity activity = launch(true);
		activity.findViewById(R.id.btnLightOn).performClick();

		runUntilDark();
		activity.findViewById(R.id.btnLightOff).performClick();
		idle(8000);
		assertEquals(Parameters.FLASH_MODE_OFF, flashMode());
	}

	@Test
	public void ghostIsShownAndHiddenAgain() {
		Activity activity = launch(true);
		runUntil("no ghost shown", () -> visibleGhost(activity) != null);
		ImageView ghost = visibleGhost(activity);
		assertNotNull(ghost.getDrawable());

		idle(6000);
		assertEquals(View.INVISIBLE, ghost.getVisibility());
	}

	private Activity launch(boolean hasFlash) {
		return start(hasFlash).get();
	}

	private ActivityController<CameraActivity> start(boolean hasFlash) {
		Context context = RuntimeEnvironment.getApplication();
		// Flash support is set before launch, since the activity reads it while starting.
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, hasFlash);
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Confirms the package's launch intent resolves to CameraActivity, the screen the launcher
		// opens.
		assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
		// setup() moves the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(CameraActivity.class, intent).setup();
	}

	private void assertExits(Activity activity, Runnable press) {
		// checkPermission is emptied so installing this manager and the other checks pass; only
		// exit is turned into an exception that carries its status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			press.run();
			fail("the process was not ended");
		} catch (SecurityException e) {
			// Status 0 means the process ended normally.
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removed in finally so a failed assertion does not leave later tests unable to run.
			System.setSecurityManager(null);
		}
		// finish() must have been called before the exit.
		assertTrue(activity.isFinishing());
	}

	private void idle(long milliseconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
	}

	/** Runs the scheduled steps one at a time until done holds. */
	private void runUntil(String never, BooleanSupplier done) {
		// Runs tasks singly so the test stops at the exact step the condition first holds, instead
		// of idling past a short-lived state such as a dark flash.
		for (int task = 0; !done.getAsBoolean(); task++) {
			// Fails with the given message after 100000 tasks, so a condition that never holds
			// cannot loop forever.
			assertTrue(never, task < 100000);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	private void runUntilDark() {
		runUntil("the flash never went dark", () -> Parameters.FLASH_MODE_OFF.equals(flashMode()));
	}

	private ImageView visibleGhost(Activity activity) {
		// Returns the first of the three ghost images that is visible, or null when none is.
		for (int id : new int[] { R.id.imgGhost_1, R.id.imgGhost_2, R.id.imgGhost_3 }) {
			if (activity.findViewById(id).getVisibility() == View.VISIBLE) {
				return activity.findViewById(id);
			}
		}
		return null;
	}

	private String flashMode() {
		return OpenedCamera.camera.getParameters().getFlashMode();
	}
}
