/*
 * Drives the dashboard activity under Robolectric. Each test launches the free variant's activity
 * and feeds it one of: location fixes, sensor events, clicks, keys or broadcasts. It then advances
 * the main looper and checks labels, colours, window flags, started intents and the application's
 * fields. Settings are written before a launch, or between pause and resume, because those are the
 * points where the tests show the activity reading them. tick() advances one second so the
 * per-second refresh shows what the fixes changed. Every test sends HTTP through a dead local
 * proxy, and the proxy is removed afterwards.
 */
package net.ralvira.cardashboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.ralvira.cardashboard.Host.drive;
import static net.ralvira.cardashboard.Host.idle;
import static net.ralvira.cardashboard.Host.text;

import android.Manifest;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import net.ralvira.cardashboard.CarDashboardApplication;
import net.ralvira.cardashboard.Host;
import net.ralvira.cardashboard.R;
import net.ralvira.cardashboard.bluetooth.BluetoothService;
import net.ralvira.cardashboard.services.DatabaseService;

@RunWith(RobolectricTestRunner.class)
public class CarDashboardTest {

	/**
	 * The shared application object. Its public fields (compass, Location, Street) are read
	 * directly to see state before or apart from what the screen shows.
	 */
	private final CarDashboardApplication app = (CarDashboardApplication) RuntimeEnvironment.getApplication();

	@Before
	public void noWeatherServer() {
		// the weather lookups the fixes start find no server
		System.setProperty("http.proxyHost", "127.0.0.1");
		// Points the JVM-wide HTTP proxy at a loopback port, so any weather request fails locally
		// instead of reaching the network.
		System.setProperty("http.proxyPort", "9");
	}

