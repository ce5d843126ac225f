// Stand-in for the phone's home screen: starts the launcher activity under Robolectric, takes it
// through pause, resume and destroy, and prints the log. Run it with: mvn -q test -Dtest=Device
package jp.valdefen.runner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Device {
	@Test
	public void launch() throws Exception {
		ShadowLog.stream = System.out;
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ActivityInfo info = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
		System.out.println("Device: launching " + info.name);
		// setup() runs create, start, postCreate, resume and visible at once, unlike a phone's
		// launch.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				Class.forName(info.name).asSubclass(Activity.class), intent).setup();
		System.out.println("Device: pause");
		controller.pause();
		System.out.println("Device: resume");
		controller.resume();
		System.out.println("Device: destroy");
		controller.pause().stop().destroy();
	}
}
