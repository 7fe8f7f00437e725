/*
 * Wraps an already icon-sized bitmap so it can be set on an ImageView; because draw ignores the
 * size of the bounds, scaling must happen beforehand, as Utilities does.
 */
package net.ralvira.cardashboard.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Draws one bitmap at its own size, with no filtering.
 */
public class FastBitmapDrawable extends Drawable {
	private Bitmap mBitmap;

	public FastBitmapDrawable(Bitmap b) {
		mBitmap = b;
	}

	@Override
	public void draw(Canvas canvas) {
		// Only the top-left of the bounds is used, and a null paint means no alpha, filter or
		// scaling, so setAlpha and setColorFilter have nothing to change.
		canvas.drawBitmap(mBitmap, getBounds().left, getBounds().top, null);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getIntrinsicWidth() {
		return mBitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return mBitmap.getHeight();
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}
}
