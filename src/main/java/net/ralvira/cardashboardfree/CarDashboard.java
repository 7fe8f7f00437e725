package net.ralvira.cardashboardfree;

import android.app.Activity;
import android.os.Bundle;

/**
 * This only calls the superclass onCreate and sets no layout.
 */
public class CarDashboard extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
