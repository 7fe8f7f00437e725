/*
 * Turns a latitude and longitude into a city/state line and a street line, then stores them in the
 * application state. doInBackground asks Geocoder for at most one address and builds a
 * LocationAddress from it. onPostExecute runs on the UI thread, copies only the non-empty parts
 * into CarDashboardApplication and records the update time. A failed lookup leaves the result in
 * its initial state, so the earlier values are kept.
 */
package net.ralvira.cardashboard.tasks;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.SystemClock;

import java.util.List;
import java.util.Locale;

import net.ralvira.cardashboard.CarDashboardApplication;
import net.ralvira.cardashboard.objects.LocationAddress;

public class GetLocationTask extends AsyncTask<Void, LocationAddress, LocationAddress> {
	private double _latitude;
	private double _longitude;
	private Application _application;
	private Context _context;
	private Locale _locale;
	private Exception ex;

	private static String TAG = "CarDashboard";

	/**
	 * Looks up the address of the given location in the background.
	 * 
	 * @param latitude
	 * @param longitude
	 * @param app
	 * @param context
	 * @param locale
	 */
	public GetLocationTask(double latitude, double longitude, Application app, Context context, Locale locale) {
		_latitude = latitude;
		_longitude = longitude;
		_context = context;
		_locale = locale;
		_application = app;
	}

	@Override
	protected LocationAddress doInBackground(Void... params) {
		Geocoder geocoder = new Geocoder(_context, _locale);
		LocationAddress currentAddress = new LocationAddress();
		try {
			List<Address> addresses = geocoder.getFromLocation(_latitude, _longitude, 1);

			if (addresses.size() > 0) {
				Address address = addresses.get(0);

				// CityState is set only when both locality and admin area are present, non-empty
				// and not the literal text "null" in any letter case, e.g. "City" and "State" give
				// "City, State".
				if (address.getLocality() != null
						&& address.getAdminArea() != null
						&& !address.getLocality().equals("")
						&& !address.getLocality().toLowerCase().equals("null")
						&& !address.getAdminArea().equals("")
						&& !address.getAdminArea().toLowerCase().equals("null")) {
					currentAddress.CityState = address.getLocality() + ", " + address.getAdminArea();
				}

				if (address.getSubThoroughfare() != null && !address.getSubThoroughfare().equals("")
						&& !address.getSubThoroughfare().toLowerCase().equals("null")) {
					currentAddress.Street = address.getSubThoroughfare();
				}

				// A space is added only after a house number, so "12" and "Main St" give "12 Main
				// St", while a missing number leaves just the street name.
				if (!currentAddress.Street.equals("")) currentAddress.Street += " ";

				if (address.getThoroughfare() != null && !address.getThoroughfare().equals("")
						&& !address.getThoroughfare().toLowerCase().equals("null")) {
					currentAddress.Street += address.getThoroughfare();
				}
			}
		} catch (Exception ex) {
			this.ex = ex;
		}
		return currentAddress;
	}

	protected void onProgressUpdate(LocationAddress... progress) {}

	protected void onPostExecute(LocationAddress result) {
		CarDashboardApplication appState = ((CarDashboardApplication) _application);

		if (!result.equals("")) {
			boolean lastSuccessfulUpdate = false;

			if (result.CityState != null && !result.CityState.equals("")) {
				appState.Location = result.CityState;
				lastSuccessfulUpdate = true;
			}

			if (result.Street != null && !result.Street.equals("")) {
				appState.Street = result.Street;
				lastSuccessfulUpdate = true;
			}

			// elapsedRealtime counts from boot and ignores wall-clock changes. The stamp moves
			// only when at least one field was replaced.
			if (lastSuccessfulUpdate) {
				appState.lastSuccessfulLocationUpdate = SystemClock.elapsedRealtime();
			}
		}
	}
}
