/*
 * Passes Unity the count of unclaimed interstitial rewards kept in the private "reward"
 * preferences, then zeroes that count so each reward is handed over once.
 */
package jp.valdefen.runner;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.unity3d.player.UnityPlayer;

public class RewardHelper {
	private static Activity activity = null;
	private static Config config = null;

	public static void init(Activity activity, Config config) {
		RewardHelper.activity = activity;
		RewardHelper.config = config;
	}

	// 未受け取りのインタースティシャル報酬を Unity に渡す
	public static void checkInterstitialReward() {
		SharedPreferences prefs = activity.getSharedPreferences("reward", Context.MODE_PRIVATE);
		int count = prefs.getInt("interstitial_reward", 0);
		// A count of zero or below sends nothing and leaves the stored value as it is.
		if (count > 0) {
			UnityPlayer.UnitySendMessage("RewardManager", "AddRewardFromNative", String.valueOf(count));
			prefs.edit().putInt("interstitial_reward", 0).commit();
		}
	}
}
