/*
 * Fetches the temperature near a point and stores it in the application state, followed by a
 * degree sign. doInBackground gets the Kelvin reading through OpenWeatherMapAPI and converts it to
 * the unit chosen in Settings. It returns an empty string when there is no reading or an exception
 * occurs. onPostExecute then writes the value only when it is non-empty.
 */
package net.ralvira.cardashboard.tasks;

import android.app.Application;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import net.ralvira.cardashboard.CarDashboardApplication;
import net.ralvira.cardashboard.activities.Settings;
import net.ralvira.cardashboard.weather.OpenWeatherMapAPI;
import net.ralvira.cardashboard.weather.OpenWeatherMapWeather;
import net.ralvira.cardashboard.weather.WeatherUtils;

public class GetWeatherTask extends AsyncTask<Void, String, String> {
	private double _latitude;
	private double _longitude;
	private Application _application;
	private Exception ex;

	private static String TAG = "CarDashboard";

	/**
	 * Fetches the temperature at the given location in the background.
	 * 
	 * @param latitude
	 * @param longitude
	 * @param app
	 */
	public GetWeatherTask(double latitude, double longitude, Application app) {
		_latitude = latitude;
		_longitude = longitude;
		_application = app;
	}

	@Override
	protected String doInBackground(Void... params) {
		String output = "";
		try {
			OpenWeatherMapWeather weather = OpenWeatherMapAPI.FindWeatherByPoint(_application, _latitude, _longitude);

			Log.d(TAG, "Kelvin: " + weather.temp);
			// A temperature of exactly 0 is what OpenWeatherMapAPI returns when nothing was
			// parsed, so it yields no output.
			if (weather.temp != 0) {
				int temperature = 0;
				if (Settings.getTemperatureUnit(_application.getApplicationContext()).equals("f")) {
					// Each conversion truncates, so 293.9 K gives 20 °C, then 1.8 × 20 + 32 = 68
					// °F.
					temperature = WeatherUtils.celsiusToFahrenheit(WeatherUtils.kelvinToCelsius(weather.temp));
				} else {
					// c
					temperature = WeatherUtils.kelvinToCelsius(weather.temp);
				}
				output = temperature + "\u00B0";
			}
		} catch (Exception ex) {
			this.ex = ex;
		}
		return output;
	}

	protected void onProgressUpdate(String... progress) {}

	protected void onPostExecute(String result) {
		CarDashboardApplication appState = ((CarDashboardApplication) _application);

		// Only set weather if an update occurred, else keep the last value
		if (!result.equals("")) {
			appState.Temperature = result;
			appState.lastSuccessfulWeatherUpdate = SystemClock.elapsedRealtime();
		}
	}
}
