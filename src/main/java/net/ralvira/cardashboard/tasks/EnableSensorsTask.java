/*
 * Registers two sensor listeners on a background thread, one for the default magnetic-field sensor
 * and one for the default accelerometer, both at the UI delay rate. The caller passes in the
 * manager and both listeners, and nothing here unregisters them. Exceptions are caught, stored in
 * ex and logged rather than thrown. The progress and post-execute hooks do nothing.
 */
package net.ralvira.cardashboard.tasks;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Locale;

public class EnableSensorsTask extends AsyncTask<Void, Void, Void> {
	private Application _application;
	private Context _context;
	private Locale _locale;
	private SensorManager _sensorManager;
	private SensorEventListener _magListener;
	private SensorEventListener _accListener;
	
	private Exception ex;

	private static String TAG = "CarDashboard";

	/**
	 * Registers the magnetic field and accelerometer listeners in the background.
	 * 
	 * @param application
	 * @param context
	 * @param locale
	 * @param sensorManager
	 * @param magListener
	 * @param accListener
	 */
	public EnableSensorsTask(Application application, Context context, Locale locale, SensorManager sensorManager, SensorEventListener magListener, SensorEventListener accListener) {
		_context = context;
		_locale = locale;
		_application = application;
		_sensorManager = sensorManager;
		_magListener = magListener;
		_accListener = accListener;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			_sensorManager.registerListener(_magListener, _sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
					SensorManager.SENSOR_DELAY_UI);
			// Both registrations share one try block, so if the first one throws, this one is
			// skipped.
			_sensorManager.registerListener(_accListener, _sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_UI);
		} catch (Exception ex) {
			this.ex = ex;
			Log.e(TAG, "FAIL: Enabling sensors: " + ex);
		}
		return null;
	}

	protected void onProgressUpdate(Void... progress) {}

	protected void onPostExecute(Void result) {}
}
