/*
 * Brings the database into being and opens it in two steps that must run in order: createDataBase
 * makes the file and tables if they are missing, then openDataBase opens that file read-write into
 * myDataBase, the handle other code works with.
 */
package net.ralvira.cardashboard.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.ralvira.cardashboard.R;

/**
 * Opens the app's database, named by R.string.database, and creates its Alert and Shortcut tables
 * the first time.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	public SQLiteDatabase myDataBase;
	private Context myContext;

	public DataBaseHelper(Context context) {
		super(context, context.getString(R.string.database), null, 1);
		myContext = context;
	}

	/**
	 * Returns true only when the database did not exist and has now been created with its tables.
	 */
	public boolean createDataBase() {
		// An existing file is taken as already having its tables, so nothing is checked or
		// created.
		if (myContext.getDatabasePath(getDatabaseName()).exists()) {
			return false;
		}
		// Opening writable makes SQLiteOpenHelper create the file and call onCreate; the handle is
		// closed at once because openDataBase opens its own.
		getWritableDatabase().close();
		return true;
	}

	public void openDataBase() throws SQLException {
		String path = myContext.getDatabasePath(getDatabaseName()).getPath();
		// Without a create flag this throws if createDataBase has not made the file first.
		myDataBase = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE Alert (_id INTEGER PRIMARY KEY AUTOINCREMENT, SpeedLimit INTEGER, Description TEXT"
				+ ", BorderColor INTEGER, SpeedColor INTEGER, AlertDurationSeconds INTEGER, BorderFlashing INTEGER"
				+ ", FlashingSpeedPerSecond INTEGER, AlertSoundEnabled INTEGER, AlertSoundFileName TEXT, AlertSoundLooped INTEGER)");
		db.execSQL("CREATE TABLE Shortcut (_id INTEGER PRIMARY KEY, ItemType INTEGER, Title TEXT, Intent TEXT"
				+ ", Icon BLOB, IconType INTEGER, IconPackage TEXT, IconResource TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
