/*
 * Reads and writes the app's SQLite tables for speed alerts and home-screen shortcuts. Alert and
 * shortcut operations open the database through GetDataBaseHelper, do their query or write, and
 * close it before returning; GetAlerts instead returns its open cursor and leaves the database
 * open. First-run setup happens on open: when the database is newly created, the non-metric
 * default alerts are seeded. Shortcuts are stored per slot id, with the intent as a URI string and
 * the icon either as a package and resource name pair or as PNG bytes, and GetShortcut rebuilds a
 * drawable from whichever was saved.
 */
package net.ralvira.cardashboard.services;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import net.ralvira.cardashboard.R;
import net.ralvira.cardashboard.data.DataBaseHelper;
import net.ralvira.cardashboard.launcher.ApplicationInfo;
import net.ralvira.cardashboard.launcher.FastBitmapDrawable;
import net.ralvira.cardashboard.launcher.Utilities;
import net.ralvira.cardashboard.objects.SpeedAlert;

public class DatabaseService {
	private static String TAG = "CarDashboard";
	
	/**
	 * Builds a helper, lets createDataBase report whether the database was just created, and only
	 * then opens it. Seeding runs before openDataBase, and each seeding write calls this method
	 * again, so those nested calls must see createDataBase return false or the seeding would
	 * recurse.
	 */
	private DataBaseHelper GetDataBaseHelper(Context context)
	{
		DataBaseHelper myDbHelper = new DataBaseHelper(context);
		boolean dataBaseCreated = myDbHelper.createDataBase();
		
		if (dataBaseCreated)
		{
			// Passes false, so a fresh database gets the non-metric set of defaults, replacing any
			// alert rows already present.
			CreateDefaultAlerts(context, false);
		}
		
		myDbHelper.openDataBase();
		
		return myDbHelper;
	}
	
	public void testDatabase(Context context) throws Exception
	{
		DataBaseHelper myDbHelper = new DataBaseHelper(context);
		// Uses getWritableDatabase directly instead of GetDataBaseHelper, so it skips
		// createDataBase and seeding; it only checks that a writable handle can be opened, then
		// closes it.
		SQLiteDatabase database = myDbHelper.getWritableDatabase();		
		if (database == null)
		{
			throw new Exception("Null DB");
		}
		database.close();
	}
	
	/********** Speed Alerts *******************************************/	
	public Cursor GetAlerts(Context context)
	{
		// The cursor is returned still open and the database is not closed here; the caller owns
		// the cursor and must close it. Rows come back in ascending speed-limit order.
		DataBaseHelper myDbHelper = GetDataBaseHelper(context);
		SQLiteDatabase database = myDbHelper.myDataBase;
		
		String sqlQuery = "SELECT * FROM Alert ORDER BY SpeedLimit ASC";
		Cursor alerts = database.rawQuery(sqlQuery, null);		
		
		return alerts;
	}
	
