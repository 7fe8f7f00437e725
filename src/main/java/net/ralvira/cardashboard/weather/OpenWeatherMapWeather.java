/*
 * Plain holder of weather fields; only temp, in Kelvin, is filled by OpenWeatherMapAPI.
 */
package net.ralvira.cardashboard.weather;

public class OpenWeatherMapWeather {
	public int lon;
	public int lat;
	public int dt;
	public String cityName;
	public int id;
	public double temp;
	public int pressure;
	public int humidity;
	public int windSpeed;
	public int windDegree;
}
