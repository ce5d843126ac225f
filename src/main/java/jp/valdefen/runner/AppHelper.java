/*
 * Shares process-wide state with the activities: the BGM restore flag, and the activity from init
 * that PrepareKillProcess finishes before killing this process, so init must run first.
 */
package jp.valdefen.runner;

import android.app.Activity;

public class AppHelper {
	// 1: onPause で BGM を止めたので復帰時に戻す  0: 戻し済み
	public static int soundResume = 0;

	private static Activity activity = null;
	private static Config config = null;

	public static void init(Activity activity) {
		AppHelper.activity = activity;
	}

	public static void setConfig(Config config) {
		AppHelper.config = config;
	}

	// アプリ終了
	public static void PrepareKillProcess() {
		activity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