	public ArrayList<SpeedAlert> GetAlertsList(Context context)
	{
		DataBaseHelper myDbHelper = GetDataBaseHelper(context);
		SQLiteDatabase database = myDbHelper.myDataBase;
		
		String sqlQuery = "SELECT * FROM Alert ORDER BY SpeedLimit ASC";
		// Same ascending order as GetAlerts, so the list is sorted by limit; SpeedAlertService
		// scans every entry and does not depend on that order.
		Cursor alertsCursor = database.rawQuery(sqlQuery, null);
		ArrayList<SpeedAlert> alerts = new ArrayList<SpeedAlert>();
		while(alertsCursor.moveToNext())
		{
			int speedLimit = alertsCursor.getInt(alertsCursor.getColumnIndex("SpeedLimit"));
			int borderColor = alertsCursor.getInt(alertsCursor.getColumnIndex("BorderColor"));
			int speedColor = alertsCursor.getInt(alertsCursor.getColumnIndex("SpeedColor"));
			int alertDurationSeconds = alertsCursor.getInt(alertsCursor.getColumnIndex("AlertDurationSeconds"));
			boolean borderFlashing;
			// Flags are stored as integers and only 1 maps to true, so 0 or any other value reads
			// as false.
			int borderFlashingInt = alertsCursor.getInt(alertsCursor.getColumnIndex("BorderFlashing"));
			if (borderFlashingInt == 1)
			{
				borderFlashing = true;
			}
			else 
			{
				borderFlashing = false;
			}
			int flashingSpeedPerSecond = alertsCursor.getInt(alertsCursor.getColumnIndex("FlashingSpeedPerSecond"));
			int alertSoundEnabledInt = alertsCursor.getInt(alertsCursor.getColumnIndex("AlertSoundEnabled"));
			boolean alertSoundEnabled;
			if (alertSoundEnabledInt == 1)
			{
				alertSoundEnabled = true;
			}
			else 
			{
				alertSoundEnabled = false;
			}
			// The Description column is not read, so the returned SpeedAlert objects carry no
			// description.
			String alertSoundFileName = alertsCursor.getString(alertsCursor.getColumnIndex("AlertSoundFileName"));
			
			boolean alertSoundLooped = alertsCursor.getInt(alertsCursor.getColumnIndex("AlertSoundLooped")) == 1;
			
			SpeedAlert alert = new SpeedAlert();
			alert.setSpeedLimit(speedLimit);
			alert.setBorderColor(borderColor);
			alert.setSpeedColor(speedColor);
			alert.setAlertDurationSeconds(alertDurationSeconds);
			alert.setBorderFlashing(borderFlashing);
			alert.setFlashingSpeedPerSecond(flashingSpeedPerSecond);
			alert.setAlertSoundEnabled(alertSoundEnabled);
			alert.setAlertSoundFileName(alertSoundFileName);
			alert.setAlertSoundLooped(alertSoundLooped);
			alerts.add(alert);
		}
		
		// The list is fully built before the cursor is closed, so nothing refers to the cursor
		// afterwards.
		alertsCursor.close();
		database.close();
		return alerts;
	}
	
	public boolean IsSpeedLimitAlreadyUsedInASpeedAlert(Context context, int speedLimit)
	{
		// -1 is the sentinel meaning no row is excluded from the check.
		return IsSpeedLimitAlreadyUsedInASpeedAlert(context, speedLimit, -1);	
	}
	
	public boolean IsSpeedLimitAlreadyUsedInASpeedAlert(Context context, int speedLimit, int alertID)
	{
		DataBaseHelper myDbHelper = GetDataBaseHelper(context);
		SQLiteDatabase database = myDbHelper.myDataBase;
		
		String sqlQuery = null; 
		Cursor alertsCursor = null;
		// With a real id that row is skipped, so an alert being edited does not clash with its own
		// limit. Example: alert 5 at 45 re-saved at 45 returns false unless some other row also
		// has 45.
		if (alertID == -1) 
		{
			sqlQuery = "SELECT * FROM Alert where SpeedLimit = " + speedLimit;
			alertsCursor = database.rawQuery(sqlQuery, null);
		}
		else 
		{
			sqlQuery = "SELECT * FROM Alert where SpeedLimit = " + speedLimit + " and _ID != "+ alertID;
			alertsCursor = database.rawQuery(sqlQuery, null);
		}
		boolean isSpeedLimitAlreadyUsed = false;
		// Any number of matching rows above zero counts as used.
		if (alertsCursor.getCount() > 0)
		{
			isSpeedLimitAlreadyUsed = true;
		}
		
		alertsCursor.close();
		database.close();
		
		return isSpeedLimitAlreadyUsed;
	}
	
