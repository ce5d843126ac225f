/*
 * Keeps one UUID in a static after Init and logs it with a base id in RequestBase; called before
 * Init, RequestBase logs the uuid as null.
 */
package jp.valdefen.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class TrackingUUID {
	private static String uuid = null;

	// インストールごとの UUID、初回に作って保存
	public static void Init(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("tracking", Context.MODE_PRIVATE);
		uuid = prefs.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString("uuid", uuid).commit();
		}
	}

	public static void RequestBase(int baseId) {
		Log.i("TrackingUUID", "base " + baseId + " uuid " + uuid);
	}
}
