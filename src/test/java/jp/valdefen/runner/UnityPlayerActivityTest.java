/*
 * Checks UnityPlayerActivity under Robolectric: its start state, Unity quitting on destroy, key
 * forwarding, banner hiding and the sign-in return, mostly through Android log lines read with the
 * log helper of UnityPlayerNativeActivityTest.
 */
package jp.valdefen.runner;

import static jp.valdefen.runner.UnityPlayerNativeActivityTest.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import jp.valdefen.services.social.GooglePlusNative;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
	private UnityPlayerActivity activity;

	@Before
	public void setUp() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnityPlayerActivity.class);
		// setup() runs create, start, postCreate, resume and visible, so each test sees a running
		// activity.
		activity = Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup().get();
	}

	@Test
	public void startShowsUnityAndBanner() {
		assertTrue(((FrameLayout) activity.findViewById(R.id.UnityLayout)).getChildAt(0) instanceof UnityPlayer);
		assertEquals(View.GONE, activity.findViewById(R.id.text_purchase_status).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// AdView logs one line per loadAd, so this means exactly one ad request at start.
		assertEquals(1, log("AdView").size());
	}

	@Test
	public void destroyQuitsUnity() {
		// Builds its own activity, since the one from setUp stays running.
		Robolectric.buildActivity(UnityPlayerActivity.class).setup().pause().stop().destroy();
		assertTrue(log("Unity").contains("quit"));
	}

	@Test
	public void multipleKeysGoToUnity() {
		// This constructor makes an ACTION_MULTIPLE event with keycode 0, hence "keyMultiple 0".
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0)));
		assertTrue(log("Unity").contains("keyMultiple 0"));
	}

	@Test
	public void enableAdsHidesBanner() {
		UnityPlayerActivity.enableAds(false);
		// The change is posted to the main looper; idling runs it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.adView).getVisibility());
	}

	// UnityPlayerActivity takes no connection callbacks: GooglePlusNative passes them on.
	@Test
	public void signInReturnConnectsThroughGooglePlusNative() {
		// 3343259 is GooglePlusHelper.REQUEST_CODE_RESOLVE_ERR; RESULT_OK here must end in a
		// connected client and a ConnectedFromNative message.
		activity.onActivityResult(3343259, Activity.RESULT_OK, null);
		assertTrue(GooglePlusNative.isSignedIn());
		assertTrue(log("Unity").contains("GooglePlusManager.ConnectedFromNative()"));
	}
}