	public void CreateDefaultAlerts(Context context, boolean metric)
	{
		// Wipes every alert first, so this resets the table to defaults rather than adding to it;
		// each CreateAlert below opens and closes the database on its own.
		DeleteAllAlerts(context);
		// Each band is a clear, warning, alert trio; an entry applies once speed exceeds its limit
		// (see SpeedAlertService), so at 40 the 39 entry shows a flashing red border and red
		// speed, and at 43 the 42 entry returns to black and white. This branch builds 12 rows.
		if (metric == false)
		{
			// The 0 entry covers every positive speed not reached by a higher entry, e.g. 20,
			// keeping the black border and white speed.
			CreateAlert(context, 0, context.getString(R.string.clear_alert)
					, Color.BLACK, Color.WHITE, 0, false, 1, false, "", false);
		
			CreateAlert(context, 35, context.getString(R.string.city_limit_warning)
					, Color.BLACK, Color.YELLOW, 0, false, 1, false, "", false);
		    CreateAlert(context, 39, context.getString(R.string.city_limit_alert)
		    		, Color.RED, Color.RED, 0, true, 1, false, "", false);
		    
		    CreateAlert(context, 42, context.getString(R.string.clear_alert)
					, Color.BLACK, Color.WHITE, 0, false, 1, false, "", false);
		    CreateAlert(context, 45, context.getString(R.string.city_limit_warning)
		    		, Color.BLACK, Color.YELLOW, 0, false, 1, false, "", false);
		    CreateAlert(context, 49, context.getString(R.string.city_limit_alert)
		    		, Color.RED, Color.RED, 0, true, 1, false, "", false);
		    
		    CreateAlert(context, 52, context.getString(R.string.clear_alert)
					, Color.BLACK, Color.WHITE, 0, false, 1, false, "", false);
		    CreateAlert(context, 55, context.getString(R.string.highway_limit_warning)
		    		, Color.BLACK, Color.YELLOW, 0, false, 1, false, "", false);
		    CreateAlert(context, 59, context.getString(R.string.highway_limit_alert)
		    		, Color.RED, Color.RED, 0, true, 1, false, "", false);
		    
		    CreateAlert(context, 62, context.getString(R.string.clear_alert)
					, Color.BLACK, Color.WHITE, 0, false, 1, false, "", false);
		    CreateAlert(context, 65, context.getString(R.string.freeway_limit_warning)
		    		, Color.BLACK, Color.YELLOW, 0, false, 1, false, "", false);
		    CreateAlert(context, 69, context.getString(R.string.freeway_limit_alert)				
		    		, Color.RED, Color.RED, 0, true, 1, false, "", false);
		}
		else
		{
			// The metric branch builds 27 rows: after the 0 entry, bands every 10 starting at 50,
			// with warning at n, alert at n+4 and clear at n+7; the last band at 130 has no clear
			// entry.
			CreateAlert(context, 0, context.getString(R.string.clear_alert)
					, Color.BLACK, Color.WHITE, 0, false, 1, false, "", false);
			
			CreateAlert(context, 50, context.getString(R.string.city_limit_warning)
					, Color.BLACK, Color.YELLOW, 0, false, 1, false, "", false);
		    CreateAlert(context, 54, context.getString(R.string.city_limit_alert)
		    		, Color.RED, Color.RED, 0, true, 1, false, "", false);
		    CreateAlert(context, 57, context.getString(R.string.clear_alert)
					, Color.BLACK, Color.WHITE, 0, false, 1, false, "", false);
		    
		    CreateAlert(context, 60, context.getString(R.string.city_limit_warning)
		    		, Color.BLACK, Color.YELLOW, 0, false, 1, false, "", false);
		    CreateAlert(context, 64, context.getString(R.string.city_limit_alert)
		    		, Color.RED, Color.RED, 0, true, 1, false, "", false);
		    CreateAlert(context, 67, context.getString(R.string.clear_alert)
					, Color.BLACK, Color.WHITE, 0, false, 1, false, "", false);
		    
		    CreateAlert(context, 70, context.getString(R.string.city_limit_warning)
		    		, Color.BLACK, Color.YELLOW, 0, false, 1, false, "", false);
		    CreateAlert(context, 74, context.getString(R.string.city_limit_alert)
		    		, Color.RED, Color.RED, 0, true, 1, false, "", false);
		    CreateAlert(context, 77, context.getString(R.string.clear_alert)
					, Color.BLACK, Color.WHITE, 0, false, 1, false, "", false);
		    
		    CreateAlert(context, 80, context.getString(R.string.city_limit_warning)
		    		, Color.BLACK, Color.YELLOW, 0, false, 1, false, "", false);
		    CreateAlert(context, 84, context.getString(R.string.city_limit_alert)
		    		, Color.RED, Color.RED, 0, true, 1, false, "", false);
		    CreateAlert(context, 87, context.getString(R.string.clear_alert)
					, Color.BLACK, Color.WHITE, 0, false, 1, false, "", false);
		    
		    CreateAlert(context, 90, context.getString(R.string.highway_limit_warning)
		    		, Color.BLACK, Color.YELLOW, 0, false, 1, false, "", false);
		    CreateAlert(context, 94, context.getString(R.string.highway_limit_alert)
		    		, Color.RED, Color.RED, 0, true, 1, false, "", false);
		    CreateAlert(context, 97, context.getString(R.string.clear_alert)
					, Color.BLACK, Color.WHITE, 0, false, 1, false, "", false);
		    
		    CreateAlert(context, 100, context.getString(R.string.highway_limit_warning)
		    		, Color.BLACK, Color.YELLOW, 0, false, 1, false, "", false);
		    CreateAlert(context, 104, context.getString(R.string.highway_limit_alert)
		    		, Color.RED, Color.RED, 0, true, 1, false, "", false);
		    CreateAlert(context, 107, context.getString(R.string.clear_alert)
					, Color.BLACK, Color.WHITE, 0, false, 1, false, "", false);
		    
		    CreateAlert(context, 110, context.getString(R.string.highway_limit_warning)
		    		, Color.BLACK, Color.YELLOW, 0, false, 1, false, "", false);
		    CreateAlert(context, 114, context.getString(R.string.highway_limit_alert)
		    		, Color.RED, Color.RED, 0, true, 1, false, "", false);
		    CreateAlert(context, 117, context.getString(R.string.clear_alert)
					, Color.BLACK, Color.WHITE, 0, false, 1, false, "", false);
		    
		    CreateAlert(context, 120, context.getString(R.string.freeway_limit_warning)
		    		, Color.BLACK, Color.YELLOW, 0, false, 1, false, "", false);
		    CreateAlert(context, 124, context.getString(R.string.freeway_limit_alert)
		    		, Color.RED, Color.RED, 0, true, 1, false, "", false);
		    CreateAlert(context, 127, context.getString(R.string.clear_alert)
					, Color.BLACK, Color.WHITE, 0, false, 1, false, "", false);
		    
		    CreateAlert(context, 130, context.getString(R.string.freeway_limit_warning)
		    		, Color.BLACK, Color.YELLOW, 0, false, 1, false, "", false);
		    CreateAlert(context, 134, context.getString(R.string.freeway_limit_alert)
		    		, Color.RED, Color.RED, 0, true, 1, false, "", false);
		}		
	}
	
