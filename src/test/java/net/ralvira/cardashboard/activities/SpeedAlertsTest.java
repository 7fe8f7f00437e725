/*
 * Exercises the speed-alert screens under Robolectric: BrowseAlerts lists the stored alerts and
 * ViewAlert creates or edits one, and both are backed by DatabaseService. Tests open the list with
 * openList and read rows by building adapter views through limits and text. They answer the newest
 * dialog with answer and move between screens with follow, which builds the next activity from the
 * intent the current one fired. Most tests assume the list opens with the twelve seeded alerts
 * checked in the first test, so position 1 holds limit 35 and position 2 holds 39.
 */
package net.ralvira.cardashboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.ralvira.cardashboard.Host.idle;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import net.ralvira.cardashboard.Host;
import net.ralvira.cardashboard.R;
import net.ralvira.cardashboard.objects.SpeedAlert;
import net.ralvira.cardashboard.services.DatabaseService;

@RunWith(RobolectricTestRunner.class)
public class SpeedAlertsTest {

	/**
	 * Builds the list through setup, so it has gone through create and resume, then calls idle()
	 * before handing it back.
	 */
	private static BrowseAlerts openList() {
		BrowseAlerts list = Robolectric.buildActivity(BrowseAlerts.class).setup().get();
		idle();
		return list;
	}

	private static ListView alerts(BrowseAlerts list) {
		return (ListView) list.findViewById(R.id.list_Alerts);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a fresh row with getView(i, null, ...) for every adapter position, so rows that are
	 * not on screen count too; the result keeps adapter order, which the tests treat as ascending
	 * speed limit.
	 */
	private static List<String> limits(BrowseAlerts list) {
		List<String> limits = new ArrayList<>();
		for (int i = 0; i < alerts(list).getAdapter().getCount(); i++) {
			limits.add(text(alerts(list).getAdapter().getView(i, null, alerts(list)), R.id.lbl_SpeedLimit));
		}
		return limits;
	}

	/**
	 * Takes one of the AlertDialog button constants and clicks it on the most recently shown
	 * dialog, so it must be called right after the action that opened that dialog.
	 */
	private static void answer(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		idle();
	}

	/** Follows the activity the screen started, as Android would. */
	private static <T extends android.app.Activity> T follow(android.app.Activity from, Class<T> to) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails if the screen started some other activity; getNextStartedActivity also takes the
		// intent off Robolectric's queue, so a later call sees the next start.
		assertEquals(to.getName(), intent.getComponent().getClassName());
		// Building with that same intent passes its extras, such as CreateAlert and SpeedLimit, to
		// the new activity.
		T next = Robolectric.buildActivity(to, intent).setup().get();
		idle();
		return next;
	}

	private static void type(ViewAlert editor, int id, String value) {
		((EditText) editor.findViewById(id)).setText(value);
	}

	@Test
	public void firstReadSeedsTheMphAlertsAndListsThemBySpeedLimit() {
		BrowseAlerts list = openList();

		// Twelve limits in ascending numeric order with 0 first, matching the count label below.
		assertEquals(List.of("0", "35", "39", "42", "45", "49", "52", "55", "59", "62", "65", "69"), limits(list));
		// The count label has one space on each side, and the word beside it is plural for twelve.
		assertEquals(" 12 ", text(list.getWindow().getDecorView(), R.id.lbl_count));
		assertEquals("alerts", text(list.getWindow().getDecorView(), R.id.lbl_alert));
		// With alerts present the empty-list label is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, list.findViewById(R.id.lbl_NoAlerts).getVisibility());
		// Position 2 is the seeded 39 alert, whose colour shows twice: as the limit's text colour
		// and as the ColorDrawable behind div_SpeedAlert.
		View row = alerts(list).getAdapter().getView(2, null, alerts(list));
		assertEquals("City limit alert", text(row, R.id.lbl_Description));
		assertEquals(Color.RED, ((TextView) row.findViewById(R.id.lbl_SpeedLimit)).getCurrentTextColor());
		assertEquals(Color.RED, ((ColorDrawable) row.findViewById(R.id.div_SpeedAlert).getBackground()).getColor());
		assertEquals("Always alert", text(row, R.id.lbl_AlertDurationDescription));
		assertEquals("Border flashes Slow", text(row, R.id.lbl_BorderFlashingDescription));
		assertEquals(View.GONE, row.findViewById(R.id.lbl_AlertSoundDescription).getVisibility());
	}

