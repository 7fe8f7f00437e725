/*
 * Tests the dashboard's shortcut buttons. Tapping an empty button, or the long-press select
 * option, starts a chain of pickers, and answer() feeds each picker's result back. The chosen
 * application or shortcut then shows on the button and is stored in the Shortcut table of
 * CarDashboardFree.db, where a freshly started dashboard finds it again. stored() reads that table
 * directly to check the item and icon types. The delete option removes the row.
 */
package net.ralvira.cardashboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.ralvira.cardashboard.Host.idle;
import static net.ralvira.cardashboard.Host.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import net.ralvira.cardashboard.R;
import net.ralvira.cardashboard.launcher.FastBitmapDrawable;

@RunWith(RobolectricTestRunner.class)
public class ShortcutButtonsTest {

	private static CarDashboard start() {
		CarDashboard dashboard = Robolectric.buildActivity(net.ralvira.cardashboardfree.CarDashboard.class).setup().get();
		idle();
		return dashboard;
	}

	/** The picker the dashboard opened answers with the given result. */
	private static Intent answer(Activity dashboard, Intent result) {
		// Takes the next activity started for result off the queue, so answers must follow the
		// order in which the dashboard starts its pickers. Returning the picker's intent lets the
		// test check what was asked for.
		ShadowActivity.IntentForResult picker = shadowOf(dashboard).getNextStartedActivityForResult();
		shadowOf(dashboard).receiveResult(picker.intent, Activity.RESULT_OK, result);
		return picker.intent;
	}

	private static void longPressMenu(Activity dashboard, int button, int option) {
		dashboard.findViewById(button).performLongClick();
		idle();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().performItemClick(null, option, option);
		idle();
	}

	/** ItemType and IconType of the stored button. */
	private static int[] stored(int buttonNumber) {
		// Opened read-only on the app's own database file, and closed again before returning.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("CarDashboardFree.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor row = db.rawQuery("SELECT ItemType, IconType FROM Shortcut WHERE _id = ?", new String[] { Integer.toString(buttonNumber) });
		// Null when the button has no row.
		int[] types = row.moveToFirst() ? new int[] { row.getInt(0), row.getInt(1) } : null;
		row.close();
		db.close();
		return types;
	}

	private static int iconSize() {
		// Icons on a reloaded dashboard are sized to this dimension.
		return (int) RuntimeEnvironment.getApplication().getResources().getDimension(android.R.dimen.app_icon_size);
	}

	@Test
	public void anEmptyButtonPicksAnApplicationThatStaysOnIt() {
		CarDashboard dashboard = start();
		assertEquals("Tap to customize", text(dashboard, R.id.txt_ButtonThree));

		dashboard.findViewById(R.id.btn_ButtonThree).performClick();
		// The tap records which button is being edited before the picker opens.
		assertEquals(3, Settings.getCurrentButtonEdited(dashboard));
		// Choosing the "Applications" entry makes the dashboard open a second picker, whose
		// wrapped intent asks for launcher activities.
		Intent picker = answer(dashboard, new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, "Applications"));
		assertEquals(Intent.ACTION_PICK_ACTIVITY, picker.getAction());
		assertEquals(Intent.ACTION_CREATE_SHORTCUT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		ComponentName settings = new ComponentName(dashboard, Settings.class);
		Intent apps = answer(dashboard, new Intent().setComponent(settings));
		assertTrue(((Intent) apps.getParcelableExtra(Intent.EXTRA_INTENT)).hasCategory(Intent.CATEGORY_LAUNCHER));

		assertEquals("Car Dashboard Free", text(dashboard, R.id.txt_ButtonThree));
		assertNotNull(((ImageView) dashboard.findViewById(R.id.img_ButtonThree)).getDrawable());
		// ItemType 0 marks an application.
		assertEquals(0, stored(3)[0]);

		CarDashboard again = start();
		assertEquals("Car Dashboard Free", text(again, R.id.txt_ButtonThree));
		// A new dashboard reads the same database, so the button keeps its label, and its icon
		// comes back at the app icon size.
		assertEquals(iconSize(), ((ImageView) again.findViewById(R.id.img_ButtonThree)).getDrawable().getIntrinsicWidth());
		again.findViewById(R.id.btn_ButtonThree).performClick();
		Intent started = shadowOf(again).getNextStartedActivity();
		assertEquals(settings, started.getComponent());
		// Launching from the button adds source bounds to the intent.
		assertNotNull(started.getSourceBounds());
	}