	public void DeleteAllAlerts(Context context)
	{
		DataBaseHelper myDbHelper = GetDataBaseHelper(context);
		SQLiteDatabase database = myDbHelper.myDataBase;
	
		String sqlQuery = "DELETE FROM Alert";
		
		database.execSQL(sqlQuery);
		
		database.close();
	}
	
	public void CreateAlert(Context context, int speedLimit, String desc
			, int borderColor, int speedColor, int alertDurationSeconds, boolean borderFlashing
			, int flashingSpeedPerSecond, boolean alertSoundEnabled, String alertSoundFileName, boolean alertSoundLooped)
	{
		DataBaseHelper myDbHelper = GetDataBaseHelper(context);
		SQLiteDatabase database = myDbHelper.myDataBase;
		
		// Column names must match the Alert table; booleans are put as Boolean values, which
		// GetAlertsList reads back by comparing the stored integer with 1.
		ContentValues initialValues = new ContentValues();
		initialValues.put("SpeedLimit", speedLimit);
		initialValues.put("Description", desc);
		initialValues.put("BorderColor", borderColor);
		initialValues.put("SpeedColor", speedColor);
		initialValues.put("AlertDurationSeconds", alertDurationSeconds);
		initialValues.put("BorderFlashing", borderFlashing);
		initialValues.put("FlashingSpeedPerSecond", flashingSpeedPerSecond);
		initialValues.put("AlertSoundEnabled", alertSoundEnabled);
		initialValues.put("AlertSoundFileName", alertSoundFileName);
		initialValues.put("AlertSoundLooped", alertSoundLooped);
		
		database.insert("Alert", null, initialValues); 
		
		database.close();
	}
	
