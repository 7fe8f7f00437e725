/*
 * Application object that holds dashboard state shared across activities: speed, altitude and
 * compass objects, text for street, location and temperature, and the times of the last location
 * and weather updates, all set up when the process starts.
 */
package net.ralvira.cardashboard;

import android.app.Application;

import net.ralvira.cardashboard.errors.CustomExceptionHandler;
import net.ralvira.cardashboard.objects.Altitude;
import net.ralvira.cardashboard.objects.Compass;
import net.ralvira.cardashboard.objects.Speed;

public class CarDashboardApplication extends Application{
	
	public long lastSuccessfulLocationUpdate = 0;
	public long lastSuccessfulWeatherUpdate = 0;
	public Speed speeds;
    public Altitude altitude;
    public Compass compass;
    public String Street = "";
    public String Location = "";
    public String Temperature = "";
	
    public void onCreate(){
    	// Installed first so that an uncaught exception thrown by any later step, including the
    	// constructors below, reaches the custom handler.
    	Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(this.getApplicationContext()));
    	
    	speeds = new Speed(this.getApplicationContext());
    	
    	super.onCreate();
    	
    	Location = this.getApplicationContext().getString(R.string.locating);
    	Street = this.getApplicationContext().getString(R.string.locating);
    	Temperature = this.getApplicationContext().getString(R.string.initial_temperature);
    	altitude = new Altitude(this.getApplicationContext());
    	compass = new Compass(this.getApplicationContext());
    }

}
