// Stand-in for the Facebook SDK session: keeps the active one and logs the results it is handed.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Session {
	private static Session sActiveSession;

	public Session(Context context) {
	}

	public static void setActiveSession(Session session) {
		sActiveSession = session;
	}

	public static Session getActiveSession() {
		return sActiveSession;
	}

	// No login of its own is pending, so no result is taken.
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Logs each result under tag Session; the Facebook SDK does not.
		Log.i("Session", "onActivityResult " + requestCode + " " + resultCode);
		return false;
	}
}
