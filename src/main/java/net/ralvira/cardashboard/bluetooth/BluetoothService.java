/*
 * Gives the app one shared Bluetooth on/off object, created on the first getInstance call and
 * reused afterwards.
 */
package net.ralvira.cardashboard.bluetooth;

import android.app.Application;

/**
 * Turns Bluetooth on and off. getInstance hands out the one implementation the app uses.
 */
public abstract class BluetoothService {

	private static BluetoothService sInstance;

	/**
	 * synchronized so two threads calling first at once cannot create two instances.
	 */
	public static synchronized BluetoothService getInstance() {
		if (sInstance == null) {
			sInstance = new BluetoothServicePublicAPI();
		}
		return sInstance;
	}

	public abstract void setApplication(Application application);

	public abstract boolean startBluetooth();

	public abstract boolean stopBluetooth();

	public abstract boolean isBluetoothEnabled();
}
