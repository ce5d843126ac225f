/*
 * Drives UnityPlayerNativeActivity through its lifecycle under Robolectric and checks, mostly
 * through Android log lines, what reaches Unity, the banner, wake lock, menu quit, keys, Google
 * sign-in, achievements, analytics and the daily present. Preferences the activity reads at start
 * are written before start(), and the main looper is idled where work is posted.
 */
package jp.valdefen.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.common.ConnectionResult;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.valdefen.services.social.Achievements;
import jp.valdefen.services.social.GooglePlusNative;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {
	private Context context;
	private ActivityController<UnityPlayerNativeActivity> controller;
	private UnityPlayerNativeActivity activity;

	/**
	 * Returns the message text of each line logged under tag, oldest first;
	 * UnityPlayerActivityTest imports it too.
	 */
	static List<String> log(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	private void start() {
		controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
		activity = controller.get();
	}

	@Before
	public void setUp() {
		// soundResume is a static, so it can outlive an activity; resetting it keeps one test's
		// pause from changing the next test's resume.
		AppHelper.soundResume = 0;
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void startShowsUnityAndBannerWithHelpersInitialised() {
		// Three pending rewards: start must send all 3 and zero the store; reading with default -1
		// makes a missing key fail too.
		context.getSharedPreferences("reward", Context.MODE_PRIVATE).edit().putInt("interstitial_reward", 3).commit();
		start();
		FrameLayout layout = (FrameLayout) activity.findViewById(R.id.UnityLayout);
		assertTrue(layout.getChildAt(0) instanceof UnityPlayer);
		assertEquals(View.GONE, activity.findViewById(R.id.text_purchase_status).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
		assertEquals(1, log("AdView").size());
		assertTrue(log("Unity").contains("RewardManager.AddRewardFromNative(3)"));
		assertEquals(0, context.getSharedPreferences("reward", Context.MODE_PRIVATE).getInt("interstitial_reward", -1));
		String uuid = context.getSharedPreferences("tracking", Context.MODE_PRIVATE).getString("uuid", null);
		// The first TrackingUUID line must carry the saved UUID, so Init ran before RequestBase.
		assertTrue(log("TrackingUUID").get(0).contains(uuid));
	}

	@Test
	public void noPendingRewardSendsNothing() {
		start();
		for (String message : log("Unity")) {
			assertFalse(message.startsWith("RewardManager"));
		}
	}

	@Test
	public void bgmPausedAndRestoredOncePerPause() {
		start();
		controller.pause();
		assertTrue(log("Unity").contains("SoundManager.PauseBgmFromNative(false)"));
		controller.resume();
		controller.pause().resume();
		// Two pause and resume pairs must give exactly two restores, so each pause allows one
		// restore and no more.
		assertEquals(2, log("Unity").stream().filter(m -> m.equals("SoundManager.RestoreBgmFromNative()")).count());
	}

	@Test
	public void bgmRestoredUnderKeyguardOnlyOnceUserPresent() {
		start();
		controller.pause();
		// With the keyguard in restricted input mode the resume must hold back the restore; of the
		// two ACTION_USER_PRESENT broadcasts only the first should send it.
		shadowOf(activity.getSystemService(android.app.KeyguardManager.class)).setinRestrictedInputMode(true);
		controller.resume();
		assertFalse(log("Unity").contains("SoundManager.RestoreBgmFromNative()"));
		context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, log("Unity").stream().filter(m -> m.equals("SoundManager.RestoreBgmFromNative()")).count());
	}

	@Test
	public void wakeLockHeldWhileRunning() {
		start();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		controller.pause().stop();
		assertFalse(lock.isHeld());
	}

	@Test
	public void destroyQuitsUnity() {
		start();
		// Pause and stop come before destroy as on a device; the player's quit() must be logged by
		// then.
		controller.pause().stop().destroy();
		assertTrue(log("Unity").contains("quit"));
	}

	@Test
	public void bannerHiddenWhenConfigTurnsItOff() {
		// Written before start because the banner setting is read then; INVISIBLE, unlike GONE,
		// keeps the banner's space in the layout.
		context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("enable_ad_view", false).commit();
		start();
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void noWakeLockInScreenLockMode() {
		context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("screen_lock_mode", true).commit();
		start();
		// A wake lock must still exist for getLatestWakeLock, but it must not be held.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void menuQuitEndsTheGame() {
		start();
		Menu menu = new RoboMenu(activity);
		// Both menu callbacks are called by hand; the menu must hold one Quit item whose selection
		// finishes the activity and kills this process.
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		assertEquals(1, menu.size());
		assertEquals(activity.getString(R.string.menu_quit_app), menu.getItem(0).getTitle());
		assertTrue(activity.onOptionsItemSelected(menu.getItem(0)));
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void unknownMenuItemIsNotQuit() {
		start();
		// Id 42 is not the quit item, so the activity returns false and keeps running.
		assertFalse(activity.onOptionsItemSelected(new RoboMenuItem(42)));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backAndMultipleKeysGoToUnity() {
		start();
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0)));
		// Back is logged as keyDown 4 since KEYCODE_BACK is 4, and the "ab" event as keyMultiple
		// 0; only the last two Unity lines are compared, as start logs others.
		assertEquals(List.of("keyDown 4", "keyMultiple 0"), log("Unity").subList(log("Unity").size() - 2, log("Unity").size()));
	}

	// Instrumented so that the activity's System.currentTimeMillis follows the shadow clock.
	@Test
	@Config(instrumentedPackages = "jp.valdefen.runner")
	public void heldMenuKeyConsumedOnceRepeatsComeSlowly() {
		start();
		KeyEvent menu = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
		// Trace: after onKeyUp, onKeyDown returns false at 0 ms and at 150 ms, then true at 400
		// ms, so close repeats are turned away and a later one gets through.
		activity.onKeyUp(KeyEvent.KEYCODE_MENU, menu);
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_MENU, menu));
		ShadowSystemClock.advanceBy(Duration.ofMillis(150));
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_MENU, menu));
		ShadowSystemClock.advanceBy(Duration.ofMillis(250));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, menu));
	}

	@Test
	public void adsHiddenAndShownOnTheHandlerThread() {
		start();
		View adView = activity.findViewById(R.id.adView);
		UnityPlayerNativeActivity.enableAds(false);
		// enableAds only posts the change, so the banner stays visible until the main looper runs
		// it.
		assertEquals(View.VISIBLE, adView.getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, adView.getVisibility());
		new UnityPlayerBridge().enabledAd(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, adView.getVisibility());
	}

	@Test
	public void signInReturnLogsInAndReachesFacebook() {
		start();
		activity.onActivityResult(3343259, Activity.RESULT_OK, null);
		assertTrue(GooglePlusNative.isSignedIn());
		assertTrue(log("Unity").contains("GooglePlusManager.ConnectedFromNative()"));
		// The Facebook session is handed the result too; the -1 in its log line is RESULT_OK.
		assertEquals(List.of("onActivityResult 3343259 -1"), log("Session"));
	}

	@Test
	public void otherResultsDoNotSignIn() {
		start();
		activity.onActivityResult(100, Activity.RESULT_OK, null);
		activity.onActivityResult(3343259, Activity.RESULT_CANCELED, null);
		assertFalse(GooglePlusNative.isSignedIn());
		assertEquals(2, log("Session").size());
	}

	@Test
	public void connectionCallbacksReachPlusHelper() {
		start();
		// Called on the activity itself, which passes events to GooglePlusHelper: a disconnect
		// becomes DisconnectedFromNative.
		activity.onDisconnected();
		assertTrue(log("Unity").contains("GooglePlusManager.DisconnectedFromNative()"));
		PendingIntent resolution = PendingIntent.getActivity(context, 0, new Intent("resolve"), PendingIntent.FLAG_IMMUTABLE);
		activity.onConnectionFailed(new ConnectionResult(4, resolution));
		// A failure with a resolution is started for result under 3343259; answering it with
		// RESULT_OK then connects.
		assertEquals(3343259, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		activity.onActivityResult(3343259, Activity.RESULT_OK, null);
		assertTrue(log("Unity").contains("GooglePlusManager.ConnectedFromNative()"));
	}

	@Test
	public void failureWithoutResolutionStartsNothing() {
		start();
		activity.onConnectionFailed(new ConnectionResult(4, null));
		assertNull(shadowOf(activity).getLastIntentSenderRequest());
	}

	@Test
	public void failedResolutionConnectsAgain() {
		start();
		shadowOf(activity).setThrowIntentSenderException(true);
		activity.onConnectionFailed(new ConnectionResult(4, PendingIntent.getActivity(context, 0, new Intent("resolve"), PendingIntent.FLAG_IMMUTABLE)));
		// Starting the resolution throws, so GooglePlusHelper calls GooglePlusNative.login, and
		// the games client here connects at once.
		assertTrue(GooglePlusNative.isSignedIn());
	}

	@Test
	public void achievementsReachTheGamesClient() {
		start();
		new Achievements().unlockAchievement("first_run");
		// Unlocks go through GooglePlusNative's games client, which logs each one under
		// GamesClient.
		assertEquals(List.of("unlockAchievement first_run"), log("GamesClient"));
		new Achievements().showAchievements();
		assertEquals(100, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void analyticsDispatchedOnStartAndPause() {
		start();
		AnalyticsHelper.trackPageView("/shop");
		controller.pause();
		// /start comes from the activity, /shop from this test; after the pause each appears once,
		// in that order.
		assertEquals(List.of("pageView /start", "pageView /shop"), log("AnalyticsHelper"));
	}

	@Test
	public void dailyPresentOncePerDay() {
		start();
		String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		String present = "PresentManager.DailyPresentFromNative(" + today + ")";
		controller.pause().resume();
		// After start and one same-day pause and resume, the present has gone out once.
		assertEquals(1, log("Unity").stream().filter(m -> m.equals(present)).count());
		// Setting last_day to an older day makes the next resume count today as new.
		context.getSharedPreferences("daily_present", Context.MODE_PRIVATE).edit().putString("last_day", "20000101").commit();
		controller.pause().resume();
		assertEquals(2, log("Unity").stream().filter(m -> m.equals(present)).count());
	}
}
