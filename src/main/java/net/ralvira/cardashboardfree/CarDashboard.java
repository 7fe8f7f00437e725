/*
 * Free edition's entry activity, inheriting the shared CarDashboard activity's behavior unchanged.
 */
package net.ralvira.cardashboardfree;

import android.os.Bundle;

public class CarDashboard extends net.ralvira.cardashboard.activities.CarDashboard {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