	@Test
	public void rowsDescribeDurationFlashingAndSoundAndTheCountTakesItsWord() {
		DatabaseService service = new DatabaseService();
		// Clears the seeded rows first, so the single alert created next is the whole list.
		service.DeleteAllAlerts(RuntimeEnvironment.getApplication());
		// Duration 5 and the flags and sound Uri set here produce the three descriptions checked
		// below; the list is opened only afterwards so it reads this state.
		service.CreateAlert(RuntimeEnvironment.getApplication(), 50, "School", Color.BLUE, Color.GREEN, 5, true, 3, true, "content://sound/1", true);
		BrowseAlerts list = openList();

		// One alert gives the singular word next to the padded count.
		assertEquals(" 1 ", text(list.getWindow().getDecorView(), R.id.lbl_count));
		assertEquals("alert", text(list.getWindow().getDecorView(), R.id.lbl_alert));
		View row = alerts(list).getAdapter().getView(0, null, alerts(list));
		assertEquals("Alert for 5 seconds", text(row, R.id.lbl_AlertDurationDescription));
		assertEquals("Border flashes Normal", text(row, R.id.lbl_BorderFlashingDescription));
		assertEquals("Alert sound on and looping", text(row, R.id.lbl_AlertSoundDescription));

		// Limit 20 sorts ahead of 50 and so becomes position 0; a duration of 1 must give the
		// singular "second", and its false flag and empty sound hide both the flashing and sound
		// lines.
		service.CreateAlert(RuntimeEnvironment.getApplication(), 20, "Slow", Color.BLUE, Color.GREEN, 1, false, 5, true, "", false);
		list = openList();
		row = alerts(list).getAdapter().getView(0, null, alerts(list));
		assertEquals("20", text(row, R.id.lbl_SpeedLimit));
		assertEquals("Alert for 1 second", text(row, R.id.lbl_AlertDurationDescription));
		assertEquals(View.GONE, row.findViewById(R.id.lbl_BorderFlashingDescription).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.lbl_AlertSoundDescription).getVisibility());
	}

	@Test
	public void addOpensTheEditorWithDefaultsAndCreateChecksBeforeStoring() {
		BrowseAlerts list = openList();
		list.findViewById(R.id.btn_NewAlert).performClick();
		// The add button fires an intent that follow turns into a ViewAlert in create mode.
		ViewAlert editor = follow(list, ViewAlert.class);

		assertEquals("Create speed alert", text(editor.getWindow().getDecorView(), R.id.lbl_HeaderText));
		assertEquals("15", text(editor.getWindow().getDecorView(), R.id.txt_SpeedLimit));
		assertEquals("Speed alert", text(editor.getWindow().getDecorView(), R.id.txt_Description));
		assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_CreateAlert).getVisibility());
		assertEquals(View.GONE, editor.findViewById(R.id.btn_UpdateAlert).getVisibility());

		// Checks run in a fixed order: an empty limit is reported before the duration is looked
		// at, and each failure shows a toast instead of saving.
		type(editor, R.id.txt_SpeedLimit, "");
		editor.findViewById(R.id.btn_CreateAlert).performClick();
		assertEquals("Enter a speed limit.", ShadowToast.getTextOfLatestToast());

		// 39 is already used by a seeded alert, so once both fields are filled the duplicate check
		// is what refuses it.
		type(editor, R.id.txt_SpeedLimit, "39");
		type(editor, R.id.txt_AlertDurationSeconds, "");
		editor.findViewById(R.id.btn_CreateAlert).performClick();
		assertEquals("Enter how many seconds the alert lasts (0 for always).", ShadowToast.getTextOfLatestToast());

		type(editor, R.id.txt_AlertDurationSeconds, "10");
		editor.findViewById(R.id.btn_CreateAlert).performClick();
		assertEquals("Another alert already uses this speed limit.", ShadowToast.getTextOfLatestToast());
		assertEquals(12, alerts(list).getAdapter().getCount());

		// 25 is free; a successful create ends by starting a fresh BrowseAlerts, which follow
		// builds from the editor's intent.
		type(editor, R.id.txt_SpeedLimit, "25");
		editor.findViewById(R.id.btn_CreateAlert).performClick();
		BrowseAlerts updated = follow(editor, BrowseAlerts.class);
		assertEquals(13, alerts(updated).getAdapter().getCount());
		// Thirteen rows in ascending order put 25 at position 1, between 0 and 35, and
		// GetAlertsList returns the same order, so get(1) is the row just stored.
		assertEquals("25", limits(updated).get(1));
		SpeedAlert stored = new DatabaseService().GetAlertsList(updated).get(1);
		assertEquals(10, stored.getAlertDurationSeconds());
		// The speed colour was never touched in the editor, so yellow is the create-mode default
		// that got saved.
		assertEquals(Color.YELLOW, stored.getSpeedColor());
	}

	@Test
	public void menuAddAlsoOpensTheEditorInCreateMode() {
		BrowseAlerts list = openList();
		shadowOf(list).clickMenuItem(R.id.add_speed_alert);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(ViewAlert.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("CreateAlert", false));
	}

	@Test
	public void tappingARowEditsItsValuesAndUpdateChecksTheOtherAlertsOnly() {
		BrowseAlerts list = openList();
		ListView alerts = alerts(list);
		// Taps position 2, the seeded 39 alert, passing a freshly built row view with its position
		// and id.
		alerts.performItemClick(alerts.getAdapter().getView(2, null, alerts), 2, alerts.getItemIdAtPosition(2));
		ViewAlert editor = follow(list, ViewAlert.class);

		assertEquals("Edit speed alert", text(editor.getWindow().getDecorView(), R.id.lbl_HeaderText));
		assertEquals("39", text(editor.getWindow().getDecorView(), R.id.txt_SpeedLimit));
		assertEquals("City limit alert", text(editor.getWindow().getDecorView(), R.id.txt_Description));
		// The border colour field holds the colour as a decimal int string, so Color.RED appears
		// as its signed int value.
		assertEquals(Integer.toString(Color.RED), text(editor.getWindow().getDecorView(), R.id.txt_BorderColor));
		assertTrue(((android.widget.CheckBox) editor.findViewById(R.id.chk_BorderFlashing)).isChecked());
		assertEquals(View.GONE, editor.findViewById(R.id.btn_CreateAlert).getVisibility());

		// 42 belongs to another seeded alert, so updating to it is refused with the same toast as
		// on create.
		type(editor, R.id.txt_SpeedLimit, "42");
		editor.findViewById(R.id.btn_UpdateAlert).performClick();
		assertEquals("Another alert already uses this speed limit.", ShadowToast.getTextOfLatestToast());

		// Keeping 39, this alert's own limit, passes because the duplicate check on update leaves
		// out the alert being edited.
		type(editor, R.id.txt_SpeedLimit, "39");
		type(editor, R.id.txt_Description, "Town centre");
		editor.findViewById(R.id.btn_UpdateAlert).performClick();
		BrowseAlerts updated = follow(editor, BrowseAlerts.class);
		// The count stays at twelve because update rewrites the row in place.
		assertEquals(12, alerts(updated).getAdapter().getCount());
		assertEquals("Town centre", text(alerts(updated).getAdapter().getView(2, null, alerts(updated)), R.id.lbl_Description));
	}

	@Test
	public void longPressEditOpensTheEditorWithThatRow() {
		BrowseAlerts list = openList();
		// Child 1 is the seeded 35 alert; a long press opens a menu as an AlertDialog whose item 0
		// leads to the editor.
		View row = alerts(list).getChildAt(1);
		row.performLongClick();
		idle();
		AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		menu.getListView().performItemClick(null, 0, 0);
		idle();
		Intent intent = shadowOf(list).getNextStartedActivity();
		// The default of true here means a missing CreateAlert extra would fail, and the row's
		// limit travels as a String extra.
		assertFalse(intent.getBooleanExtra("CreateAlert", true));
		assertEquals("35", intent.getStringExtra("SpeedLimit"));
	}

	@Test
	public void deleteDeleteAllAndRestoreDefaultsAskFirst() {
		BrowseAlerts list = openList();
		// Item 1 of the long-press menu deletes, but only after a confirmation that the negative
		// answer declines, keeping all twelve rows.
		alerts(list).getChildAt(1).performLongClick();
		idle();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().performItemClick(null, 1, 1);
		idle();
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(12, alerts(list).getAdapter().getCount());
		alerts(list).getChildAt(1).performLongClick();
		idle();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().performItemClick(null, 1, 1);
		idle();
		// The positive answer removes the 35 alert from the open list itself, leaving eleven.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertFalse(limits(list).contains("35"));
		assertEquals(11, alerts(list).getAdapter().getCount());

		// Delete all also asks first, and an empty list sets the empty-list label back to VISIBLE.
		shadowOf(list).clickMenuItem(R.id.delete_all_alerts);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, alerts(list).getAdapter().getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.lbl_NoAlerts).getVisibility());
		assertEquals(" 0 ", text(list.getWindow().getDecorView(), R.id.lbl_count));

		// Restore defaults offers two sets and replaces the list each time: the neutral button
		// loads 27 alerts ending at limit 134, and the positive button loads the twelve from the
		// first test.
		shadowOf(list).clickMenuItem(R.id.restore_default_alerts);
		answer(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(27, alerts(list).getAdapter().getCount());
		assertEquals("134", limits(list).get(26));

		shadowOf(list).clickMenuItem(R.id.restore_default_alerts);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(12, alerts(list).getAdapter().getCount());
	}

	@Test
	public void colourSwatchesOpenThePickerAndOkSetsSwatchAndStoredColour() {
		BrowseAlerts list = openList();
		ListView alerts = alerts(list);
		// Opens the editor on position 0, the alert with limit 0.
		alerts.performItemClick(alerts.getAdapter().getView(0, null, alerts), 0, alerts.getItemIdAtPosition(0));
		ViewAlert editor = follow(list, ViewAlert.class);

		editor.findViewById(R.id.view_BorderColor).performClick();
		AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		List<SeekBar> sliders = new ArrayList<>();
		Host.collect(picker.getWindow().getDecorView(), SeekBar.class, sliders);
		// Sliders 0 and 2 are red and blue; green keeps the value from the row's border colour,
		// which the expected Color.rgb(255, 0, 128) takes to be 0, and OK copies the result into
		// the swatch background.
		sliders.get(0).setProgress(255);
		sliders.get(2).setProgress(128);
		answer(AlertDialog.BUTTON_POSITIVE);
		int picked = Color.rgb(255, 0, 128);
		assertEquals(picked, ((ColorDrawable) editor.findViewById(R.id.view_BorderColor).getBackground()).getColor());

		editor.findViewById(R.id.view_SpeedColor).performClick();
		// Cancelling the speed-colour picker leaves the swatch at its previous colour, white for
		// this row.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Color.WHITE, ((ColorDrawable) editor.findViewById(R.id.view_SpeedColor).getBackground()).getColor());

		// Update stores the picked border colour, and position 0 in GetAlertsList is still the 0
		// alert.
		editor.findViewById(R.id.btn_UpdateAlert).performClick();
		assertEquals(picked, new DatabaseService().GetAlertsList(editor).get(0).getBorderColor());
	}


	@Test
	public void soundButtonPicksARingtoneWhoseUriLandsInTheFileNameField() {
		BrowseAlerts list = openList();
		list.findViewById(R.id.btn_NewAlert).performClick();
		ViewAlert editor = follow(list, ViewAlert.class);

		// The sound button starts the system ringtone picker for a result rather than as a plain
		// activity.
		editor.findViewById(R.id.btn_AlertSoundFileName).performClick();
		Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		Uri sound = Uri.parse("content://media/internal/audio/media/7");
		// A RESULT_OK carrying EXTRA_RINGTONE_PICKED_URI makes the editor write the Uri's string
		// form into the file-name field.
		shadowOf(editor).receiveResult(picker, ViewAlert.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
		assertEquals(sound.toString(), text(editor.getWindow().getDecorView(), R.id.txt_AlertSoundFileName));

		editor.findViewById(R.id.btn_AlertSoundFileName).performClick();
		picker = shadowOf(editor).getNextStartedActivityForResult().intent;
		// An OK result with no picked Uri clears the field to an empty string.
		shadowOf(editor).receiveResult(picker, ViewAlert.RESULT_OK, new Intent());
		assertEquals("", text(editor.getWindow().getDecorView(), R.id.txt_AlertSoundFileName));
	}

	@Test
	public void cancelAndBackAskThenReturnToTheList() {
		BrowseAlerts list = openList();
		list.findViewById(R.id.btn_NewAlert).performClick();
		ViewAlert editor = follow(list, ViewAlert.class);

		// Cancel asks for confirmation, and the negative answer keeps the editor open.
		editor.findViewById(R.id.btn_Cancel).performClick();
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(editor.isFinishing());

		// Back goes through onKeyDown and asks the same question; the positive answer finishes the
		// editor and starts BrowseAlerts, which follow checks.
		editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(editor.isFinishing());
		follow(editor, BrowseAlerts.class);
	}

	@Test
	public void backOnTheListReturnsToTheDashboard() {
		BrowseAlerts list = openList();
		// Back on the list finishes it and starts CarDashboard with FLAG_ACTIVITY_CLEAR_TOP, so a
		// dashboard already in the task comes forward with the screens above it closed instead of
		// a second one being stacked.
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(list.isFinishing());
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(CarDashboard.class.getName(), intent.getComponent().getClassName());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