	public void UpdateAlert(Context context, int id, int speedLimit, String desc
			, int borderColor, int speedColor, int alertDurationSeconds, boolean borderFlashing
			, int flashingSpeedPerSecond, boolean alertSoundEnabled, String alertSoundFileName, boolean alertSoundLooped)
	{
		DataBaseHelper myDbHelper = GetDataBaseHelper(context);
		SQLiteDatabase database = myDbHelper.myDataBase;
		
		ContentValues args = new ContentValues();
		args.put("SpeedLimit", speedLimit);
		args.put("Description", desc);
		args.put("BorderColor", borderColor);
		args.put("SpeedColor", speedColor);
		args.put("AlertDurationSeconds", alertDurationSeconds);
		args.put("BorderFlashing", borderFlashing);
		args.put("FlashingSpeedPerSecond", flashingSpeedPerSecond);
		args.put("AlertSoundEnabled", alertSoundEnabled);
		args.put("AlertSoundFileName", alertSoundFileName);
		args.put("AlertSoundLooped", alertSoundLooped);
		
		// The id is concatenated into the where clause; if no row has that id, nothing changes and
		// no error is raised. Every column, Description included, is overwritten.
		String where = "_ID = " + id;
		
		database.update("Alert", args, where, null); 
		
		database.close();
	}
	
	public void DeleteAlert(Context context, String id)
	{
		DataBaseHelper myDbHelper = GetDataBaseHelper(context);
		SQLiteDatabase database = myDbHelper.myDataBase;
	
		String sqlQuery = "DELETE FROM Alert WHERE _ID = ?";
		
		database.execSQL(sqlQuery, new Object[] { id });
		
		database.close();
	}

