/*
 * Wraps the system UiModeManager to enter and leave car mode and to test whether the current mode
 * type is car. Loading the class requires android.app.UiModeManager to exist or it throws
 * RuntimeException, so checkAvailable() works as a probe before an instance is built.
 */
package net.ralvira.cardashboard.reflection;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

public class WrapUiModeManager {
	private UiModeManager mUiModeManager;
	public static String ACTION_EXIT_CAR_MODE = UiModeManager.ACTION_EXIT_CAR_MODE;

    public WrapUiModeManager(Context context) {
    	mUiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
    }
	
    public void disableCarMode() {
    	mUiModeManager.disableCarMode(UiModeManager.DISABLE_CAR_MODE_GO_HOME);
    }
    
    public void enableCarMode() {
    	mUiModeManager.enableCarMode(UiModeManager.ENABLE_CAR_MODE_GO_CAR_HOME);
    }
    
    public boolean isInCarMode()
    {
    	return (mUiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR);
    }
	
	static {
        try {
			Class.forName("android.app.UiModeManager");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// Calling this forces the static check above to run
	public static void checkAvailable() {}
}
