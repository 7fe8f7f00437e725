/*
 * Stands in for the device in Robolectric tests of the dashboard: idle, waitFor and settle run
 * posted main-looper work while background threads finish, drive feeds GPS fixes through the
 * shadow location manager and moves the looper clock, and text and collect read views.
 */
package net.ralvira.cardashboard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * What the tests do in the host's place: run the main looper, let the GPS give fixes, and wait for
 * the app's background tasks.
 */
public final class Host {

	/**
	 * Runs every task due now on the main looper without moving its clock; that is where
	 * background task results and location callbacks land.
	 */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 200 tries of 25 ms give about five seconds of real time before the assertion fails.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Gives the background tasks half a second of real time, then runs what they posted. */
	public static void settle() throws InterruptedException {
		Thread.sleep(500);
		idle();
	}

	/** A GPS fix at the given speed and accuracy; it reaches the listeners a second after the last. */
	public static void drive(double latitude, double longitude, float metresPerSecond, float accuracy, float bearing) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAltitude(100);
		fix.setSpeed(metresPerSecond);
		fix.setAccuracy(accuracy);
		fix.setBearing(bearing);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// The shadow manager hands the fix only to listeners already registered, so the dashboard
		// must have resumed with location permission granted.
		LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(gps).simulateLocation(fix);
		// Moving the looper clock one second lets the dashboard's once-a-second refresh copy the
		// new values to the labels.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		// Depth-first; a view that matches is added without looking inside it.
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}
}
