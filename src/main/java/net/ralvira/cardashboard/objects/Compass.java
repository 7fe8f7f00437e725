/*
 * Keeps the latest heading in degrees and renders it as a padded whole number followed by a
 * localized compass-point name. addHeading stores a new heading only when it differs from the
 * stored one by more than one degree, and getDirection formats that stored value. getDegrees is a
 * separate conversion from a radian angle to degrees; its result is not stored here.
 */
package net.ralvira.cardashboard.objects;

import android.content.Context;

import net.ralvira.cardashboard.R;

public class Compass {

    public boolean useGPS = false;
    private float currentHeading = 0;
    private Context mContext;

    public Compass(Context context){
        mContext = context;
    }

    public void addHeading(float heading) {
        if (heading < currentHeading - 1 || heading > currentHeading + 1) {
            currentHeading = heading;
        }
    }

    public String getDirection(){
        String direction = "";

        int roundedHeading = Math.round(currentHeading);

        // Two spaces are added for each digit short of three, so a heading of 5 gets four spaces
        // and 45 gets two.
        int digitCount = Integer.toString(roundedHeading).length();

        // pad the heading to three digits
        for(int i=0; i < (3 - digitCount); i++){
            direction += "  ";
        }

        direction += roundedHeading + "° ";

        // Each 45-degree sector is centred on a compass point, for example 22.6 to 67.5 is
        // north-east. Values above 360 or below 0 fall to the last branch and also read as north.
        if(currentHeading >= 0 && currentHeading <= 22.5){
            direction += mContext.getString(R.string.north);
        }else if(currentHeading > 22.5 && currentHeading <= 67.5){
            direction += mContext.getString(R.string.north_east);
        }else if(currentHeading > 67.5 && currentHeading <= 112.5){
            direction += mContext.getString(R.string.east);
        }else if(currentHeading > 112.5 && currentHeading <= 157.5){
            direction += mContext.getString(R.string.south_east);
        }else if(currentHeading > 157.5 && currentHeading <= 202.5){
            direction += mContext.getString(R.string.south);
        }else if(currentHeading > 202.5 && currentHeading <= 247.5){
            direction += mContext.getString(R.string.south_west);
        }else if(currentHeading > 247.5 && currentHeading <= 292.5){
            direction += mContext.getString(R.string.west);
        }else if(currentHeading > 292.5 && currentHeading <= 337.5){
            direction += mContext.getString(R.string.north_west);
        }else if(currentHeading > 337.5 && currentHeading <= 360){
            direction += mContext.getString(R.string.north);
        }else{
            direction += mContext.getString(R.string.north);
        }

        return direction;
    }

    /**
     * Multiplying by 57.2957795 (180 divided by pi) gives degrees, negatives are shifted up by
     * 360, and the result is subtracted from 360. Example: -pi/2 becomes -90, then 270, then 90.
     * An input of 0 returns 360, not 0.
     */
    public float getDegrees(float radianHeading){
        radianHeading = radianHeading * 57.2957795f;
        if(radianHeading < 0){
            radianHeading += 360;
        }
        return 360 - radianHeading;
    }

}
