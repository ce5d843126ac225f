/*
 * Reads each flag from the private "config" preferences on every call, so later writes are seen; a
 * missing key means screen lock mode off and the banner on.
 */
package jp.valdefen.runner;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings, kept in the "config" preferences.
 */
public class Config {
	private SharedPreferences mPrefs;

	public Config(Context context) {
		mPrefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	// true の間はスリープ防止をしない
	public boolean getScreenLockMode() {
		return mPrefs.getBoolean("screen_lock_mode", false);
	}

	public boolean getEnableAdView() {
		return mPrefs.getBoolean("enable_ad_view", true);
	}
}