	/********** Shortcuts **********************************************/	
	public ApplicationInfo GetShortcut(Context context, int id)
	{
		DataBaseHelper myDbHelper = GetDataBaseHelper(context);
		SQLiteDatabase database = myDbHelper.myDataBase;
		
		String sqlQuery = "SELECT * FROM Shortcut WHERE _id = " + id;
		Cursor shortcutCursor = database.rawQuery(sqlQuery, null);
		// Starts from an empty ApplicationInfo, so a slot with no row returns an object with no
		// intent or icon rather than null. If several rows matched, the last one processed wins.
		ApplicationInfo shortcut = new ApplicationInfo();
		
		while(shortcutCursor.moveToNext())
		{
			int itemType = shortcutCursor.getInt(shortcutCursor.getColumnIndex("ItemType"));
			String title = shortcutCursor.getString(shortcutCursor.getColumnIndex("Title"));
			String intent = shortcutCursor.getString(shortcutCursor.getColumnIndex("Intent"));
			byte[] iconBytes = shortcutCursor.getBlob(shortcutCursor.getColumnIndex("Icon"));
			int iconType = shortcutCursor.getInt(shortcutCursor.getColumnIndex("IconType"));
			String iconPackage = shortcutCursor.getString(shortcutCursor.getColumnIndex("IconPackage"));
			String iconResource = shortcutCursor.getString(shortcutCursor.getColumnIndex("IconResource"));			
			
			shortcut = new ApplicationInfo();
			shortcut.itemType = itemType;
			shortcut.id = id;
			shortcut.title = title;
			try {
				// The stored string is the toUri(0) form written by SetShortcut; if it cannot be
				// parsed the row is skipped, but the returned object keeps the item type, id and
				// title already set, with no intent.
				shortcut.intent = Intent.parseUri(intent, 0);
			} catch (Exception e1) {
				continue;
			}
			
			// item type 0: application
			if(shortcut.itemType == 0)
			{
		        // Item type 0 ignores the stored icon columns and reloads the icon from the
		        // activity the intent resolves to.
		        final PackageManager packageManager = context.getPackageManager();
		        final ResolveInfo resolveInfo = packageManager.resolveActivity(shortcut.intent, 0);
		        // When nothing resolves, the partly filled object is replaced by a blank one
		        // carrying only the default icon, so title, id and intent are dropped.
		        if (resolveInfo == null) {
		        	shortcut = new ApplicationInfo();
		        	shortcut.icon = packageManager.getDefaultActivityIcon();
		        	continue;
		        }
		        final ActivityInfo info = resolveInfo.activityInfo;
		        try
		        {
		        	// Utilities scales the activity icon to a thumbnail; if that runs out of
		        	// memory the default activity icon is used instead.
		        	shortcut.icon = Utilities.createIconThumbnail(info.loadIcon(packageManager), context);
		        }
		        catch (OutOfMemoryError e)
		        {
		        	shortcut.icon = packageManager.getDefaultActivityIcon();
		        }
			}
			else
			{
		        Resources resources = null;
		        final PackageManager packageManager = context.getPackageManager();				
				
		        // icon type 0: resource, 1: bitmap
		        if (iconType == 0)
		        {
		            // Type 0 icons are looked up by name in the owning package's resources;
		            // getIdentifier gets no type or package, so the stored name must be fully
		            // qualified. Any exception, such as a missing package, falls back to the
		            // default icon.
		            String packageName = iconPackage;
		            String resourceName = iconResource;
		            try 
		            {
		                resources = packageManager.getResourcesForApplication(packageName);
		                final int resourceId = resources.getIdentifier(resourceName, null, null);
		                shortcut.icon = Utilities.createIconThumbnail(resources.getDrawable(resourceId), context);
		            } 
		            catch (Exception e) 
		            {
		            	shortcut.icon = packageManager.getDefaultActivityIcon();
		            }
		            
                    // The resource pair is kept even when the lookup failed, so a later
                    // SetShortcut writes the same names back.
                    shortcut.iconResource = new Intent.ShortcutIconResource();
                    shortcut.iconResource.packageName = packageName;
                    shortcut.iconResource.resourceName = resourceName;
                    shortcut.customIcon = false;
		        }
		        else if (iconType == 1)
		        {
		        	try
		        	{
            	        // Decodes the PNG bytes saved by SetShortcut; a null blob makes
            	        // iconBytes.length throw inside the try, which lands on the default icon.
            	        Bitmap bitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
                        shortcut.icon = new FastBitmapDrawable(Utilities.createBitmapThumbnail(bitmap, context));
		        	}
		        	catch (Exception e)
		        	{
		        		shortcut.icon = context.getPackageManager().getDefaultActivityIcon();
		        	}
                   
                    // Marking the icon custom makes SetShortcut save it back as bitmap bytes
                    // rather than as a resource pair.
                    shortcut.filtered = true;
                    shortcut.customIcon = true;
		        }
		        else
		        {
            	    shortcut.icon = context.getPackageManager().getDefaultActivityIcon();
            	    shortcut.customIcon = false;
		        }
			}
		}
		
		shortcutCursor.close();
		database.close();
		
		return shortcut;
	}
	
