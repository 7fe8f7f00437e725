/*
 * Drives the dashboard screen from GPS fixes and the compass sensors. onLocationChanged and the
 * heading listeners feed readings into the application object's speeds, altitude and compass, and
 * the refresh runnable reads them back once a second into the labels while it picks the speed
 * alert to show. onResume re-reads the settings, registers GPS and the sensors and starts the
 * refresh, and onPause undoes all three, so each resume starts exactly one loop. Editing a button
 * stores its number in Settings before a picker opens, because onActivityResult reads it back to
 * know which slot to save.
 */
package net.ralvira.cardashboard.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.ralvira.cardashboard.CarDashboardApplication;
import net.ralvira.cardashboard.R;
import net.ralvira.cardashboard.bluetooth.BluetoothService;
import net.ralvira.cardashboard.launcher.ApplicationInfo;
import net.ralvira.cardashboard.launcher.FastBitmapDrawable;
import net.ralvira.cardashboard.launcher.Utilities;
import net.ralvira.cardashboard.objects.SpeedAlert;
import net.ralvira.cardashboard.objects.Speed;
import net.ralvira.cardashboard.reflection.WrapIntent;
import net.ralvira.cardashboard.reflection.WrapUiModeManager;
import net.ralvira.cardashboard.services.ActivityService;
import net.ralvira.cardashboard.services.DatabaseService;
import net.ralvira.cardashboard.services.SpeedAlertService;
import net.ralvira.cardashboard.tasks.EnableBlueToothTask;
import net.ralvira.cardashboard.tasks.EnableSensorsTask;
import net.ralvira.cardashboard.tasks.GetLocationTask;
import net.ralvira.cardashboard.tasks.GetWeatherTask;

/**
 * The dashboard: speed, speed alerts, altitude, compass, time, weather and location, refreshed
 * once a second, with twenty shortcut buttons. It also applies the start and stop settings.
 */
public class CarDashboard extends Activity implements LocationListener {

	private static String TAG = "CarDashboard";

	/**
	 * The request codes tell apart the chained pickers in onActivityResult, and the context menu
	 * ids are the item ids given to menu.add and matched in onContextItemSelected.
	 */
	private static final int REQUEST_LOCATION_PERMISSION = 0;
	private static final int REQUEST_PICK_SHORTCUT = 1;
	private static final int REQUEST_PICK_APPLICATION = 2;
	private static final int REQUEST_CREATE_SHORTCUT = 3;
	protected static final int CONTEXTMENU_SELECTSHORTCUT = 0;
	protected static final int CONTEXTMENU_DELETESHORTCUT = 1;

	/**
	 * BUTTONS, IMAGES and TEXTS are parallel: index i holds the view ids for button number i + 1,
	 * so the three must keep the same order and length, and BUTTONS.length sizes the shortcuts
	 * cache.
	 */
	private static final int[] BUTTONS = { R.id.btn_ButtonOne, R.id.btn_ButtonTwo, R.id.btn_ButtonThree, R.id.btn_ButtonFour,
			R.id.btn_ButtonFive, R.id.btn_ButtonSix, R.id.btn_ButtonSeven, R.id.btn_ButtonEight, R.id.btn_ButtonNine,
			R.id.btn_ButtonTen, R.id.btn_ButtonEleven, R.id.btn_ButtonTwelve, R.id.btn_ButtonThirteen, R.id.btn_ButtonFourteen,
			R.id.btn_ButtonFifteen, R.id.btn_ButtonSixteen, R.id.btn_ButtonSeventeen, R.id.btn_ButtonEighteen,
			R.id.btn_ButtonNineteen, R.id.btn_ButtonTwenty };
	private static final int[] IMAGES = { R.id.img_ButtonOne, R.id.img_ButtonTwo, R.id.img_ButtonThree, R.id.img_ButtonFour,
			R.id.img_ButtonFive, R.id.img_ButtonSix, R.id.img_ButtonSeven, R.id.img_ButtonEight, R.id.img_ButtonNine,
			R.id.img_ButtonTen, R.id.img_ButtonEleven, R.id.img_ButtonTwelve, R.id.img_ButtonThirteen, R.id.img_ButtonFourteen,
			R.id.img_ButtonFifteen, R.id.img_ButtonSixteen, R.id.img_ButtonSeventeen, R.id.img_ButtonEighteen,
			R.id.img_ButtonNineteen, R.id.img_ButtonTwenty };
	private static final int[] TEXTS = { R.id.txt_ButtonOne, R.id.txt_ButtonTwo, R.id.txt_ButtonThree, R.id.txt_ButtonFour,
			R.id.txt_ButtonFive, R.id.txt_ButtonSix, R.id.txt_ButtonSeven, R.id.txt_ButtonEight, R.id.txt_ButtonNine,
			R.id.txt_ButtonTen, R.id.txt_ButtonEleven, R.id.txt_ButtonTwelve, R.id.txt_ButtonThirteen, R.id.txt_ButtonFourteen,
			R.id.txt_ButtonFifteen, R.id.txt_ButtonSixteen, R.id.txt_ButtonSeventeen, R.id.txt_ButtonEighteen,
			R.id.txt_ButtonNineteen, R.id.txt_ButtonTwenty };

