/*
 * Keeps an in-memory copy of the alerts, loaded by getSpeedAlerts, and picks the one that applies
 * to a speed; until getSpeedAlerts runs, every lookup returns the black and white default.
 */
package net.ralvira.cardashboard.services;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import net.ralvira.cardashboard.objects.SpeedAlert;

public class SpeedAlertService {
	List<SpeedAlert> alerts = new ArrayList<SpeedAlert>();
	
	public void getSpeedAlerts(Context context){
		DatabaseService databaseService = new DatabaseService();
		alerts = databaseService.GetAlertsList(context);
	}
	
	public SpeedAlert getSpeedAlertForSpeed(int convertedSpeedUnit){
		SpeedAlert currentAlert = new SpeedAlert();
		currentAlert.setSpeedLimit(-1);
		currentAlert.setBorderColor(Color.BLACK);
		currentAlert.setSpeedColor(Color.WHITE);
		currentAlert.setAlertDurationSeconds(0);
		currentAlert.setBorderFlashing(false);
		currentAlert.setFlashingSpeedPerSecond(0);
		currentAlert.setAlertSoundEnabled(false);
		currentAlert.setAlertSoundFileName("");
		currentAlert.setAlertSoundLooped(false);
		
		for (SpeedAlert alert : alerts) {
			// Picks the highest limit strictly below the speed: with limits 0, 35, 39, speed 37
			// gets 35; speed 0 matches none and gets the limit -1 default.
			if(convertedSpeedUnit > alert.getSpeedLimit()){
				if(currentAlert == null || alert.getSpeedLimit() > currentAlert.getSpeedLimit()){
					currentAlert = alert;
				}
			}
		}
		return currentAlert;
	}
}