	public void DeleteShortcut(Context context, int id)
	{
		DataBaseHelper myDbHelper = GetDataBaseHelper(context);
		SQLiteDatabase database = myDbHelper.myDataBase;
	
		String sqlQuery = "DELETE FROM Shortcut WHERE _id = "+ id;
		
		database.execSQL(sqlQuery);
		
		database.close();
	}
	
	public void SetShortcut(Context context, int id, ApplicationInfo appInfo)
	{
		int itemType = appInfo.itemType;
		String title = null;
		if (appInfo.title != null)
		{
			title = appInfo.title.toString();
		}
		String intent = null;
		if (appInfo.intent != null)
		{
			// toUri(0) produces the string that GetShortcut later parses back with parseUri(...,
			// 0).
			intent = appInfo.intent.toUri(0);
		}
		byte[] icon = null;
		// icon type 0: resource, 1: bitmap
		int iconType = 0;
		String iconPackage = null;
		String iconResource = null;
		
		// Custom icons require appInfo.icon to be a FastBitmapDrawable; any other drawable makes
		// this cast throw ClassCastException.
		if(appInfo.customIcon)
		{
			iconType = 1;
			FastBitmapDrawable d = (FastBitmapDrawable)appInfo.icon;
			Bitmap bitmap = d.getBitmap();
		    // If the bitmap is null, icon stays null while iconType is 1, and GetShortcut then
		    // falls back to the default icon.
		    if (bitmap != null) {
		        // The initial buffer fits uncompressed 4-byte pixels, e.g. 48 by 48 gives 9216
		        // bytes, and the stream grows if needed; PNG is lossless, so the quality of 100
		        // has no effect.
		        int size = bitmap.getWidth() * bitmap.getHeight() * 4;
		        ByteArrayOutputStream out = new ByteArrayOutputStream(size);
		        try {
		            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		            out.flush();
		            out.close();
		            
			        icon = out.toByteArray();
		        } catch (IOException e) {
		            Log.w("Favorite", "Could not write icon");
		        }
		    }
		}
		else
		{
		    // For non-custom icons only the package and resource names are saved and the icon blob
		    // stays null.
		    if (appInfo.iconResource != null) 
		    {
		        iconPackage = appInfo.iconResource.packageName;
		        iconResource = appInfo.iconResource.resourceName;
		    }
		}
		
		DataBaseHelper myDbHelper = GetDataBaseHelper(context);
		SQLiteDatabase database = myDbHelper.myDataBase;
		
		String sqlQuery = "SELECT * FROM Shortcut WHERE _id = " + id;
		Cursor shortcutCursor = database.rawQuery(sqlQuery, null);
		
		// An existing row for the slot is updated in place, otherwise a new row is inserted with
		// the slot number as its explicit _id. Every column is rewritten, so switching from a
		// custom to a resource icon clears the stored bytes. SQLite column names are
		// case-insensitive, so "_ID" matches "_id".
		if (shortcutCursor.getCount() > 0)
		{
			ContentValues args = new ContentValues();
			args.put("ItemType", itemType);
			args.put("Title", title);
			args.put("Intent", intent);
			args.put("Icon", icon);
			args.put("IconType", iconType);
			args.put("IconPackage", iconPackage);
			args.put("IconResource", iconResource);
			
			String where = "_ID = " + id;
			
			database.update("Shortcut", args, where, null); 
		}		
		else
		{
			ContentValues initialValues = new ContentValues();
			initialValues.put("ItemType", itemType);
			initialValues.put("_id", id);
			initialValues.put("Title", title);
			initialValues.put("Intent", intent);
			initialValues.put("Icon", icon);
			initialValues.put("IconType", iconType);
			initialValues.put("IconPackage", iconPackage);
			initialValues.put("IconResource", iconResource);
			
			database.insert("Shortcut", null, initialValues); 			
		}
		
		shortcutCursor.close();
		database.close();
	}
}
