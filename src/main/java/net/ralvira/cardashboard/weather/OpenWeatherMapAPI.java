/*
 * Requests nearby weather stations over HTTP and returns an OpenWeatherMapWeather whose temp holds
 * the first station's main.temp. A failed request or an empty body leaves temp at its default of
 * 0, which callers treat as no reading. Parsing errors, such as a missing list or main key, are
 * not thrown. They are wrapped with the coordinates and passed to
 * CustomExceptionHandler.sendEmail.
 */
package net.ralvira.cardashboard.weather;

import android.content.Context;

import net.ralvira.cardashboard.errors.CustomExceptionHandler;
import net.ralvira.cardashboard.utils.HTTPUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OpenWeatherMapAPI {
	public static OpenWeatherMapWeather FindWeatherByPoint(Context context, double lat, double lon) {
		OpenWeatherMapWeather weather = new OpenWeatherMapWeather();

		try {
			String requestUrl = "http://openweathermap.org/data/2.0/find/station?lat=" + lat + "&lon=" + lon + "&cnt=2";
			String outputWeather = "";
			// A network failure is caught here, so it never reaches the error report below.
			boolean errorGettingWeather = false;
			try {
				outputWeather = HTTPUtil.get(context, requestUrl);
			} catch (Exception e) {
				errorGettingWeather = true;
			}

			if (!errorGettingWeather && outputWeather.length() > 0) {
				JSONTokener tokener = new JSONTokener(outputWeather);
				JSONObject jsonResponse = new JSONObject(tokener);
				JSONArray list = jsonResponse.getJSONArray("list");
				if (list.length() > 0) {
					JSONObject location = list.getJSONObject(0);
					JSONObject physical = location.getJSONObject("main");
					weather.temp = physical.getDouble("temp");
				}
			}
		} catch (Exception ex) {
			Exception ex2 = new Exception("Error with parsing weather. Lat: " + lat + " Long: " + lon, ex);
			CustomExceptionHandler ceh = new CustomExceptionHandler(context);
			ceh.sendEmail(ex2);
			ex.printStackTrace();
		}
		return weather;
	}
}
