/*
 * Checks DataBaseHelper against Robolectric's app storage: createDataBase returns true only for
 * the call that makes the database, after which openDataBase exposes the Alert and Shortcut tables
 * through myDataBase, while opening before any creation throws SQLException.
 */
package net.ralvira.cardashboard.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.SQLException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

	@Test
	public void createDataBaseCreatesTheTablesOnlyWhenTheDatabaseIsMissing() {
		DataBaseHelper helper = new DataBaseHelper(RuntimeEnvironment.getApplication());
		assertTrue(helper.createDataBase());
		// A second helper on the same context finds the database the first one made and returns
		// false.
		assertFalse(new DataBaseHelper(RuntimeEnvironment.getApplication()).createDataBase());

		helper.openDataBase();
		Cursor tables = helper.myDataBase.rawQuery("SELECT name FROM sqlite_master WHERE name IN ('Alert', 'Shortcut')", null);
		assertEquals(2, tables.getCount());
		tables.close();
		helper.myDataBase.close();
	}

	@Test(expected = SQLException.class)
	public void openDataBaseThrowsWhenThereIsNoDatabase() {
		new DataBaseHelper(RuntimeEnvironment.getApplication()).openDataBase();
	}
}
