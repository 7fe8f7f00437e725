/*
 * Collects speed readings in meters per second, keeping a moving window of recent ones and a
 * running maximum. Both are reported as whole numbers in mph, km/h or knots. addSpeed feeds the
 * window, trimmed to MAX_NUMBER_OF_SPEEDS entries, and the maximum. getAverageSpeedConverted
 * averages the window and passes the result through getConvertedSpeed, which depends on the unit
 * given to setSpeedUnit. The Context is used only to read the ignore-high-speeds setting.
 */
package net.ralvira.cardashboard.objects;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;

import net.ralvira.cardashboard.activities.Settings;

public class Speed {
    private final static double CONVERT_METERS_PER_SECOND_TO_MILES_PER_HOUR = 2.23693629;
    private final static double CONVERT_METERS_PER_SECOND_TO_KILOMETERS_PER_HOUR = 3.6;
    private final static double CONVERT_METERS_PER_SECOND_TO_KNOTS = 1.94384449;
    /**
     * 67.056 m/s multiplied by 2.23693629 is 150 mph.
     */
    private final static double MAX_SPEED = 67.056; // in meters per second
    /**
     * 3 mph divided by 2.23693629 gives 1.34112 m/s.
     */
    public final static double MIN_SPEED_FOR_GPS_BEARING = 1.34112; // 3 mph, in meters per second
    private String speedUnit = "mph";
    private double maxSpeed;
    private Context _context;
    List <Double> speeds;
    /**
     * With the default of 1, the average is simply the latest accepted reading.
     */
    private int MAX_NUMBER_OF_SPEEDS = 1; // the number of speeds to take an average speed from

    public Speed(Context context){
        _context = context;
        speeds = new LinkedList<>();
    }

    public Speed(Context context, int maxNumberOfSpeeds){
        _context = context;
        speeds = new LinkedList<>();
        MAX_NUMBER_OF_SPEEDS = maxNumberOfSpeeds;
        maxSpeed = 0;
    }

	public void setSpeedUnit(String speedunit) {
	    speedUnit = speedunit;
    }

	/**
	 * The high-speed filter applies only to the window, so a rejected reading can still raise the
	 * maximum speed.
	 */
	public void addSpeed(double speed) {
        // reject unusually high speeds
        if(!Settings.getIgnoreHighSpeeds(_context) || speed <= MAX_SPEED)
        {
            speeds.add(speed);
            if (speeds.size() > MAX_NUMBER_OF_SPEEDS) {
                // Removing index 0 drops the oldest reading, so the window holds the newest
                // MAX_NUMBER_OF_SPEEDS values.
                speeds.remove(0);
            }
        }

        if (speed > maxSpeed)
        {
            maxSpeed = speed;
        }
    }

    public double getAverageSpeed()
	{
		double totalSpeed=0;
        int numberOfSpeeds = 0;
        double averageSpeed = 0;

        for (double speed : speeds)
        {
            totalSpeed += speed;
            ++numberOfSpeeds;
        }

        // An empty window gives an average of 0 rather than dividing by zero.
        if (numberOfSpeeds > 0)
        {
            averageSpeed = totalSpeed / numberOfSpeeds;
        }

		return averageSpeed;
	}

    private int getConvertedSpeed(double speed)
    {
        int convertedSpeed = 0;
        // Example: 20 m/s is 44.74 mph, which rounds to 45, or 72 km/h. An unrecognized unit gives
        // 0.
        if(speedUnit.equals("mph")){
            // miles per hour
            convertedSpeed = (int)Math.round(speed * CONVERT_METERS_PER_SECOND_TO_MILES_PER_HOUR);
        }else if(speedUnit.equals("km/h")){
            // kilometers per hour
            convertedSpeed = (int)Math.round(speed * CONVERT_METERS_PER_SECOND_TO_KILOMETERS_PER_HOUR);
        }else if(speedUnit.equals("knots")){
            // knots
            convertedSpeed = (int)Math.round(speed * CONVERT_METERS_PER_SECOND_TO_KNOTS);
        }
        return convertedSpeed;
    }

    public int getAverageSpeedConverted(){
        return getConvertedSpeed(getAverageSpeed());
    }

    public int getMaxSpeedConverted()
    {
        return getConvertedSpeed(maxSpeed);
    }

    /**
     * Only the maximum is reset; the averaging window keeps its readings.
     */
    public void clearMaxSpeed()
    {
        maxSpeed = 0;
    }
}
