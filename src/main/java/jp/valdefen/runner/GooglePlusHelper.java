/*
 * Turns games-client connection events into messages to Unity's GooglePlusManager; on a failure it
 * starts the offered resolution from the activity set by init, which must therefore run first.
 */
package jp.valdefen.runner;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.unity3d.player.UnityPlayer;

import jp.valdefen.services.social.GooglePlusNative;

public class GooglePlusHelper {
	// UnityPlayerBridge.onActivityResult が待つリクエストコード
	static final int REQUEST_CODE_RESOLVE_ERR = 3343259;
	private Activity activity = null;

	public void init(Activity activity) {
		this.activity = activity;
	}

	public void onConnectionFailed(ConnectionResult connectionResult) {
		// A failure with no resolution is dropped: nothing starts and Unity hears nothing.
		if (connectionResult.hasResolution()) {
			try {
				connectionResult.startResolutionForResult(activity, REQUEST_CODE_RESOLVE_ERR);
			} catch (IntentSender.SendIntentException e) {
				// もう一度接続
				GooglePlusNative.login();
			}
		}
	}

	public void onConnected() {
		UnityPlayer.UnitySendMessage("GooglePlusManager", "ConnectedFromNative", "");
	}

	public void onDisconnected() {
		UnityPlayer.UnitySendMessage("GooglePlusManager", "DisconnectedFromNative", "");
	}
}
