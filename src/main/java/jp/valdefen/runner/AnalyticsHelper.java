/*
 * Queues page names passed to trackPageView and, on each dispatch, logs them under AnalyticsHelper
 * as "pageView <page>" in the order added, then empties the queue.
 */
package jp.valdefen.runner;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;

public class AnalyticsHelper {
	private static final String TAG = "AnalyticsHelper";
	private static Activity activity = null;
	// 送信待ちのページ
	private static ArrayList<String> pages = new ArrayList<String>();

	public static void init(Activity activity) {
		AnalyticsHelper.activity = activity;
	}

	public static void trackPageView(String page) {
		pages.add(page);
	}

	public static void dispatch() {
		for (String page : pages) {
			Log.i(TAG, "pageView " + page);
		}
		pages.clear();
	}
}
