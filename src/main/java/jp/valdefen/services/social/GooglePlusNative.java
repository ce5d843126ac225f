/*
 * Builds the single games client in init; the static isSignedIn and login then use it, so both
 * must run after init, as instance is null before.
 */
package jp.valdefen.services.social;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.GamesClient;

import jp.valdefen.runner.UnityPlayerBridge;

/**
 * Holds the one games client. Its connection callbacks go to the activity where it implements
 * them, else here, and either way on to UnityPlayerBridge.
 */
public class GooglePlusNative
	implements
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener
	{
	/**
	 * Each init replaces this and its client.
	 */
	private static GooglePlusNative instance = null;
	private GamesClient mGamesClient;

	public static void init(Activity activity) {
		instance = new GooglePlusNative();
		GooglePlayServicesClient.ConnectionCallbacks aCallbacks = instance;
		GooglePlayServicesClient.OnConnectionFailedListener aListener = instance;
		// Callbacks and failure listener are chosen apart: an activity implementing only
		// ConnectionCallbacks takes connects and disconnects while failures still come to this
		// instance.
		if (activity instanceof GooglePlayServicesClient.ConnectionCallbacks) {
			aCallbacks = (GooglePlayServicesClient.ConnectionCallbacks) activity;
		}
		if (activity instanceof GooglePlayServicesClient.OnConnectionFailedListener) {
			aListener = (GooglePlayServicesClient.OnConnectionFailedListener) activity;
		}
		instance.mGamesClient = new GamesClient.Builder(activity, aCallbacks, aListener).create();
	}

	public static GooglePlusNative getInterface() {
		return instance;
	}

	public GamesClient getGamesClient() {
		return mGamesClient;
	}

	public static boolean isSignedIn() {
		return instance.mGamesClient.isConnected();
	}

	public static void login() {
		// Results come back through the callbacks chosen in init.
		instance.mGamesClient.connect();
	}

	/**
	 * Reached when the activity did not take this role in init; each of these passes the event
	 * straight to UnityPlayerBridge.
	 */
	public void onConnected(Bundle connectionHint) {
		UnityPlayerBridge.onConnected();
	}

	public void onDisconnected() {
		UnityPlayerBridge.onDisconnected();
	}

	public void onConnectionFailed(ConnectionResult connectionResult) {
		UnityPlayerBridge.onConnectionFailed(connectionResult);
	}
}