	@After
	public void clearProxy() {
		// Needed because system properties outlive the test and would route every later test's
		// HTTP through the same proxy.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/**
	 * The permission has to be granted before setup(), which runs create, start and resume in one
	 * go. Without it the activity asks for the permission and registers no location listener. The
	 * idle() lets work posted during start-up finish before the test looks.
	 */
	private ActivityController<net.ralvira.cardashboardfree.CarDashboard> launch(boolean grantLocation) {
		if (grantLocation) {
			shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		ActivityController<net.ralvira.cardashboardfree.CarDashboard> controller =
				Robolectric.buildActivity(net.ralvira.cardashboardfree.CarDashboard.class).setup();
		idle();
		return controller;
	}

	/**
	 * The free variant's activity is a subtype of this package's CarDashboard, so tests use it
	 * through that type.
	 */
	private CarDashboard start() {
		return launch(true).get();
	}

	/**
	 * Advancing the main looper's clock by one second runs the dashboard's per-second refresh
	 * once.
	 */
	private static void tick() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void showsSpeedMaxAltitudeHeadingTimeAndPlacesRefreshedEachSecond() {
		CarDashboard dashboard = start();
		// Before any fix the defaults show: mph units, heading 0 padded to a fixed width, no
		// temperature, no place, a 12-hour clock and the default primary colour.
		assertEquals("0", text(dashboard, R.id.lbl_currentSpeed));
		assertEquals("mph", text(dashboard, R.id.lbl_speedunit));
		assertEquals("    0° N", text(dashboard, R.id.lbl_compass));
		assertEquals("--°", text(dashboard, R.id.lbl_temp));
		assertEquals("Locating...", text(dashboard, R.id.lbl_location));
		assertEquals("Locating...", text(dashboard, R.id.lbl_street));
		assertTrue(text(dashboard, R.id.lbl_time).matches("\\d{1,2}:\\d{2} (AM|PM)"));
		assertEquals(Color.parseColor("#33B5E5"), ((android.widget.TextView) dashboard.findViewById(R.id.lbl_altitude)).getCurrentTextColor());

		LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setSpeed(10);
		fix.setAltitude(100);
		fix.setTime(System.currentTimeMillis());
		shadowOf(gps).simulateLocation(fix);
		idle();
		// The fix alone does not change the label; only the next refresh does.
		assertEquals("0", text(dashboard, R.id.lbl_currentSpeed));
		tick();
		// 10 m/s is 22.37 mph, shown as 22. The altitude of 100 m is 328.08 ft, shown as 328, and
		// the maximum takes the same 22.
		assertEquals("22", text(dashboard, R.id.lbl_currentSpeed));
		assertEquals("Max 22 mph", text(dashboard, R.id.lbl_maxspeed));
		assertEquals("\u2191 328 ft", text(dashboard, R.id.lbl_altitude));
	}

	@Test
	public void fixesFeedSpeedAndTheGpsHeadingUnlessTheyAreInaccurate() {
		CarDashboard dashboard = start();
		// No compass sensors were added, so the heading comes from GPS fixes.
		assertTrue(app.compass.useGPS);
		drive(40, -89, 10, 500, 0);
		tick();
		// The first fix changes nothing on screen: the speed stays 0.
		assertEquals("0", text(dashboard, R.id.lbl_currentSpeed));

		drive(40, -89, 2, 200, 90);
		tick();
		// This fix is taken. A speed of 2 gives 4, matching 2 m/s = 4.47 mph, and bearing 90 shows
		// as east.
		assertEquals("4", text(dashboard, R.id.lbl_currentSpeed));
		assertEquals("  90° E", text(dashboard, R.id.lbl_compass));

		drive(40, -89, 1, 20, 180);
		tick();
		// The third fix does not move the heading, which stays at 90° E.
		assertEquals("  90° E", text(dashboard, R.id.lbl_compass));
	}

	@Test
	public void locationPermissionIsAskedForWhenMissing() {
		CarDashboard dashboard = launch(false).get();
		// Without the permission the activity requests fine location, and no listener is
		// registered with the location manager.
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(dashboard).getLastRequestedPermission().requestedPermissions[0]);
		LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		assertTrue(shadowOf(gps).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void disabledGpsIsWarnedAboutUnlessTheWarningIsHidden() {
		LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		start();
		// With the GPS provider off, start-up shows the dialog_gps_disabled_body text as a toast.
		assertEquals(app.getString(R.string.dialog_gps_disabled_body), ShadowToast.getTextOfLatestToast());

		// Reset so that a toast left over from the first start cannot be what assertNull sees.
		ShadowToast.reset();
		Settings.setHideDisabledGPSWarning(app, true);
		start();
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void compassSensorsGiveTheHeadingWhileTheDashboardIsShown() throws Exception {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(magnetic);
		shadowOf(sensors).addSensor(accelerometer);
		ActivityController<net.ralvira.cardashboardfree.CarDashboard> controller = launch(true);
		// Both sensor listeners are registered as part of start-up, so the test waits until both
		// are present.
		Host.waitFor(() -> shadowOf(sensors).getListeners().size() == 2);
		// With both sensors available, the compass stops taking its heading from GPS.
		assertFalse(app.compass.useGPS);

		// lying flat, top pointing east: north lies to the device's left (its -x axis)
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 0, 0, 9.81f }).setTimestamp(1).build(), accelerometer);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic)
				.setValues(new float[] { -20, 0, -40 }).setTimestamp(1).build(), magnetic);
		// The sensor values reach the label only on the next refresh.
		tick();
		assertEquals("  90° E", text(controller.get(), R.id.lbl_compass));

		controller.pause();
		// Pausing unregisters both listeners, so the sensors are not read while the dashboard is
		// hidden.
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	@Test
	public void tappingTheMaxSpeedClearsIt() {
		CarDashboard dashboard = start();
		drive(40, -89, 20, 5, 0);
		drive(40, -89, 10, 5, 0);
		// 20 m/s is 44.74 mph, kept as the maximum and rounded to 45. The later, slower fix does
		// not lower it.
		assertEquals("Max 45 mph", text(dashboard, R.id.lbl_maxspeed));
		dashboard.findViewById(R.id.div_maxspeed).performClick();
		// The tap resets only the maximum; the current speed still shows 10 m/s as 22.
		assertEquals("Max 0 mph", text(dashboard, R.id.lbl_maxspeed));
		assertEquals("22", text(dashboard, R.id.lbl_currentSpeed));
	}