	// The wrappers fail to load where the platform lacks the class or method they wrap.
	private static boolean carModeAvailable;
	private static boolean sourceBoundsAvailable;
	static {
		// Throwable is caught rather than Exception because a class or method the platform lacks
		// shows up as an Error such as NoClassDefFoundError.
		try {
			WrapUiModeManager.checkAvailable();
			carModeAvailable = true;
		} catch (Throwable t) {
			carModeAvailable = false;
		}
		try {
			WrapIntent.checkAvailable();
			sourceBoundsAvailable = true;
		} catch (Throwable t) {
			sourceBoundsAvailable = false;
		}
	}

	/**
	 * Shared with the background tasks: readings go in through speeds, altitude and compass, and
	 * the text fields Temperature, Location and Street are what UpdateDisplay copies to the labels
	 * each second.
	 */
	private CarDashboardApplication appState;
	private DatabaseService service = new DatabaseService();
	private SpeedAlertService speedAlertService = new SpeedAlertService();
	/**
	 * The alert chosen by the last UpdateDisplay, kept so that its sound can be stopped and its
	 * state reset when another alert takes over, and so onPause can silence it.
	 */
	private SpeedAlert currentAlert;
	/**
	 * Indexed by button number minus one; LoadButton fills a slot and StartShortcut reads only
	 * from here, so a tap does not go to the database.
	 */
	private ApplicationInfo[] shortcuts = new ApplicationInfo[BUTTONS.length];
	private LocationManager locationManager;
	private SensorManager sensorManager;
	private AudioManager audioManager;
	private WifiManager wifiManager;
	/**
	 * Built while the activity is constructed on the main thread, so refresh runs on the UI thread
	 * and may touch the views.
	 */
	private Handler handler = new Handler();
	/**
	 * elapsedRealtime of the last location or weather task started from here, 0 meaning never; the
	 * matching success times are kept in appState.
	 */
	private long lastLocationTry = 0;
	private long lastWeatherTry = 0;
	/**
	 * Read from the theme setting in onResume; UpdateDisplay puts the speed label back to it
	 * whenever no alert is active.
	 */
	private int primaryTextColor;

	TextView lbl_currentSpeed, lbl_speedunit, lbl_maxspeed, lbl_altitude, lbl_compass, lbl_time, lbl_temp, lbl_location, lbl_street;
	View div_alert, div_street;

	/** Keeps the latest reading of one sensor; the heading needs both. */
	private class HeadingListener implements SensorEventListener {
		/**
		 * A copy of the last event's values, cloned because the framework may reuse the event's
		 * array; null until the first reading arrives.
		 */
		float[] values;

		public void onSensorChanged(SensorEvent event) {
			values = event.values.clone();
			// Both listeners call this, so the heading is recomputed whenever either sensor
			// reports, once both have a reading.
			UpdateHeading();
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	}

