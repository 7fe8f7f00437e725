/*
 * Produces squares of the platform's app_icon_size, either by drawing a drawable into a new bitmap
 * or by scaling a bitmap.
 */
package net.ralvira.cardashboard.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Scales icons to the system's application icon size.
 */
public class Utilities {

	private static int getIconSize(Context context) {
		// getDimension returns pixels, truncated by the cast: 48dp at density 1.5 gives 72.
		return (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
	}

	public static Drawable createIconThumbnail(Drawable icon, Context context) {
		int size = getIconSize(context);
		Bitmap thumbnail = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		// setBounds changes the drawable passed in, which keeps those bounds afterwards.
		icon.setBounds(0, 0, size, size);
		icon.draw(new Canvas(thumbnail));
		return new FastBitmapDrawable(thumbnail);
	}

	public static Bitmap createBitmapThumbnail(Bitmap bitmap, Context context) {
		int size = getIconSize(context);
		// Aspect ratio is not kept, so a 100 by 50 bitmap becomes a square.
		return Bitmap.createScaledBitmap(bitmap, size, size, true);
	}
}
