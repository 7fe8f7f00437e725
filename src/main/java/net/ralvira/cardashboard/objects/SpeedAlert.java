/*
 * Tracks the state of one speed alert: how long it has run, whether a flashing border is currently
 * lit, and an alert sound played once or looped through MediaPlayer. Its settings arrive through
 * setters. isAlertActive and isBorderFlashOn record their start times on their first call after
 * construction or reset, so elapsed time counts from that first call. reset rearms both timers and
 * lets the sound play again. speedLimit, borderColor and speedColor are only stored and returned
 * here.
 */
package net.ralvira.cardashboard.objects;

import android.media.MediaPlayer;
import android.util.Log;

public class SpeedAlert {

    /**
     * Zero means the alert never times out.
     */
    private int alertDurationSeconds;
    private long startAlertTime = 0;
    private long lastBorderFlash = 0;
    private boolean borderFlashing;
    private int borderColor;
    private int speedColor;
    private boolean alertSoundEnabled;
    private boolean alertSoundLooped;
    private boolean alertSoundPlayedOnce;
    private String alertSoundFileName;
    private boolean borderFlashOn = false;
    /**
     * Number of border on/off switches per second; zero stops the toggling.
     */
    private int flashingSpeedPerSecond;
    private int speedLimit;

    private static String TAG = "CarDashboard";
    MediaPlayer mp;

    public SpeedAlert()
    {
        alertSoundPlayedOnce = false;
    }

    public boolean isAlertActive()
    {
        if (startAlertTime == 0)
        {
            startAlertTime = System.currentTimeMillis();
        }

        // Example: with a duration of 5, this returns true until more than 5000 ms have passed
        // since the first call.
        return (alertDurationSeconds == 0 || !((System.currentTimeMillis() - startAlertTime) > (alertDurationSeconds * 1000.0)));
    }

    public void reset()
    {
        startAlertTime = 0;
        lastBorderFlash = 0;
        borderFlashOn = false;
        alertSoundPlayedOnce = false;
    }

    /**
     * A border that is not set to flash is reported as always on. A flashing border starts off and
     * toggles once each interval. With 2 flashes per second, it toggles when more than 500 ms have
     * passed since the last switch.
     */
    public boolean isBorderFlashOn()
    {
        if (borderFlashing)
        {
            if (lastBorderFlash == 0)
            {
                lastBorderFlash = System.currentTimeMillis();
            }

            // Dividing by a zero rate gives infinity as a double rather than throwing, and the
            // zero check on the next line keeps the border from toggling.
            double switchTimeSeconds = 1 / (double)flashingSpeedPerSecond;
            if (flashingSpeedPerSecond != 0 && (System.currentTimeMillis() - lastBorderFlash) > (switchTimeSeconds * 1000))
            {
                borderFlashOn = !borderFlashOn;
                lastBorderFlash = System.currentTimeMillis();
            }

            return borderFlashOn;
        }
        else
        {
            return true;
        }
    }

    public void stopAlertSound()
    {
        if (mp != null && mp.isPlaying())
        {
            mp.stop();
            // reset puts the player back to idle, so the next playAlertSound call releases it and
            // builds a fresh one.
            mp.reset();
        }
    }

    public void playAlertSound()
    {
        // Plays only when a file name is set, sound is enabled and a one-shot sound has not yet
        // played since the last reset.
        if (alertSoundFileName != null && !alertSoundFileName.equals("") && alertSoundEnabled && !alertSoundPlayedOnce) {
            try {
                // A player that is still playing, including a looping one, is left alone, so
                // repeated calls do not restart the sound.
                if ((mp == null || !mp.isPlaying()) && !alertSoundPlayedOnce) {
                    // The player before this one is done, so it is released first.
                    if (mp != null) {
                        mp.release();
                    }
                    mp = new MediaPlayer();
                    mp.setDataSource(alertSoundFileName);
                    mp.prepare();
                    mp.start();
                    mp.setLooping(alertSoundLooped);
                    // Only a one-shot sound sets the played flag; a looped sound can start again
                    // after it is stopped.
                    if (!alertSoundLooped)
                    {
                        alertSoundPlayedOnce = true;
                    }
                }
            } catch (Exception e) {
                // If setDataSource or prepare throws, the error is only logged and the played flag
                // stays false, so the next call tries again.
                Log.e(TAG, "exception", e);
            }
        }
    }

    public boolean isAlertSoundEnabled() {
        return alertSoundEnabled;
    }

    public void setAlertSoundEnabled(boolean alertSoundEnabled) {
        this.alertSoundEnabled = alertSoundEnabled;
    }

    public boolean isAlertSoundLooped() {
        return alertSoundLooped;
    }

    public void setAlertSoundLooped(boolean alertSoundLooped) {
        this.alertSoundLooped = alertSoundLooped;
    }

    public String getAlertSoundFileName() {
        return alertSoundFileName;
    }

    public void setAlertSoundFileName(String alertSoundFileName) {
        this.alertSoundFileName = alertSoundFileName;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getSpeedColor() {
        return speedColor;
    }

    public void setSpeedColor(int speedColor) {
        this.speedColor = speedColor;
    }

    public boolean isBorderFlashing() {
        return borderFlashing;
    }

    public void setBorderFlashing(boolean borderFlashing) {
        this.borderFlashing = borderFlashing;
    }

    public int getAlertDurationSeconds() {
        return alertDurationSeconds;
    }

    public void setAlertDurationSeconds(int alertDurationSeconds) {
        this.alertDurationSeconds = alertDurationSeconds;
    }

    public int getFlashingSpeedPerSecond() {
        return flashingSpeedPerSecond;
    }

    public void setFlashingSpeedPerSecond(int flashingSpeedPerSecond) {
        this.flashingSpeedPerSecond = flashingSpeedPerSecond;
    }

    public int getSpeedLimit() {
        return speedLimit;
    }

    public void setSpeedLimit(int speedLimit) {
        this.speedLimit = speedLimit;
    }

}
