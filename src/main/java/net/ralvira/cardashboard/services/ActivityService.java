/*
 * Static helpers that apply the app's settings to an activity's window: one lets it show over the
 * lock screen and dismisses the keyguard, the other toggles full-screen to hide the notification
 * bar.
 */
package net.ralvira.cardashboard.services;

import android.app.Activity;
import android.util.Log;
import android.view.WindowManager;

import net.ralvira.cardashboard.activities.Settings;

public class ActivityService {

	public static void DisableScreenLock(Activity activity)
	{
		if (Settings.getIgnoreLockScreen(activity.getApplicationContext()))
    	{
    		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    		Log.e("CarDashboard", "Don't show lock screen.");
    	} 
    	else 
    	{
    		Log.e("CarDashboard", "Show lock screen.");
    	}
		// Added in both branches, so keyguard dismissal does not depend on the ignore-lock-screen
		// setting.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	}
	
    public static void SetNotificationBar(Activity activity)
    {
    	if (Settings.getHideNotificationBar(activity.getApplicationContext()))
    	{
    		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	}
    	else 
    	{
    		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	}
    }
}