	@Test
	public void theSelectOptionPicksAnAppsShortcutWithItsBitmapOrResourceIcon() {
		CarDashboard dashboard = start();
		ComponentName maker = new ComponentName("com.example.contacts", "com.example.contacts.CreateShortcut");
		Intent call = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:5551234"));

		longPressMenu(dashboard, R.id.btn_ButtonOne, CarDashboard.CONTEXTMENU_SELECTSHORTCUT);
		assertEquals(1, Settings.getCurrentButtonEdited(dashboard));
		// The first answer names the shortcut maker. The dashboard starts that maker for result,
		// and the second answer carries the shortcut's intent, name and icon.
		answer(dashboard, new Intent(Intent.ACTION_CREATE_SHORTCUT).setComponent(maker));
		// A plain blue 96-pixel bitmap. After reloading it is rescaled to the icon size, and a
		// corner pixel still reads blue.
		Bitmap icon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		icon.eraseColor(Color.BLUE);
		Intent created = answer(dashboard, new Intent().putExtra(Intent.EXTRA_SHORTCUT_INTENT, call)
				.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Call home").putExtra(Intent.EXTRA_SHORTCUT_ICON, icon));
		assertEquals(maker, created.getComponent());
		assertEquals("Call home", text(dashboard, R.id.txt_ButtonOne));
		// ItemType 1 marks a shortcut. IconType is 1 for a bitmap icon and 0 for an icon resource.
		assertEquals(1, stored(1)[0]);
		assertEquals(1, stored(1)[1]);

		longPressMenu(dashboard, R.id.btn_ButtonTwo, CarDashboard.CONTEXTMENU_SELECTSHORTCUT);
		answer(dashboard, new Intent(Intent.ACTION_CREATE_SHORTCUT).setComponent(maker));
		answer(dashboard, new Intent().putExtra(Intent.EXTRA_SHORTCUT_INTENT, call).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Call work")
				.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(dashboard, android.R.drawable.ic_dialog_alert)));
		assertEquals(1, stored(2)[0]);
		assertEquals(0, stored(2)[1]);

		CarDashboard again = start();
		assertEquals("Call home", text(again, R.id.txt_ButtonOne));
		FastBitmapDrawable shown = (FastBitmapDrawable) ((ImageView) again.findViewById(R.id.img_ButtonOne)).getDrawable();
		assertEquals(iconSize(), shown.getBitmap().getWidth());
		assertEquals(Color.BLUE, shown.getBitmap().getPixel(0, 0));
		assertEquals("Call work", text(again, R.id.txt_ButtonTwo));
		assertNotNull(((ImageView) again.findViewById(R.id.img_ButtonTwo)).getDrawable());
	}

	@Test
	public void aButtonWhoseActivityIsGoneSaysSo() {
		CarDashboard dashboard = start();
		longPressMenu(dashboard, R.id.btn_ButtonFive, CarDashboard.CONTEXTMENU_SELECTSHORTCUT);
		answer(dashboard, new Intent(Intent.ACTION_CREATE_SHORTCUT).setComponent(new ComponentName("com.example", "com.example.Maker")));
		answer(dashboard, new Intent().putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent("com.example.GONE"))
				.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Gone"));

		// checkActivities makes Robolectric refuse intents that no activity resolves. The stored
		// intent's action resolves nowhere, so the tap ends in the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		dashboard.findViewById(R.id.btn_ButtonFive).performClick();
		assertEquals("The application for this button could not be found.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theDeleteOptionAsksThenClearsTheButton() {
		CarDashboard dashboard = start();
		dashboard.findViewById(R.id.btn_ButtonFour).performClick();
		answer(dashboard, new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, "Applications"));
		answer(dashboard, new Intent().setComponent(new ComponentName(dashboard, BrowseAlerts.class)));
		assertEquals("Car Dashboard Free", text(dashboard, R.id.txt_ButtonFour));

		longPressMenu(dashboard, R.id.btn_ButtonFour, CarDashboard.CONTEXTMENU_DELETESHORTCUT);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("Car Dashboard Free", text(dashboard, R.id.txt_ButtonFour));

		longPressMenu(dashboard, R.id.btn_ButtonFour, CarDashboard.CONTEXTMENU_DELETESHORTCUT);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Tap to customize", text(dashboard, R.id.txt_ButtonFour));
		assertNull(((ImageView) dashboard.findViewById(R.id.img_ButtonFour)).getDrawable());
		assertNull(stored(4));
	}
}
