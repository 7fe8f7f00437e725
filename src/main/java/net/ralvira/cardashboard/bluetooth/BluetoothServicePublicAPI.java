/*
 * Turns the device's default Bluetooth adapter on or off and reports whether it is on; when the
 * device has no adapter, each method logs a warning and returns false.
 */
package net.ralvira.cardashboard.bluetooth;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.util.Log;

public class BluetoothServicePublicAPI extends BluetoothService {
	
	private static String TAG = "CarDashboard";
	
	/**
	 * Stays null on a device without Bluetooth, which is the case every method checks first.
	 */
	BluetoothAdapter btAdapter = null;
	
	public BluetoothServicePublicAPI() {
		btAdapter = BluetoothAdapter.getDefaultAdapter();
	}
	
	public void setApplication(Application application) {
	   //Not implemented
    }
	
	public boolean startBluetooth() {
		boolean result = false;
		
		if (btAdapter != null) {
			btAdapter.enable();
			
			int checkcounter = 0;
			// enable() only starts the switch-on, so the state is polled once per second; with the
			// counter running from 0 to 60 that is at most 61 checks, blocking the caller for
			// roughly a minute before giving up with false.
			while (result == false && checkcounter <= 60) {
				result = btAdapter.isEnabled();
				
				if (result == true) {
					//Bluetooth is enabled, jump out of this loop
					break;
				}
				
				//Bluetooth isn't enabled yet, wait and try again
				checkcounter = checkcounter + 1;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// The caller cancelled: keep its interrupt and stop polling.
					Thread.currentThread().interrupt();
					break;
				}
				
			}
			
			return result;
						
		} else {
			Log.w(TAG, "This device does not have Bluetooth, unable to start Bluetooth.");
		}
		
		return false;
		
		
	}
	
	public boolean stopBluetooth() {
		if (btAdapter == null) {
			Log.w(TAG, "This device does not have Bluetooth, unable to stop Bluetooth.");
		} else {
			return btAdapter.disable();
		}
		
		return false;
		
	}
	
	public boolean isBluetoothEnabled() { 
		if (btAdapter == null) {
			Log.w(TAG, "This device does not have Bluetooth, unable to check if Bluetooth is enabled.");
		} else {
			return btAdapter.isEnabled();
		}
		
		return false;
		
	}
	
}
