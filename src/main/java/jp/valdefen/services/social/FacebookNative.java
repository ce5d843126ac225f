/*
 * Sets a new Facebook session for the activity as the active one.
 */
package jp.valdefen.services.social;

import android.app.Activity;

import com.facebook.Session;

public class FacebookNative {
	// Activity の結果を受け取るセッション
	public static void init(Activity activity) {
		Session.setActiveSession(new Session(activity));
	}
}
