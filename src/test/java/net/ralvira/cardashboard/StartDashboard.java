/*
 * Runs the whole app under Robolectric against a local HTTP server started with stations.csv and
 * target/bug-reports.txt, then prints the dashboard's visible text. The activity to start is found
 * through the package manager's launch intent, so the manifest's launcher entry decides which
 * class runs. One simulated GPS fix sets off the weather lookup. The test waits for that lookup
 * and for one more refresh before dumping the view tree.
 */
package net.ralvira.cardashboard;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standins.StandInServer;

/**
 * Starts the app as its host would: the stand-ins run, the user grants the location permission,
 * the manifest's launcher activity starts, the device's GPS gives one fix, and what the dashboard
 * shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartDashboard {

	@Test
	public void start() throws Exception {
		HttpServer server = StandInServer.start(new File("stubs/stations.csv"), new File("target/bug-reports.txt"));
		CarDashboardApplication app = (CarDashboardApplication) RuntimeEnvironment.getApplication();
		// Granted before the activity is built, because setup() runs the whole start-up sequence
		// at once, and location updates are asked for during it.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity dashboard = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.78);
		fix.setLongitude(-89.65);
		fix.setAltitude(180);
		fix.setSpeed(24.6f);
		fix.setAccuracy(8);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Waits at most 50 rounds of 100 ms, five seconds of real time, for
		// lastSuccessfulWeatherUpdate to leave 0. The lookup talks to a real socket off the main
		// thread, so the test has to sleep, and each idle() delivers whatever the lookup posted
		// back to the main looper.
		for (int i = 0; i < 50 && app.lastSuccessfulWeatherUpdate == 0; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more second of looper time lets the dashboard's once-a-second refresh put the
		// weather and the fix on screen before printing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		server.stop(0);

		System.out.println("=== " + app.getString(R.string.app_name) + " ===");
		print(dashboard.getWindow().getDecorView());
	}

	/**
	 * Walks the tree depth first. A view that is not shown ends its whole branch, and only text
	 * views with non-empty text print, as the entry name of their id followed by the text.
	 */
	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
