/*
 * Only stores the activity passed to init in a static field.
 */
package jp.valdefen.runner;

import android.app.Activity;

public class KumaApiHelper {
	private static Activity activity = null;

	public static void init(Activity activity) {
		KumaApiHelper.activity = activity;
	}
}
