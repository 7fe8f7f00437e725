/*
 * Exercises the settings activity. On opening, each control must show the stored value or its
 * getter's default. Changing a control must write its setting back, and orientation, notification
 * bar and lock-screen changes must reach the window at once. Check boxes and spinners are driven
 * through parallel tables that pair each view id with the Settings getter read back. Spinner items
 * are DescriptionValuePair objects whose Value is compared with the stored setting.
 */
package net.ralvira.cardashboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.ralvira.cardashboard.Host.idle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import net.ralvira.cardashboard.Host;
import net.ralvira.cardashboard.R;
import net.ralvira.cardashboard.objects.DescriptionValuePair;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Index i here must pair with index i in BOX_SETTINGS, so both lists keep the same order and
	 * length.
	 */
	private static final int[] BOXES = { R.id.chk_OrientationLock, R.id.chk_HideNotificationBar, R.id.chk_IgnoreLockScreen,
			R.id.chk_DisableBackButton, R.id.chk_DisableCurrentStreet, R.id.chk_UseTwentyFourHourClock, R.id.chk_StartApp,
			R.id.chk_ExitApp, R.id.chk_AutoStartSpeakerphone, R.id.chk_AutoStopSpeakerphone, R.id.chk_AutoStartBluetooth,
			R.id.chk_AutoStopBluetooth, R.id.chk_HideDisabledGPSWarning, R.id.chk_IgnoreHighSpeeds };
	private static final List<Function<Context, Boolean>> BOX_SETTINGS = List.of(Settings::getOrientationLock,
			Settings::getHideNotificationBar, Settings::getIgnoreLockScreen, Settings::getDisableBackButton,
			Settings::getDisableCurrentStreet, Settings::getUseTwentyFourHourClock, Settings::getStartCarModeOnAppStart,
			Settings::getExitAppDockRemoval, Settings::getAutoStartSpeakerphone, Settings::getAutoStopSpeakerphone,
			Settings::getAutoStartBluetooth, Settings::getAutoStopBluetooth, Settings::getHideDisabledGPSWarning,
			Settings::getIgnoreHighSpeeds);
	private static final int[] SPINNERS = { R.id.ddl_Orientation, R.id.ddl_SpeedUnit, R.id.ddl_TemperatureUnit, R.id.ddl_AltitudeUnit,
			R.id.ddl_UpdateWeatherInterval, R.id.ddl_UpdateLocationInterval, R.id.ddl_ChangeWifiOnStart, R.id.ddl_ChangeWifiOnStop,
			R.id.ddl_GPSAccuracy };
	/**
	 * The getters return different types, so they are read as Object and compared through
	 * String.valueOf.
	 */
	private static final List<Function<Context, Object>> SPINNER_SETTINGS = List.of(Settings::getOrientation,
			Settings::getSpeedUnit, Settings::getTemperatureUnit, Settings::getAltitudeUnit, Settings::getUpdateWeatherInterval,
			Settings::getUpdateLocationInterval, Settings::getChangeWifiOnStart, Settings::getChangeWifiOnStop,
			Settings::getGPSAccuracy);

	private static Settings open() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// Spinner selection callbacks are posted to the main looper; idle() runs them before the
		// test reads anything.
		idle();
		return settings;
	}

	private static String selected(Settings settings, int spinner) {
		return ((DescriptionValuePair) ((Spinner) settings.findViewById(spinner)).getSelectedItem()).Value;
	}

	@Test
	public void controlsShowTheStoredValueOrTheGettersDefault() {
		Context context = RuntimeEnvironment.getApplication();
		Settings.setSpeedUnit(context, "knots");
		Settings.setGPSAccuracy(context, 50);
		Settings.setAutoStopBluetooth(context, true);
		Settings settings = open();

		// Orientation lock, hidden notification bar, ExitApp and IgnoreHighSpeeds are on by
		// default. AutoStopBluetooth is checked only because it was stored above.
		boolean[] checked = { true, true, false, false, false, false, false, true, false, false, false, true, false, true };
		for (int i = 0; i < BOXES.length; i++) {
			assertEquals("check box " + i, checked[i], ((CheckBox) settings.findViewById(BOXES[i])).isChecked());
		}
		// "knots" and "50" come from the stored values; the rest are the getters' defaults,
		// including 600000 for both update intervals.
		String[] values = { "portrait", "knots", "f", "ft", "600000", "600000", "no_change", "no_change", "50" };
		for (int i = 0; i < SPINNERS.length; i++) {
			assertEquals(values[i], selected(settings, SPINNERS[i]));
		}
		assertEquals(View.GONE, settings.findViewById(R.id.div_CurrentStreetHeader).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.lbl_DisableCurrentStreetDescription).getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, settings.getRequestedOrientation());
	}

	@Test
	public void changingAControlStoresItsSetting() {
		Settings settings = open();
		for (int i = 0; i < BOXES.length; i++) {
			// The getter is read before each click, so the test holds whatever the default is and
			// expects it flipped.
			boolean before = BOX_SETTINGS.get(i).apply(settings);
			settings.findViewById(BOXES[i]).performClick();
			assertEquals("check box " + i, !before, BOX_SETTINGS.get(i).apply(settings));
		}
		for (int i = 0; i < SPINNERS.length; i++) {
			Spinner spinner = (Spinner) settings.findViewById(SPINNERS[i]);
			// Selecting the last item checks every spinner the same way. If the last item is
			// already selected, the stored value must still match it.
			spinner.setSelection(spinner.getCount() - 1);
			idle();
			assertEquals(selected(settings, SPINNERS[i]), String.valueOf(SPINNER_SETTINGS.get(i).apply(settings)));
		}
	}

	@Test
	public void orientationNotificationBarAndLockScreenApplyAtOnce() {
		Settings settings = open();
		int fullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		// The notification bar is hidden by default, so the window opens fullscreen.
		assertTrue((settings.getWindow().getAttributes().flags & fullscreen) != 0);

		// The lock is on by default, so this click unlocks it and the orientation follows the
		// sensor. The second click relocks, and item 0 of the orientation list then gives
		// landscape.
		settings.findViewById(R.id.chk_OrientationLock).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, settings.getRequestedOrientation());
		settings.findViewById(R.id.chk_OrientationLock).performClick();
		((Spinner) settings.findViewById(R.id.ddl_Orientation)).setSelection(0);
		idle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, settings.getRequestedOrientation());

		settings.findViewById(R.id.chk_HideNotificationBar).performClick();
		// The flag changes on the open window without reopening the activity.
		assertFalse((settings.getWindow().getAttributes().flags & fullscreen) != 0);
		settings.findViewById(R.id.chk_IgnoreLockScreen).performClick();
		assertTrue((settings.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
	}

	@Test
	public void colourPresetsAndTheCustomPickerSetSampleSwatchAndStoredColour() {
		Settings settings = open();
		TextView sample = (TextView) settings.findViewById(R.id.lbl_ColorThemeSampleText);
		View swatch = settings.findViewById(R.id.view_ColorCustomPreset);
		// The default primary colour.
		assertEquals(Color.parseColor("#33B5E5"), sample.getCurrentTextColor());

		int[] presets = { R.id.view_ColorPreset1, R.id.view_ColorPreset2, R.id.view_ColorPreset3, R.id.view_ColorPreset4,
				R.id.view_ColorPreset5, R.id.view_ColorPreset6, R.id.view_ColorPreset7, R.id.view_ColorPreset8 };
		for (int preset : presets) {
			// Each preset's own background colour becomes the sample text colour, the swatch
			// colour and the stored theme.
			settings.findViewById(preset).performClick();
			int colour = ((ColorDrawable) settings.findViewById(preset).getBackground()).getColor();
			assertEquals(colour, sample.getCurrentTextColor());
			assertEquals(colour, ((ColorDrawable) swatch.getBackground()).getColor());
			assertEquals(colour, Settings.getPrimaryTextColorTheme(settings));
		}

		swatch.performClick();
		AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		List<SeekBar> sliders = new ArrayList<>();
		// Sliders are collected in view-tree order and start at 255, 255 and 0. Setting the first
		// to 16 and confirming gives rgb(16, 255, 0), so they are red, green and blue.
		Host.collect(picker.getWindow().getDecorView(), SeekBar.class, sliders);
		assertEquals(255, sliders.get(0).getProgress());
		assertEquals(255, sliders.get(1).getProgress());
		assertEquals(0, sliders.get(2).getProgress());
		sliders.get(0).setProgress(16);
		// The colour is applied and stored only when the positive button is pressed.
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		int picked = Color.rgb(16, 255, 0);
		assertEquals(picked, sample.getCurrentTextColor());
		assertEquals(picked, ((ColorDrawable) swatch.getBackground()).getColor());
		assertEquals(picked, Settings.getPrimaryTextColorTheme(settings));
	}

}
