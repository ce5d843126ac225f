// Stand-in for the Google Play games client: no sign-in service, connect() succeeds at once.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesClient;

public class GamesClient {
	private final GooglePlayServicesClient.ConnectionCallbacks mCallbacks;
	private boolean mConnected = false;

	private GamesClient(GooglePlayServicesClient.ConnectionCallbacks callbacks) {
		mCallbacks = callbacks;
	}

	public void connect() {
		mConnected = true;
		// Calls back inline; the real client connects asynchronously.
		mCallbacks.onConnected(null);
	}

	public boolean isConnected() {
		return mConnected;
	}

	public void unlockAchievement(String id) {
		Log.i("GamesClient", "unlockAchievement " + id);
	}

	public Intent getAchievementsIntent() {
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}

	public static class Builder {
		private final GooglePlayServicesClient.ConnectionCallbacks mCallbacks;

		public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
				GooglePlayServicesClient.OnConnectionFailedListener listener) {
			// Drops the failure listener that the real client reports failures to.
			mCallbacks = callbacks;
		}

		public GamesClient create() {
			return new GamesClient(mCallbacks);
		}
	}
}