	/**
	 * UpdateHeading reads magListener as the magnetic field and accListener as the accelerometer,
	 * so each must be registered for the matching sensor.
	 */
	private final HeadingListener magListener = new HeadingListener();
	private final HeadingListener accListener = new HeadingListener();

	/**
	 * Reposts itself after each run, giving one update about every second until onPause removes
	 * it; without that removal each resume would start another chain.
	 */
	private final Runnable refresh = new Runnable() {
		public void run() {
			UpdateDisplay();
			handler.postDelayed(this, 1000);
		}
	};

	private final BroadcastReceiver exitCarModeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Leaving car mode ends the app only when the dock removal setting asks for it;
			// otherwise the broadcast is ignored.
			if (Settings.getExitAppDockRemoval(CarDashboard.this)) {
				ExitApp();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView adds the layout, or the
		// platform rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		appState = (CarDashboardApplication) getApplication();
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		lbl_currentSpeed = (TextView) findViewById(R.id.lbl_currentSpeed);
		lbl_speedunit = (TextView) findViewById(R.id.lbl_speedunit);
		lbl_maxspeed = (TextView) findViewById(R.id.lbl_maxspeed);
		lbl_altitude = (TextView) findViewById(R.id.lbl_altitude);
		lbl_compass = (TextView) findViewById(R.id.lbl_compass);
		lbl_time = (TextView) findViewById(R.id.lbl_time);
		lbl_temp = (TextView) findViewById(R.id.lbl_temp);
		lbl_location = (TextView) findViewById(R.id.lbl_location);
		lbl_street = (TextView) findViewById(R.id.lbl_street);
		div_alert = findViewById(R.id.div_alert);
		div_street = findViewById(R.id.div_street);

		// Clearing the maximum redraws at once instead of waiting up to a second for refresh.
		findViewById(R.id.div_maxspeed).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				appState.speeds.clearMaxSpeed();
				UpdateDisplay();
			}
		});

		// buttonNumber runs from 1 to 20; the final copy is what each click listener captures, and
		// registerForContextMenu gives each button the long-press menu built in
		// onCreateContextMenu.
		for (int i = 0; i < BUTTONS.length; i++) {
			final int buttonNumber = i + 1;
			View button = findViewById(BUTTONS[i]);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					StartShortcut(buttonNumber, v);
				}
			});
			registerForContextMenu(button);
			LoadButton(buttonNumber);
		}

		// The request is answered asynchronously; the permission dialog pauses this activity, and
		// the onResume that follows registers GPS updates once permission is held.
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, REQUEST_LOCATION_PERMISSION);
		}

		// Registered here and unregistered in onDestroy, so the receiver keeps working while the
		// activity is paused.
		registerReceiver(exitCarModeReceiver, new IntentFilter(WrapUiModeManager.ACTION_EXIT_CAR_MODE));

		if (carModeAvailable && Settings.getStartCarModeOnAppStart(this)) {
			new WrapUiModeManager(this).enableCarMode();
		}
		if (Settings.getAutoStartSpeakerphone(this)) {
			audioManager.setSpeakerphoneOn(true);
		}
		if (Settings.getAutoStartBluetooth(this)) {
			new EnableBlueToothTask(getApplication(), this, Locale.getDefault()).execute();
		}
		// The Wi-Fi start setting is a string compared against the on and off values; any other
		// string leaves Wi-Fi as it is.
		ChangeWifi(Settings.getChangeWifiOnStart(this));
	}

	/**
	 * Reapplies every setting on each resume, since the settings and alert screens may have
	 * changed them while this activity was paused, then turns on GPS, the sensors and the refresh
	 * loop.
	 */
	@Override
	protected void onResume() {
		SetOrientationLock();
		super.onResume();
		ActivityService.SetNotificationBar(this);
		ActivityService.DisableScreenLock(this);

		appState.speeds.setSpeedUnit(Settings.getSpeedUnit(this));
		appState.altitude.setAltitudeUnit(Settings.getAltitudeUnit(this));
		primaryTextColor = Settings.getPrimaryTextColorTheme(this);
		// lbl_currentSpeed is left out because UpdateDisplay sets its colour every tick from the
		// current alert.
		for (TextView label : new TextView[] { lbl_speedunit, lbl_maxspeed, lbl_altitude, lbl_compass, lbl_time, lbl_temp, lbl_location, lbl_street }) {
			label.setTextColor(primaryTextColor);
		}
		div_street.setVisibility(Settings.getDisableCurrentStreet(this) ? View.GONE : View.VISIBLE);

		// Alerts are read again each time, so edits made in Manage speed alerts apply.
		speedAlertService.getSpeedAlerts(this);

		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			// Asks for a GPS fix every 1000 ms with no minimum distance, so fixes keep coming
			// while the car stands still.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
		}
		// The warning reappears on every resume while GPS is off, unless the setting hides it.
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !Settings.getHideDisabledGPSWarning(this)) {
			Toast.makeText(this, getString(R.string.dialog_gps_disabled_body), Toast.LENGTH_LONG).show();
		}

		// Without a magnetic field sensor the heading comes from the GPS bearing instead.
		Sensor magneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		appState.compass.useGPS = (magneticField == null);
		if (magneticField != null) {
			new EnableSensorsTask(getApplication(), this, Locale.getDefault(), sensorManager, magListener, accListener).execute();
		}

		// Posting now draws the first frame at once; refresh then reposts itself.
		handler.post(refresh);
	}

	@Override
	protected void onPause() {
		// Undoes onResume: stops the refresh chain, GPS and both sensors, and silences a playing
		// alert, so nothing runs or sounds while the screen is hidden.
		super.onPause();
		handler.removeCallbacks(refresh);
		locationManager.removeUpdates(this);
		sensorManager.unregisterListener(magListener);
		sensorManager.unregisterListener(accListener);
		if (currentAlert != null) {
			currentAlert.stopAlertSound();
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; unregistering a receiver that was never
		// registered would throw.
		unregisterReceiver(exitCarModeReceiver);
		super.onDestroy();
	}

	private void SetOrientationLock() {
		// With the lock off the sensor decides; with it on, only the exact value landscape gives
		// landscape and every other value gives portrait.
		if (!Settings.getOrientationLock(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else if (Settings.getOrientation(this).equals("landscape")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Runs once a second from refresh and also right after the maximum is cleared. The
	 * whole-number average speed in the chosen unit both fills the label and picks the speed
	 * alert, so the alert follows the same number the driver sees.
	 */
	private void UpdateDisplay() {
		String speedUnit = Settings.getSpeedUnit(this);
		int speed = appState.speeds.getAverageSpeedConverted();
		lbl_currentSpeed.setText(Integer.toString(speed));
		lbl_speedunit.setText(speedUnit);
		lbl_maxspeed.setText(getString(R.string.max_speed) + " " + appState.speeds.getMaxSpeedConverted() + " " + speedUnit);
		lbl_altitude.setText(appState.altitude.getAltitudeConverted());
		lbl_compass.setText(appState.compass.getDirection());
		// At 14:05 the 24-hour pattern shows 14:05 and the other shows 2:05 PM, with the AM/PM
		// text taken from the default locale.
		String timeFormat = Settings.getUseTwentyFourHourClock(this) ? "HH:mm" : "h:mm a";
		lbl_time.setText(new SimpleDateFormat(timeFormat, Locale.getDefault()).format(new Date()));
		lbl_temp.setText(appState.Temperature);
		lbl_location.setText(appState.Location);
		lbl_street.setText(appState.Street);

		SpeedAlert alert = speedAlertService.getSpeedAlertForSpeed(speed);
		// When a different alert is chosen, the old one has its sound stopped and is reset before
		// it is replaced, so it starts afresh the next time it is chosen.
		if (alert != currentAlert) {
			if (currentAlert != null) {
				currentAlert.stopAlertSound();
				currentAlert.reset();
			}
			currentAlert = alert;
		}
		if (alert.isAlertActive()) {
			lbl_currentSpeed.setTextColor(alert.getSpeedColor());
			div_alert.setBackgroundColor(alert.isBorderFlashOn() ? alert.getBorderColor() : Color.TRANSPARENT);
			alert.playAlertSound();
		} else {
			// Clearing the colour and border and stopping the sound here means an alert that stops
			// being active leaves nothing behind on screen or speaker.
			lbl_currentSpeed.setTextColor(primaryTextColor);
			div_alert.setBackgroundColor(Color.TRANSPARENT);
			alert.stopAlertSound();
		}
	}

	private void UpdateHeading() {
		// Returns until both sensors have reported at least once, because the rotation needs both
		// a gravity and a magnetic vector.
		if (magListener.values == null || accListener.values == null) {
			return;
		}
		float[] rotation = new float[9];
		// getRotationMatrix returns false when the readings cannot give a rotation, as in free
		// fall, and that reading is then skipped.
		if (SensorManager.getRotationMatrix(rotation, null, accListener.values, magListener.values)) {
			float[] orientation = new float[3];
			SensorManager.getOrientation(rotation, orientation);
			// getOrientation's azimuth runs clockwise; getDegrees expects it counter-clockwise.
			appState.compass.addHeading(appState.compass.getDegrees(-orientation[0]));
		}
	}

	/**
	 * Fixes whose accuracy radius is worse than the GPS accuracy setting are dropped whole, so
	 * they change neither speed, altitude, heading nor the task timers; fixes with no accuracy are
	 * kept. With a setting of 20, a fix of 25 m accuracy is ignored and one of 15 m is used.
	 */
	public void onLocationChanged(Location location) {
		if (location.hasAccuracy() && location.getAccuracy() > Settings.getGPSAccuracy(this)) {
			return;
		}
		appState.speeds.addSpeed(location.getSpeed());
		appState.altitude.addAltitude(location.getAltitude());
		// The GPS bearing feeds the heading only when there is no magnetic sensor and the car
		// moves at least Speed.MIN_SPEED_FOR_GPS_BEARING, so fixes taken nearly at a standstill
		// don't swing the heading.
		if (appState.compass.useGPS && location.hasBearing() && location.getSpeed() >= Speed.MIN_SPEED_FOR_GPS_BEARING) {
			appState.compass.addHeading(location.getBearing());
		}

		// A last time of 0 means never: the first fix updates at once.
		long now = SystemClock.elapsedRealtime();
		// The try time is stamped before the task starts, so a task that fails still holds off the
		// next attempt for the retry interval; the success time checked against the main interval
		// comes from appState.
		if (IsUpdateDue(appState.lastSuccessfulLocationUpdate, lastLocationTry, Settings.getUpdateLocationInterval(this))) {
			lastLocationTry = now;
			new GetLocationTask(location.getLatitude(), location.getLongitude(), getApplication(), this, Locale.getDefault()).execute();
		}
		if (IsUpdateDue(appState.lastSuccessfulWeatherUpdate, lastWeatherTry, Settings.getUpdateWeatherInterval(this))) {
			lastWeatherTry = now;
			new GetWeatherTask(location.getLatitude(), location.getLongitude(), getApplication()).execute();
		}
	}

	/**
	 * Both the interval since the last success and the retry interval since the last try must have
	 * passed, each in milliseconds of elapsedRealtime. With an interval of 600000, a retry
	 * interval of 60000, and a success and a try both at 1000000, a call at 1500000 returns false
	 * (500000 < 600000) and one at 1650000 returns true.
	 */
	private boolean IsUpdateDue(long lastSuccess, long lastTry, int interval) {
		long now = SystemClock.elapsedRealtime();
		return (lastSuccess == 0 || now - lastSuccess >= interval)
				&& (lastTry == 0 || now - lastTry >= Settings.getUpdateRetryInterval(this));
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	private void ChangeWifi(String wifiState) {
		if (wifiState.equals(getString(R.string.wifi_on_value))) {
			wifiManager.setWifiEnabled(true);
		} else if (wifiState.equals(getString(R.string.wifi_off_value))) {
			wifiManager.setWifiEnabled(false);
		}
	}

	/**
	 * Reached from the back key, the exit menu item and the car mode receiver. The stop settings
	 * are applied before finish because onPause and onDestroy leave speakerphone, Bluetooth, Wi-Fi
	 * and car mode untouched.
	 */
	public void ExitApp() {
		if (Settings.getAutoStopSpeakerphone(this)) {
			audioManager.setSpeakerphoneOn(false);
		}
		if (Settings.getAutoStopBluetooth(this)) {
			BluetoothService.getInstance().stopBluetooth();
		}
		ChangeWifi(Settings.getChangeWifiOnStop(this));
		if (carModeAvailable) {
			new WrapUiModeManager(this).disableCarMode();
		}
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts, so holding the key does not repeat; true is returned even
		// when the back button is disabled, which swallows the press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (!Settings.getDisableBackButton(this)) {
				ExitApp();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.settings) {
			startActivity(new Intent(this, Settings.class));
			return true;
		} else if (item.getItemId() == R.id.manage_speed_alerts) {
			startActivity(new Intent(this, BrowseAlerts.class));
			return true;
		} else if (item.getItemId() == R.id.exit) {
			ExitApp();
			return true;
		}
		return false;
	}

	/********** Shortcut buttons ***************************************/
	private void LoadButton(int buttonNumber) {
		// Reads the slot from the database, refreshes the cache and draws it; a shortcut whose
		// intent is null is an empty slot and shows the customise prompt with no icon. Called at
		// creation and after every save or delete.
		ApplicationInfo shortcut = service.GetShortcut(this, buttonNumber);
		shortcuts[buttonNumber - 1] = shortcut;
		ImageView img = (ImageView) findViewById(IMAGES[buttonNumber - 1]);
		TextView txt = (TextView) findViewById(TEXTS[buttonNumber - 1]);
		if (shortcut.intent == null) {
			img.setImageDrawable(null);
			txt.setText(getString(R.string.tap_to_customize));
		} else {
			img.setImageDrawable(shortcut.icon);
			txt.setText(shortcut.title);
		}
	}

	private void StartShortcut(int buttonNumber, View button) {
		// An empty slot opens the picker instead, after storing its number so onActivityResult
		// knows where to save.
		ApplicationInfo shortcut = shortcuts[buttonNumber - 1];
		if (shortcut.intent == null) {
			Settings.setCurrentButtonEdited(this, buttonNumber);
			PickShortcut();
			return;
		}
		// Launching a copy keeps the source bounds out of the cached intent.
		Intent intent = new Intent(shortcut.intent);
		if (sourceBoundsAvailable) {
			int[] pos = new int[2];
			button.getLocationOnScreen(pos);
			// The bounds are the button's screen rectangle: a button at (100, 200) that is 80 by
			// 60 gives Rect(100, 200, 180, 260).
			new WrapIntent(intent).setSourceBounds(new Rect(pos[0], pos[1], pos[0] + button.getWidth(), pos[1] + button.getHeight()));
		}
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getString(R.string.activity_not_found), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Offers every app's shortcuts, with Applications first to pick a whole application instead.
	 */
	private void PickShortcut() {
		// The chooser lists every activity that handles ACTION_CREATE_SHORTCUT, plus the names in
		// EXTRA_SHORTCUT_NAME as extra entries; its answer arrives in onActivityResult as
		// REQUEST_PICK_SHORTCUT.
		ArrayList<String> shortcutNames = new ArrayList<String>();
		shortcutNames.add(getString(R.string.group_applications));
		Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
		pickIntent.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_CREATE_SHORTCUT));
		pickIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.title_select_shortcut));
		pickIntent.putStringArrayListExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutNames);
		startActivityForResult(pickIntent, REQUEST_PICK_SHORTCUT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers and empty results end the chain. REQUEST_PICK_SHORTCUT leads either to
		// the application chooser or to the chosen app's shortcut screen, and
		// REQUEST_PICK_APPLICATION or REQUEST_CREATE_SHORTCUT then builds the ApplicationInfo that
		// SaveShortcut stores.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_PICK_SHORTCUT) {
			// The extra applications entry comes back as an intent carrying its name, which is how
			// it is told apart from a real shortcut activity.
			if (getString(R.string.group_applications).equals(data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME))) {
				Intent mainIntent = new Intent(Intent.ACTION_MAIN);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
				pickIntent.putExtra(Intent.EXTRA_INTENT, mainIntent);
				startActivityForResult(pickIntent, REQUEST_PICK_APPLICATION);
			} else {
				// data is the chosen shortcut activity's intent; starting it for a result lets
				// that app build the shortcut.
				startActivityForResult(data, REQUEST_CREATE_SHORTCUT);
			}
		} else if (requestCode == REQUEST_PICK_APPLICATION) {
			ComponentName component = data.getComponent();
			ApplicationInfo info = new ApplicationInfo();
			info.itemType = 0;
			try {
				// If the picked activity can no longer be found nothing is saved and the button
				// keeps its old shortcut.
				info.title = getPackageManager().getActivityInfo(component, 0).loadLabel(getPackageManager());
			} catch (PackageManager.NameNotFoundException e) {
				return;
			}
			info.intent = new Intent(Intent.ACTION_MAIN);
			info.intent.addCategory(Intent.CATEGORY_LAUNCHER);
			info.intent.setComponent(component);
			// These flags start the application in its own task, or bring back its existing task,
			// as a launcher does.
			info.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			SaveShortcut(info);
		} else if (requestCode == REQUEST_CREATE_SHORTCUT) {
			ApplicationInfo info = new ApplicationInfo();
			info.itemType = 1;
			info.title = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
			info.intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
			// A shortcut gives either its own bitmap, scaled to icon size here, or a reference to
			// an icon resource kept in iconResource.
			Bitmap bitmap = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
			if (bitmap != null) {
				info.customIcon = true;
				info.icon = new FastBitmapDrawable(Utilities.createBitmapThumbnail(bitmap, this));
			} else {
				info.iconResource = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
			}
			SaveShortcut(info);
		}
	}

	private void SaveShortcut(ApplicationInfo info) {
		// The slot is the button number stored when editing began, since picker results do not
		// carry it; reloading afterwards keeps the cache and the views in step with the database.
		int buttonNumber = Settings.getCurrentButtonEdited(this);
		service.SetShortcut(this, buttonNumber, info);
		LoadButton(buttonNumber);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		for (int i = 0; i < BUTTONS.length; i++) {
			if (BUTTONS[i] == v.getId()) {
				Settings.setCurrentButtonEdited(this, i + 1);
			}
		}
		menu.setHeaderTitle(getString(R.string.menu_shortcut_header));
		menu.add(0, CONTEXTMENU_SELECTSHORTCUT, 0, getString(R.string.menu_shortcut_select_shortcut_option));
		menu.add(0, CONTEXTMENU_DELETESHORTCUT, 0, getString(R.string.menu_shortcut_delete_shortcut_option));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Captured now so the confirmation dialog deletes this button even if another is edited
		// before Yes is tapped.
		final int buttonNumber = Settings.getCurrentButtonEdited(this);
		switch (item.getItemId()) {
		case CONTEXTMENU_SELECTSHORTCUT:
			PickShortcut();
			return true;
		case CONTEXTMENU_DELETESHORTCUT:
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(getString(R.string.dialog_delete_shortcut_header))
			.setMessage(getString(R.string.dialog_delete_shortcut_body))
			.setPositiveButton(getString(R.string.dialog_button_yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					service.DeleteShortcut(CarDashboard.this, buttonNumber);
					// Reloading after the delete redraws the slot from the database.
					LoadButton(buttonNumber);
				}
			})
			.setNegativeButton(getString(R.string.dialog_button_no), null)
			.show();
			return true;
		}
		return false;
	}
}
