/*
 * Starts the shared BluetoothService on a background thread: the constructor fetches the
 * singleton, and doInBackground hands it the application and only then starts Bluetooth. Any
 * exception is caught, kept in ex and logged under the CarDashboard tag, so a failure never
 * reaches the caller. The progress and post-execute hooks do nothing.
 */
package net.ralvira.cardashboard.tasks;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Locale;

import net.ralvira.cardashboard.bluetooth.BluetoothService;

public class EnableBlueToothTask extends AsyncTask<Void, Void, Void> {
	private Application _application;
	private Context _context;
	private Locale _locale;
	private BluetoothService _service;
	private Exception ex;

	private static String TAG = "CarDashboard";

	/**
	 * Starts the bluetooth service in the background.
	 * 
	 * @param application
	 * @param context
	 * @param locale
	 */
	public EnableBlueToothTask(Application application, Context context, Locale locale) {
		_context = context;
		_locale = locale;
		_application = application;
		_service = BluetoothService.getInstance();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			_service.setApplication(_application);
			_service.startBluetooth();
			
		} catch (Exception ex) {
			this.ex = ex;
			Log.e(TAG, "FAIL: Starting bluetooth service: " + ex);
		}
		return null;
	}

	protected void onProgressUpdate(Void... progress) {}

	protected void onPostExecute(Void result) {}
}
