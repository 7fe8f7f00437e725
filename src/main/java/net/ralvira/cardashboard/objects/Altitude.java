/*
 * Holds the latest altitude in meters and turns it into display text in feet, meters or miles.
 * addAltitude updates the stored value only on changes larger than one meter. getAltitudeConverted
 * rounds that value through getConvertedAltitude, adds an up or down arrow by its sign and appends
 * a unit description taken from string resources via the stored Context.
 */
package net.ralvira.cardashboard.objects;

import android.content.Context;

import net.ralvira.cardashboard.R;

public class Altitude {
    private final static double CONVERT_METERS_TO_FEET = 3.2808399;
    private final static double CONVERT_METERS_TO_MILES = 0.000621371192;
    private String altitudeUnit = "ft";
    private Context mContext;
    private double currentAltitude = 0;

    public Altitude(Context context){
        mContext = context;
    }

    public void setAltitudeUnit(String altitudeunit) {
        altitudeUnit = altitudeunit;
    }

    /**
     * Readings within one meter of the stored altitude are dropped: after 100.0, a reading of
     * 100.8 leaves 100.0 in place, while 101.5 replaces it.
     */
    public void addAltitude(double altitude){
        // only accept changes of more than one meter
        if (altitude < currentAltitude - 1 || altitude > currentAltitude + 1) {
            currentAltitude = altitude;
        }
    }

    public double getAltitude() {
        return currentAltitude;
    }

    public String getAltitudeConverted(){
        int convertedAltitude = getConvertedAltitude(currentAltitude);

        String altitudeString = "";
        // The arrow comes from the sign of the rounded value and zero gets none; the number itself
        // is printed as an absolute value, so -12 shows as a down arrow and 12.
        if(convertedAltitude > 0){
            altitudeString += "\u2191 ";
        } else if(convertedAltitude < 0){
            altitudeString += "\u2193 ";
        }

        String altitudeUnitDescription = "";
        if(altitudeUnit.equals(mContext.getString(R.string.ft_value))){
            altitudeUnitDescription = mContext.getString(R.string.ft_description);
        }else if(altitudeUnit.equals(mContext.getString(R.string.m_value))) {
            altitudeUnitDescription = mContext.getString(R.string.m_description);
        }
        altitudeString += Integer.toString(Math.abs(convertedAltitude)) + " " + altitudeUnitDescription;
        return altitudeString;
    }

    private int getConvertedAltitude(double altitude){
        int convertedAltitude = 0;

        // Any unit other than ft, m or mi gives 0. Example: 100 m is 328.08 ft, which rounds to
        // 328; in miles it rounds to 0.
        if(altitudeUnit.equals("ft")){
            // feet
            convertedAltitude = (int)Math.round(altitude * CONVERT_METERS_TO_FEET);
        } else if(altitudeUnit.equals("m")){
            // meter
            convertedAltitude = (int)Math.round(altitude);
        } else if(altitudeUnit.equals("mi")){
            // miles
            convertedAltitude = (int)Math.round(altitude * CONVERT_METERS_TO_MILES);
        }
        return convertedAltitude;
    }
}
