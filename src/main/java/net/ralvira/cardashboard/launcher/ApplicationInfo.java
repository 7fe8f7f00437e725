/*
 * Plain holder filled from picker results and the database, and read when a button is drawn or
 * started; its fields are public and unchecked.
 */
package net.ralvira.cardashboard.launcher;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * What a dashboard button starts: an application (itemType 0) or an app's shortcut (itemType 1),
 * with its title and icon.
 */
public class ApplicationInfo {
	public int itemType;
	public int id;
	public CharSequence title;
	/**
	 * null marks an empty slot: the button shows the customise prompt and a tap opens the picker.
	 */
	public Intent intent;
	public Drawable icon;
	/** Where a shortcut's icon resource lives, when it isn't a bitmap of its own. */
	public Intent.ShortcutIconResource iconResource;
	/** True when icon is a FastBitmapDrawable of the shortcut's own bitmap. */
	public boolean customIcon;
	/** True when the icon has already been scaled to the application icon size. */
	public boolean filtered;
}
