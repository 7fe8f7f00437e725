/*
 * Wraps an Intent so its source bounds can be set; loading the class looks up
 * Intent.setSourceBounds(Rect) reflectively and throws RuntimeException if it is absent, so
 * calling checkAvailable() first probes for it.
 */
package net.ralvira.cardashboard.reflection;

import android.content.Intent;
import android.graphics.Rect;

public class WrapIntent {
	private Intent mIntent;

    public WrapIntent(Intent intent) {
    	mIntent = intent;
    }
	
    public void setSourceBounds(Rect r) {
    	mIntent.setSourceBounds(r);
    }
	
	static {
        try {
			Intent.class.getMethod("setSourceBounds", Rect.class);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// Calling this forces the static check above to run
	public static void checkAvailable() {}
}