	@Test
	public void theSpeedsAlertColoursTheSpeedFlashesItsBorderAndPlaysItsSound() throws Exception {
		// The alert is stored before the dashboard starts, so it is read at launch. The media info
		// gives alert.ogg a length of 5000 ms so the shadow player can prepare and play it. The
		// create listener collects every player the app makes, in order.
		new DatabaseService().UpdateAlert(app, 3, 39, "City limit alert", Color.RED, Color.RED, 0, true, 5, true, "alert.ogg", true);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("alert.ogg"), new ShadowMediaPlayer.MediaInfo(5000, 0));
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		CarDashboard dashboard = start();
		View border = dashboard.findViewById(R.id.div_alert);

		// 16.2 m/s is about 36.2 mph. The speed turns yellow and the border is solid black, not
		// flashing.
		drive(40, -89, 16.2f, 5, 0);
		tick();
		assertEquals(Color.YELLOW, ((android.widget.TextView) dashboard.findViewById(R.id.lbl_currentSpeed)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((ColorDrawable) border.getBackground()).getColor());

		// 17.9 m/s is about 40.0 mph. The speed turns red, the border flashes and the sound
		// starts.
		drive(40, -89, 17.9f, 5, 0);
		Set<Integer> borders = new HashSet<>();
		// SpeedAlert keeps the wall clock's time: five flashes a second switch every 200 ms of it
		for (int i = 0; i < 4; i++) {
			// Samples 250 ms apart move one or two 200 ms slots each time, and two jumps of two
			// can never come in a row. So four samples always see both border colours.
			Thread.sleep(250);
			tick();
			borders.add(((ColorDrawable) border.getBackground()).getColor());
		}
		assertEquals(Set.of(Color.RED, Color.TRANSPARENT), borders);
		assertEquals(Color.RED, ((android.widget.TextView) dashboard.findViewById(R.id.lbl_currentSpeed)).getCurrentTextColor());
		assertEquals(1, players.size());
		assertTrue(players.get(0).isPlaying());

		// At 5 m/s, about 11 mph, the text goes back to white and the player stops.
		drive(40, -89, 5, 5, 0);
		tick();
		assertEquals(Color.WHITE, ((android.widget.TextView) dashboard.findViewById(R.id.lbl_currentSpeed)).getCurrentTextColor());
		assertFalse(players.get(0).isPlaying());

		// playing again takes a new player and releases the one before
		drive(40, -89, 17.9f, 5, 0);
		tick();
		assertEquals(2, players.size());
		// END is the state of a released player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}

	@Test
	public void alertsAreReadAgainWhenTheDashboardComesBack() throws Exception {
		ActivityController<net.ralvira.cardashboardfree.CarDashboard> controller = launch(true);
		drive(40, -89, 16.2f, 5, 0);
		tick();
		controller.pause();
		// Written while the activity is paused, so only the resume can pick it up.
		new DatabaseService().UpdateAlert(app, 2, 35, "Warning", Color.BLACK, Color.GREEN, 1, false, 1, false, "", false);
		controller.resume();
		tick();
		// The same 36 mph now falls under the new alert, which colours the speed green.
		assertEquals(Color.GREEN, ((android.widget.TextView) controller.get().findViewById(R.id.lbl_currentSpeed)).getCurrentTextColor());

		// once its second of wall-clock time is over, the speed takes the primary colour and the border goes
		Thread.sleep(1100);
		tick();
		assertEquals(Color.parseColor("#33B5E5"), ((android.widget.TextView) controller.get().findViewById(R.id.lbl_currentSpeed)).getCurrentTextColor());
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) controller.get().findViewById(R.id.div_alert).getBackground()).getColor());
	}

	@Test
	@Config(shadows = Geocoding.class)
	public void locationIsLookedUpOncePerIntervalAndRetriedAfterAMinute() throws Exception {
		// The address list is static and outlives each test, so it is reset first.
		Geocoding.addresses = List.of();
		CarDashboard dashboard = start();
		// The lookup after the first fix finds no address, so the place stays Locating...
		drive(39.8, -89.6, 10, 5, 0);
		Host.settle();
		assertEquals("Locating...", text(dashboard, R.id.lbl_location));

		geocoder(address("Springfield", "IL", "12", "Main St"));
		// 30 s after the failed lookup, the geocoder has an address. app.Location still holds
		// Locating..., because a failed lookup is only retried after a minute.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
		drive(39.8, -89.6, 10, 5, 0);
		Host.settle();
		assertEquals("Locating...", app.Location);

		// At 60 s the retry runs. waitFor is needed because the lookup finishes off the main
		// thread, and tick() then moves the result onto the labels. The street label joins house
		// number and street.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
		drive(39.8, -89.6, 10, 5, 0);
		Host.waitFor(() -> app.Location.equals("Springfield, IL"));
		tick();
		assertEquals("Springfield, IL", text(dashboard, R.id.lbl_location));
		assertEquals("12 Main St", text(dashboard, R.id.lbl_street));

		geocoder(address("Chicago", "IL", "", "State St"));
		// Five minutes after a successful lookup is inside the default interval of 600000 ms (ten
		// minutes), so the old place stays.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
		drive(41.9, -87.6, 10, 5, 0);
		Host.settle();
		assertEquals("Springfield, IL", app.Location);

		// Ten minutes in all allows the next lookup. The empty house number leaves just "State
		// St".
		ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
		drive(41.9, -87.6, 10, 5, 0);
		Host.waitFor(() -> app.Location.equals("Chicago, IL"));
		assertEquals("State St", app.Street);
	}

	private static Address address(String city, String state, String number, String street) {
		Address address = new Address(Locale.US);
		address.setLocality(city);
		address.setAdminArea(state);
		address.setSubThoroughfare(number);
		address.setThoroughfare(street);
		return address;
	}

	/** The device's geocoding service, answering every lookup with the addresses it is given. */
	@Implements(Geocoder.class)
	public static class Geocoding {
		/**
		 * Static because Robolectric creates the shadow instances itself; tests set it through
		 * geocoder().
		 */
		static List<Address> addresses = List.of();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Coordinates and maxResults are ignored, so every lookup gets the same list.
			return addresses;
		}
	}

	private static void geocoder(Address address) {
		Geocoding.addresses = List.of(address);
	}

	@Test
	public void theClockFollowsTheTwentyFourHourSetting() {
		Settings.setUseTwentyFourHourClock(app, true);
		// The 24-hour setting gives a two-digit hour and no AM/PM.
		assertTrue(text(start(), R.id.lbl_time).matches("\\d{2}:\\d{2}"));
	}

	@Test
	public void startSettingsTurnOnCarModeSpeakerphoneBluetoothAndWifi() throws Exception {
		UiModeManager uiMode = (UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is turned off first so that the start setting turning it on can be seen.
		wifi.setWifiEnabled(false);
		start();
		// With default settings, start-up changes none of these.
		assertNotEquals(Configuration.UI_MODE_TYPE_CAR, uiMode.getCurrentModeType());
		assertFalse(audio.isSpeakerphoneOn());
		assertFalse(wifi.isWifiEnabled());

		Settings.setStartCarModeOnAppStart(app, true);
		Settings.setAutoStartSpeakerphone(app, true);
		Settings.setAutoStartBluetooth(app, true);
		Settings.setChangeWifiOnStart(app, "on");
		// The second launch reads the settings written above.
		start();
		assertEquals(Configuration.UI_MODE_TYPE_CAR, uiMode.getCurrentModeType());
		assertTrue(audio.isSpeakerphoneOn());
		assertTrue(wifi.isWifiEnabled());
		// Bluetooth is turned on asynchronously, so its state is polled.
		Host.waitFor(() -> BluetoothService.getInstance().isBluetoothEnabled());
	}

	@Test
	public void exitFromTheMenuUndoesTheStartSettingsAndFinishes() throws Exception {
		UiModeManager uiMode = (UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		Settings.setStartCarModeOnAppStart(app, true);
		Settings.setAutoStartSpeakerphone(app, true);
		Settings.setAutoStartBluetooth(app, true);
		Settings.setAutoStopSpeakerphone(app, true);
		Settings.setAutoStopBluetooth(app, true);
		Settings.setChangeWifiOnStop(app, "off");
		CarDashboard dashboard = start();
		Host.waitFor(() -> BluetoothService.getInstance().isBluetoothEnabled());

		// clickMenuItem returns true only when the activity handled the item.
		assertTrue(shadowOf(dashboard).clickMenuItem(R.id.exit));
		assertTrue(dashboard.isFinishing());
		assertFalse(audio.isSpeakerphoneOn());
		assertFalse(BluetoothService.getInstance().isBluetoothEnabled());
		assertFalse(wifi.isWifiEnabled());
		assertEquals(Configuration.UI_MODE_TYPE_NORMAL, uiMode.getCurrentModeType());
	}

	@Test
	public void theBackKeyExitsUnlessItIsDisabled() {
		Settings.setDisableBackButton(app, true);
		CarDashboard dashboard = start();
		// With back disabled, the key is consumed (true) and the activity keeps running.
		assertTrue(dashboard.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(dashboard.isFinishing());

		Settings.setDisableBackButton(app, false);
		// The setting is read on each key press, so no restart is needed for the change.
		dashboard.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(dashboard.isFinishing());
	}

	@Test
	public void leavingCarModeExitsWhenTheSettingSaysSo() {
		Settings.setExitAppDockRemoval(app, false);
		CarDashboard dashboard = start();
		// The setting is read when the broadcast arrives, so the same activity first stays and
		// later finishes.
		app.sendBroadcast(new Intent(UiModeManager.ACTION_EXIT_CAR_MODE));
		idle();
		assertFalse(dashboard.isFinishing());

		Settings.setExitAppDockRemoval(app, true);
		app.sendBroadcast(new Intent(UiModeManager.ACTION_EXIT_CAR_MODE));
		idle();
		assertTrue(dashboard.isFinishing());
	}

	@Test
	public void theMenuOpensSettingsAndAlertsWhoseChangesApplyOnReturn() {
		ActivityController<net.ralvira.cardashboardfree.CarDashboard> controller = launch(true);
		CarDashboard dashboard = controller.get();
		shadowOf(dashboard).clickMenuItem(R.id.settings);
		// Each menu item starts its activity. getNextStartedActivity takes intents off the queue
		// in start order.
		assertEquals(Settings.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
		shadowOf(dashboard).clickMenuItem(R.id.manage_speed_alerts);
		assertEquals(BrowseAlerts.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, dashboard.getRequestedOrientation());

		// Settings changed while the activity is stopped take effect on restart and resume.
		controller.pause().stop();
		Settings.setSpeedUnit(app, "km/h");
		Settings.setAltitudeUnit(app, "m");
		Settings.setPrimaryTextColorTheme(app, Color.GREEN);
		Settings.setOrientationLock(app, false);
		Settings.setHideNotificationBar(app, false);
		Settings.setDisableCurrentStreet(app, true);
		controller.restart().resume();
		drive(40, -89, 10, 5, 0);
		tick();
		// 10 m/s × 3.6 = 36 km/h. The 100 m altitude shows unconverted in metres, in the new
		// primary colour.
		assertEquals("36", text(dashboard, R.id.lbl_currentSpeed));
		assertEquals("km/h", text(dashboard, R.id.lbl_speedunit));
		assertEquals("\u2191 100 m", text(dashboard, R.id.lbl_altitude));
		assertEquals(Color.GREEN, ((android.widget.TextView) dashboard.findViewById(R.id.lbl_altitude)).getCurrentTextColor());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, dashboard.getRequestedOrientation());
		// With the notification bar no longer hidden, FLAG_FULLSCREEN is cleared from the window.
		assertEquals(0, dashboard.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertEquals(View.GONE, dashboard.findViewById(R.id.div_street).getVisibility());
	}
}
