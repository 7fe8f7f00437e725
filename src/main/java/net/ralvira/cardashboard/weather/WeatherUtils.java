/*
 * Integer temperature conversions that truncate toward zero, e.g. 100 °F gives (int)(0.5555556 ×
 * 68) = 37 °C.
 */
package net.ralvira.cardashboard.weather;

public class WeatherUtils {
	public static int fahrenheitToCelsius(int tFahrenheit) {
		return (int) (0.5555556f * (tFahrenheit - 32));
	}

	public static int celsiusToFahrenheit(int tCelsius) {
		return (int)(1.8f * tCelsius + 32);
	}

	public static int kelvinToCelsius(double tKelvin) {
		return (int) (tKelvin - 273.15);
	}
}
