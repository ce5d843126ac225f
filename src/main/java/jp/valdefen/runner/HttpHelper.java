/*
 * Sends Unity at most one daily-present message per calendar day, storing the last day sent in the
 * private "daily_present" preferences; init must run before the checker.
 */
package jp.valdefen.runner;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HttpHelper {
	private static Activity activity = null;
	private static Config config = null;

	public static void init(Activity activity, Config config) {
		HttpHelper.activity = activity;
		HttpHelper.config = config;
	}

	// デイリープレゼントは1日1回
	public static void runDailyPresentChecker() {
		SharedPreferences prefs = activity.getSharedPreferences("daily_present", Context.MODE_PRIVATE);
		String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		// The day is the local date as yyyyMMdd; any mismatch, the empty first-run default
		// included, counts as a new day.
		if (!today.equals(prefs.getString("last_day", ""))) {
			prefs.edit().putString("last_day", today).commit();
			UnityPlayer.UnitySendMessage("PresentManager", "DailyPresentFromNative", today);
		}
	}
}
