/*
 * Shows the app's settings screen and provides static accessors that read and write each setting
 * in the default SharedPreferences. onCreate builds every checkbox and spinner from the matching
 * getter, then attaches a listener that saves the new value through the matching setter and logs a
 * Flurry event carrying it. Each spinner is backed by an array of DescriptionValuePair built from
 * string resources; the stored value is matched against each pair's Value to pick the starting
 * position, and the selected pair's Value is what gets saved. The getters fill in a default when a
 * key is absent and take any Context, so other code can read what this screen writes. Orientation,
 * notification bar and screen lock handling are applied on resume and again right after their
 * settings change.
 */
package net.ralvira.cardashboard.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import net.ralvira.cardashboard.R;
import net.ralvira.cardashboard.objects.DescriptionValuePair;
import net.ralvira.cardashboard.services.ActivityService;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

/**
 * An Activity that also serves as the settings store through its static methods. The listener
 * classes are non-static inner classes, so they can reach the sample text and swatch fields and
 * call SetOrientationLock on this instance.
 */
public class Settings extends Activity {

	private static String TAG = "CarDashboard";
	
	/**
	 * Color swatches wired in onCreate. view_ColorCustomPreset also acts as a preview: it is
	 * painted with the stored theme color at start and repainted whenever a preset or a custom
	 * color is picked.
	 */
	View view_ColorPreset1, view_ColorPreset2, view_ColorPreset3, view_ColorPreset4, view_ColorPreset5, view_ColorPreset6, view_ColorPreset7, view_ColorPreset8, view_ColorCustomPreset;
	/**
	 * Sample text whose color is set to the stored theme color in onCreate and updated on every
	 * color choice, so the user sees the theme applied to text.
	 */
	TextView lbl_ColorThemeSampleText;
   
	/**
	 * The orientation request is made before super.onResume, then ActivityService is handed this
	 * activity to apply the notification bar and screen lock settings each time the screen comes
	 * back to the foreground.
	 */
	@Override
    protected void onResume() {
        SetOrientationLock();
        super.onResume();
        ActivityService.SetNotificationBar(this);
        ActivityService.DisableScreenLock(this);
     }
    
    /**
     * Turns the two orientation settings into a requested orientation. With the lock on and the
     * stored orientation "landscape" the screen is pinned landscape; with the lock on and any
     * other value it is pinned portrait; with the lock off the sensor decides. Example: defaults
     * are lock true and orientation "portrait", so a fresh install gets
     * SCREEN_ORIENTATION_PORTRAIT.
     */
    private void SetOrientationLock() {   
    	if (getOrientationLock(this)) { 
    		// An exact string comparison against the literal "landscape", so the spinner's stored
    		// Value must equal that text to pin landscape; anything else, including the default
    		// "portrait", falls to the portrait branch.
    		if (getOrientation(this).equals("landscape")) {
    			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);		 
    		}
    		else {
    			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    		}
    	}
    	else {
    		  // Lock off: the rotation follows the device sensor, and the stored orientation value
    		  // is ignored.
    		  setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    	}
    }
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
		// Window features have to be requested before setContentView; Android throws if a feature
		// is requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings);
		 
		// The label is tinted with the stored theme color so the preview matches what the rest of
		// the app reads from getPrimaryTextColorTheme.
		lbl_ColorThemeSampleText = (TextView)findViewById(R.id.lbl_ColorThemeSampleText);
		lbl_ColorThemeSampleText.setTextColor(getPrimaryTextColorTheme(this));
		
		// The custom swatch starts out showing the current theme color, whether it came from a
		// preset or from the picker.
		view_ColorCustomPreset = findViewById(R.id.view_ColorCustomPreset); 
		view_ColorCustomPreset.setBackgroundColor(getPrimaryTextColorTheme(this));
		
		// Each preset gets its own ColorOnClickListener instance; the listener tells the eight
		// presets apart by view id, so a single class handles all of them.
		view_ColorPreset1 = findViewById(R.id.view_ColorPreset1);  
		view_ColorPreset1.setOnClickListener(new ColorOnClickListener());
		
		view_ColorPreset2 = findViewById(R.id.view_ColorPreset2);  
		view_ColorPreset2.setOnClickListener(new ColorOnClickListener());
		
		view_ColorPreset3 = findViewById(R.id.view_ColorPreset3);  
		view_ColorPreset3.setOnClickListener(new ColorOnClickListener());
		
		view_ColorPreset4 = findViewById(R.id.view_ColorPreset4);  
		view_ColorPreset4.setOnClickListener(new ColorOnClickListener());
		
		view_ColorPreset5 = findViewById(R.id.view_ColorPreset5);  
		view_ColorPreset5.setOnClickListener(new ColorOnClickListener());
		
		view_ColorPreset6 = findViewById(R.id.view_ColorPreset6);  
		view_ColorPreset6.setOnClickListener(new ColorOnClickListener());
		
		view_ColorPreset7 = findViewById(R.id.view_ColorPreset7);  
		view_ColorPreset7.setOnClickListener(new ColorOnClickListener());
		
		view_ColorPreset8 = findViewById(R.id.view_ColorPreset8);  
		view_ColorPreset8.setOnClickListener(new ColorOnClickListener());
		
		
		// The custom swatch opens a color picker instead of using ColorOnClickListener, because
		// its color is not fixed.
		view_ColorCustomPreset = findViewById(R.id.view_ColorCustomPreset); 
		view_ColorCustomPreset.setOnClickListener(new View.OnClickListener() {
			
			// The dialog is built on every click, so its starting color is whatever is stored at
			// that moment, including a preset chosen since the last time it opened.
			@Override
			public void onClick(View v) {
				 
				 // Make a fresh AmbilWarnaDialog each time
			     AmbilWarnaDialog dialog = new AmbilWarnaDialog(Settings.this, getPrimaryTextColorTheme(Settings.this), new OnAmbilWarnaListener() {
			                // Cancelling leaves the swatch, the sample text and the stored color
			                // unchanged.
			                @Override
			                public void onCancel(AmbilWarnaDialog dialog) {
			                    // Do nothing
			                }
			                // Repaints the swatch and the sample text, saves the color, and then
			                // logs it, so the screen and the preference stay in step.
			                @Override
			                public void onOk(AmbilWarnaDialog dialog, int color) {
			 
			                	view_ColorCustomPreset.setBackgroundColor(color);
			                	lbl_ColorThemeSampleText.setTextColor(color);
			                	setPrimaryTextColorTheme(Settings.this, color);
			                	
			                	// Sends an event to Flurry for custom set color
			                	Map<String, String> params = new HashMap<String, String>();
			                	// The ARGB int is logged as a signed decimal. Fully opaque colors
			                	// have a high alpha byte, so they log as negative numbers; for
			                	// example 0xFFFF0000 becomes "-65536".
			                	params.put("Color", Integer.toString(color));
			                	FlurryAgent.onEvent("Settings - Set Primary Text Color", params);
			                }
			        });		
			        
			 		// show() returns right away; the result arrives later through onOk or
			 		// onCancel.
			 		dialog.show();
			}
		});
		
		// Each checkbox is set from its stored value before its listener is attached, so restoring
		// the state does not fire the listener, save again or log an event.
		CheckBox chk_OrientationLock = (CheckBox) findViewById(R.id.chk_OrientationLock);
		boolean orientationlock = getOrientationLock(this);
		chk_OrientationLock.setChecked(orientationlock);
		chk_OrientationLock.setOnCheckedChangeListener(new OrientationLockOnCheckedChangeListener());		
		    		
    	Spinner ddl_Orientation = (Spinner) findViewById(R.id.ddl_Orientation);
    	// The position of each entry is the spinner index. Index 0 is also where the spinner falls
    	// back when the stored value matches no entry.
    	DescriptionValuePair[] orientations = new DescriptionValuePair[2];
    	orientations[0] = new DescriptionValuePair(getString(R.string.landscape_description), getString(R.string.landscape_value));
    	orientations[1] = new DescriptionValuePair(getString(R.string.portrait_description), getString(R.string.portrait_value));
    	
    	// The adapter lists the pairs as row text through the standard one-line spinner layouts,
    	// and getItemAtPosition later returns the DescriptionValuePair itself.
    	ArrayAdapter<DescriptionValuePair> adapter_orientation = new ArrayAdapter<DescriptionValuePair>(this, android.R.layout.simple_spinner_item, orientations);		
    	adapter_orientation.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	ddl_Orientation.setAdapter(adapter_orientation);	
    	    	
    	String orientation = getOrientation(this);
    	// Starts at 0, so a stored value that matches no Value selects the first entry. The loop
    	// has no break, so if two entries shared a Value the later one would win. Example: a
    	// stored value equal to orientations[1].Value gives position 1.
    	int position_orientation = 0;
    	for (int i = 0; i < orientations.length; i++){
    		if (orientations[i].Value.equals(orientation)) {
    			position_orientation = i;
    		}
    	}    	    	      	
   		// The selection is set before the listener is attached, so this call does not go to the
   		// handler directly; if the spinner later reports the restored item, the handler just saves
   		// the same value again.
   		ddl_Orientation.setSelection(position_orientation);
   		ddl_Orientation.setOnItemSelectedListener(new OrientationOnItemSelectedListener());
   		
   		// The saved value is what ActivityService acts on in onResume and in the listener.
   		CheckBox chk_HideNotificationBar = (CheckBox) findViewById(R.id.chk_HideNotificationBar);
		boolean hidenotificationbar = getHideNotificationBar(this);
		chk_HideNotificationBar.setChecked(hidenotificationbar);
		chk_HideNotificationBar.setOnCheckedChangeListener(new HideNotificationBarOnCheckedChangeListener());
		
		// Saving this value also runs ActivityService.DisableScreenLock right away through its
		// listener.
		CheckBox chk_IgnoreLockScreen = (CheckBox) findViewById(R.id.chk_IgnoreLockScreen);
		boolean ignoreLockScreen = getIgnoreLockScreen(this);
		chk_IgnoreLockScreen.setChecked(ignoreLockScreen);
		chk_IgnoreLockScreen.setOnCheckedChangeListener(new IgnoreLockScreenOnCheckedChangeListener());
		
		// Only stored here; nothing on this screen reacts to it beyond saving and logging.
		CheckBox chk_DisableBackButton = (CheckBox) findViewById(R.id.chk_DisableBackButton);
		boolean disableBackButton = getDisableBackButton(this);
		chk_DisableBackButton.setChecked(disableBackButton);
		chk_DisableBackButton.setOnCheckedChangeListener(new DisableBackButtonOnCheckedChangeListener());
		
		// When the database string resource does not contain the substring "pro", the current
		// street header and its description are hidden.
		String database = this.getString(R.string.database);
		if (!database.contains("pro")) {
			View div_CurrentStreetHeader = findViewById(R.id.div_CurrentStreetHeader);
			div_CurrentStreetHeader.setVisibility(View.GONE);
			
			View lbl_DisableCurrentStreetDescription = findViewById(R.id.lbl_DisableCurrentStreetDescription);
			lbl_DisableCurrentStreetDescription.setVisibility(View.GONE);
		}
		
		// The checkbox is filled and wired whether or not the block above hid the header and
		// description; only those two views change visibility.
		CheckBox chk_DisableCurrentStreet = (CheckBox) findViewById(R.id.chk_DisableCurrentStreet);
		boolean disableCurrentStreet = getDisableCurrentStreet(this);
		chk_DisableCurrentStreet.setChecked(disableCurrentStreet);
		chk_DisableCurrentStreet.setOnCheckedChangeListener(new DisableCurrentStreetOnCheckedChangeListener());
		
		// The 24-hour clock flag is stored only; nothing else on this screen uses it.
		CheckBox chk_UseTwentyFourHourClock = (CheckBox) findViewById(R.id.chk_UseTwentyFourHourClock);
		boolean useTwentyFourHourClock = getUseTwentyFourHourClock(this);
		chk_UseTwentyFourHourClock.setChecked(useTwentyFourHourClock);
		chk_UseTwentyFourHourClock.setOnCheckedChangeListener(new UseTwentyFourHourClockOnCheckedChangeListener());
		  
		Spinner ddl_SpeedUnit = (Spinner) findViewById(R.id.ddl_SpeedUnit);
    	// Three speed units; getSpeedUnit falls back to "mph" when nothing is stored, and that
    	// text has to equal one of these Values to be shown as selected, or index 0 is used.
    	DescriptionValuePair[] speedunits = new DescriptionValuePair[3];
    	speedunits[0] = new DescriptionValuePair(getString(R.string.mph_description), getString(R.string.mph_value));
    	speedunits[1] = new DescriptionValuePair(getString(R.string.kmh_description), getString(R.string.kmh_value));
    	speedunits[2] = new DescriptionValuePair(getString(R.string.knots_description), getString(R.string.knots_value));
    	
    	ArrayAdapter<DescriptionValuePair> adapter_speedunit = new ArrayAdapter<DescriptionValuePair>(this, android.R.layout.simple_spinner_item, speedunits);		
    	adapter_speedunit.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	ddl_SpeedUnit.setAdapter(adapter_speedunit);	
    	    	
    	// The same match-then-fallback lookup as the orientation spinner, run over the speed unit
    	// pairs.
    	String speedunit = getSpeedUnit(this);
    	int position_speedunit = 0;
    	for (int i = 0; i < speedunits.length; i++){
    		if (speedunits[i].Value.equals(speedunit)) {
    			position_speedunit = i;
    		}
    	}    	    	      	
    	ddl_SpeedUnit.setSelection(position_speedunit);
    	ddl_SpeedUnit.setOnItemSelectedListener(new SpeedUnitOnItemSelectedListener());
    	
    	Spinner ddl_TemperatureUnit = (Spinner) findViewById(R.id.ddl_TemperatureUnit);
    	// Two temperature units; the stored default is "f", matched as text against these Values.
    	DescriptionValuePair[] temperatureunits = new DescriptionValuePair[2];
    	temperatureunits[0] = new DescriptionValuePair(getString(R.string.celsius_description), getString(R.string.celsius_value));
    	temperatureunits[1] = new DescriptionValuePair(getString(R.string.fahrenheit_description), getString(R.string.fahrenheit_value));
    	
    	ArrayAdapter<DescriptionValuePair> adapter_temperatureunit = new ArrayAdapter<DescriptionValuePair>(this, android.R.layout.simple_spinner_item, temperatureunits);		
    	adapter_temperatureunit.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	ddl_TemperatureUnit.setAdapter(adapter_temperatureunit);	
    	    	
    	// Picks the temperature entry whose Value equals the stored text; no match leaves index 0.
    	String temperatureunit = getTemperatureUnit(this);
    	int position_temperatureunit = 0;
    	for (int i = 0; i < temperatureunits.length; i++){
    		if (temperatureunits[i].Value.equals(temperatureunit)) {
    			position_temperatureunit = i;
    		}
    	}    	    	      	
    	ddl_TemperatureUnit.setSelection(position_temperatureunit);
    	ddl_TemperatureUnit.setOnItemSelectedListener(new TemperatureUnitOnItemSelectedListener());
    	
    	Spinner ddl_AltitudeUnit = (Spinner) findViewById(R.id.ddl_AltitudeUnit);
    	// Two altitude units; the stored default is "ft", matched as text against these Values.
    	DescriptionValuePair[] altitudeunits = new DescriptionValuePair[2];
    	altitudeunits[0] = new DescriptionValuePair(getString(R.string.ft_description), getString(R.string.ft_value));
    	altitudeunits[1] = new DescriptionValuePair(getString(R.string.m_description), getString(R.string.m_value));
    	
    	ArrayAdapter<DescriptionValuePair> adapter_altitudeunit = new ArrayAdapter<DescriptionValuePair>(this, android.R.layout.simple_spinner_item, altitudeunits);		
    	adapter_altitudeunit.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	ddl_AltitudeUnit.setAdapter(adapter_altitudeunit);	
    	
    	// Picks the altitude entry whose Value equals the stored text; no match leaves index 0.
    	String altitudeunit = getAltitudeUnit(this);
    	int position_altitudeunit = 0; 
    	for (int i = 0; i < altitudeunits.length; i++){
    		if (altitudeunits[i].Value.equals(altitudeunit)) {
    			position_altitudeunit = i;
    		}
    	}    	    	      	
    	ddl_AltitudeUnit.setSelection(position_altitudeunit);
    	ddl_AltitudeUnit.setOnItemSelectedListener(new AltitudeUnitOnItemSelectedListener());
    	
    	Spinner ddl_UpdateWeatherInterval = (Spinner) findViewById(R.id.ddl_UpdateWeatherInterval);
    	// Nine weather interval choices. Unlike the location list below, there is no thirty-second
    	// entry, so the weather list's index 0 is the one-minute pair.
    	DescriptionValuePair[] updateWeatherIntervals = new DescriptionValuePair[9];
    	updateWeatherIntervals[0] = new DescriptionValuePair(getString(R.string.one_min_description), getString(R.string.one_min_value));
    	updateWeatherIntervals[1] = new DescriptionValuePair(getString(R.string.five_min_description), getString(R.string.five_min_value));
    	updateWeatherIntervals[2] = new DescriptionValuePair(getString(R.string.ten_min_description), getString(R.string.ten_min_value));
    	updateWeatherIntervals[3] = new DescriptionValuePair(getString(R.string.fifteen_min_description), getString(R.string.fifteen_min_value));
    	updateWeatherIntervals[4] = new DescriptionValuePair(getString(R.string.twenty_min_description), getString(R.string.twenty_min_value));
    	updateWeatherIntervals[5] = new DescriptionValuePair(getString(R.string.twentyfive_min_description), getString(R.string.twentyfive_min_value));
    	updateWeatherIntervals[6] = new DescriptionValuePair(getString(R.string.thirty_min_description), getString(R.string.thirty_min_value));
    	updateWeatherIntervals[7] = new DescriptionValuePair(getString(R.string.fortyfive_min_description), getString(R.string.fortyfive_min_value));
    	updateWeatherIntervals[8] = new DescriptionValuePair(getString(R.string.one_hour_description), getString(R.string.one_hour_value));
    	
    	ArrayAdapter<DescriptionValuePair> adapter_updateweatherinterval = new ArrayAdapter<DescriptionValuePair>(this, android.R.layout.simple_spinner_item, updateWeatherIntervals);		
    	adapter_updateweatherinterval.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	ddl_UpdateWeatherInterval.setAdapter(adapter_updateweatherinterval);	
    	
    	// The stored interval is an int, so it is turned into text to compare with each Value.
    	// Example: a stored 600000 selects an entry only if its Value reads exactly "600000"; text
    	// such as "0600000" would not match and index 0 would be shown.
    	String updateweatherinterval = String.valueOf(getUpdateWeatherInterval(this));
    	int position_updateweatherinterval = 0;
    	for (int i = 0; i < updateWeatherIntervals.length; i++){
    		if (updateWeatherIntervals[i].Value.equals(updateweatherinterval)) {
    			position_updateweatherinterval = i;
    		}
    	}    	    	      	
    	ddl_UpdateWeatherInterval.setSelection(position_updateweatherinterval);
    	ddl_UpdateWeatherInterval.setOnItemSelectedListener(new UpdateWeatherIntervalOnItemSelectedListener());
		
    	Spinner ddl_UpdateLocationInterval = (Spinner) findViewById(R.id.ddl_UpdateLocationInterval);
    	// Ten location interval choices; index 0 is the thirty-second pair, which is also the
    	// fallback when the stored value is not in the list.
    	DescriptionValuePair[] updateLocationIntervals = new DescriptionValuePair[10];
    	updateLocationIntervals[0] = new DescriptionValuePair(getString(R.string.thirty_seconds_description), getString(R.string.thirty_seconds_value));
    	updateLocationIntervals[1] = new DescriptionValuePair(getString(R.string.one_min_description), getString(R.string.one_min_value));
    	updateLocationIntervals[2] = new DescriptionValuePair(getString(R.string.five_min_description), getString(R.string.five_min_value));
    	updateLocationIntervals[3] = new DescriptionValuePair(getString(R.string.ten_min_description), getString(R.string.ten_min_value));
    	updateLocationIntervals[4] = new DescriptionValuePair(getString(R.string.fifteen_min_description), getString(R.string.fifteen_min_value));
    	updateLocationIntervals[5] = new DescriptionValuePair(getString(R.string.twenty_min_description), getString(R.string.twenty_min_value));
    	updateLocationIntervals[6] = new DescriptionValuePair(getString(R.string.twentyfive_min_description), getString(R.string.twentyfive_min_value));
    	updateLocationIntervals[7] = new DescriptionValuePair(getString(R.string.thirty_min_description), getString(R.string.thirty_min_value));
    	updateLocationIntervals[8] = new DescriptionValuePair(getString(R.string.fortyfive_min_description), getString(R.string.fortyfive_min_value));
    	updateLocationIntervals[9] = new DescriptionValuePair(getString(R.string.one_hour_description), getString(R.string.one_hour_value));
    	
    	ArrayAdapter<DescriptionValuePair> adapter_updatelocationinterval = new ArrayAdapter<DescriptionValuePair>(this, android.R.layout.simple_spinner_item, updateLocationIntervals);		
    	adapter_updatelocationinterval.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	ddl_UpdateLocationInterval.setAdapter(adapter_updatelocationinterval);	
    	
    	// The default here depends on the database string (see getUpdateLocationInterval), so a
    	// first-time screen can start on different entries.
    	String updateLocationInterval = String.valueOf(getUpdateLocationInterval(this));
    	int position_updateLocationInterval = 0;
    	for (int i = 0; i < updateLocationIntervals.length; i++){
    		if (updateLocationIntervals[i].Value.equals(updateLocationInterval)) {
    			position_updateLocationInterval = i;
    		}
    	}    	    	      	
    	ddl_UpdateLocationInterval.setSelection(position_updateLocationInterval);
    	ddl_UpdateLocationInterval.setOnItemSelectedListener(new UpdateLocationIntervalOnItemSelectedListener());
    	
    	// Stored under start_car_mode_on_app_start; this screen only saves it.
    	CheckBox chk_StartApp = (CheckBox) findViewById(R.id.chk_StartApp);
		boolean startApp = getStartCarModeOnAppStart(this);
		chk_StartApp.setChecked(startApp);
		chk_StartApp.setOnCheckedChangeListener(new StartAppOnCheckedChangeListener());
		
		// Stored under exit_app_dock_removal, which defaults to true, so this box starts checked
		// until the user clears it.
		CheckBox chk_ExitApp = (CheckBox) findViewById(R.id.chk_ExitApp);
		boolean exitApp = getExitAppDockRemoval(this);
		chk_ExitApp.setChecked(exitApp);
		chk_ExitApp.setOnCheckedChangeListener(new ExitAppOnCheckedChangeListener());
		
		// The four speakerphone and Bluetooth checkboxes below follow the same pattern: restore
		// the stored boolean, then attach a listener that logs and saves.
		CheckBox chk_AutoStartSpeakerphone = (CheckBox) findViewById(R.id.chk_AutoStartSpeakerphone);
		boolean autoStartSpeakerphone = getAutoStartSpeakerphone(this);
		chk_AutoStartSpeakerphone.setChecked(autoStartSpeakerphone);
		chk_AutoStartSpeakerphone.setOnCheckedChangeListener(new AutoStartSpeakerphoneOnCheckedChangeListener());
		
		CheckBox chk_AutoStopSpeakerphone = (CheckBox) findViewById(R.id.chk_AutoStopSpeakerphone);
		boolean autoStopSpeakerphone = getAutoStopSpeakerphone(this);
		chk_AutoStopSpeakerphone.setChecked(autoStopSpeakerphone);
		chk_AutoStopSpeakerphone.setOnCheckedChangeListener(new AutoStopSpeakerphoneOnCheckedChangeListener());	
		
		CheckBox chk_AutoStartBluetooth = (CheckBox) findViewById(R.id.chk_AutoStartBluetooth);
		boolean autoStartBluetooth = getAutoStartBluetooth(this);
		chk_AutoStartBluetooth.setChecked(autoStartBluetooth);
		chk_AutoStartBluetooth.setOnCheckedChangeListener(new AutoStartBluetoothOnCheckedChangeListener());
		
		CheckBox chk_AutoStopBluetooth = (CheckBox) findViewById(R.id.chk_AutoStopBluetooth);
		boolean autoStopBluetooth = getAutoStopBluetooth(this);
		chk_AutoStopBluetooth.setChecked(autoStopBluetooth);
		chk_AutoStopBluetooth.setOnCheckedChangeListener(new AutoStopBluetoothOnCheckedChangeListener());
		
		Spinner ddl_ChangeWifiOnStart = (Spinner) findViewById(R.id.ddl_ChangeWifiOnStart);
    	// Three Wi-Fi actions shared by the start and stop spinners. Both getters default to
    	// "no_change", which only shows as selected if it equals one of these Values.
    	DescriptionValuePair[] wifistatevalues = new DescriptionValuePair[3];
    	wifistatevalues[0] = new DescriptionValuePair(getString(R.string.wifi_no_change_description), getString(R.string.wifi_no_change_value));
    	wifistatevalues[1] = new DescriptionValuePair(getString(R.string.wifi_on_description), getString(R.string.wifi_on_value));
    	wifistatevalues[2] = new DescriptionValuePair(getString(R.string.wifi_off_description), getString(R.string.wifi_off_value));
    	
    	ArrayAdapter<DescriptionValuePair> adapter_wifistate = new ArrayAdapter<DescriptionValuePair>(this, android.R.layout.simple_spinner_item, wifistatevalues);		
    	adapter_wifistate.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	ddl_ChangeWifiOnStart.setAdapter(adapter_wifistate);	
    	    	
    	// Picks the entry whose Value matches the stored start action; no match leaves index 0.
    	String wifistateonstart = getChangeWifiOnStart(this);		
    	int position_wifistateonstart = 0;
    	for (int i = 0; i < wifistatevalues.length; i++){
    		if (wifistatevalues[i].Value.equals(wifistateonstart)) {
    			position_wifistateonstart = i;
    		}	
    	}    
    	ddl_ChangeWifiOnStart.setSelection(position_wifistateonstart);
    	ddl_ChangeWifiOnStart.setOnItemSelectedListener(new ChangeWifiOnStartOnItemSelectedListener());
    	
    	Spinner ddl_ChangeWifiOnStop = (Spinner) findViewById(R.id.ddl_ChangeWifiOnStop);
    	// Reuses the start spinner's adapter, so the drop-down layout set on it earlier already
    	// applies and the same wifistatevalues array serves for the position lookup below.
    	ddl_ChangeWifiOnStop.setAdapter(adapter_wifistate);	
    	    	
    	// Picks the entry whose Value matches the stored stop action; no match leaves index 0.
    	String wifistateonstop = getChangeWifiOnStop(this);		
    	int position_wifistateonstop = 0;
    	for (int i = 0; i < wifistatevalues.length; i++){
    		if (wifistatevalues[i].Value.equals(wifistateonstop)) {
    			position_wifistateonstop = i;
    		}	
    	}    
    	ddl_ChangeWifiOnStop.setSelection(position_wifistateonstop);
    	ddl_ChangeWifiOnStop.setOnItemSelectedListener(new ChangeWifiOnStopOnItemSelectedListener());
    	
    	// Restores the stored GPS warning flag, default false, before attaching its listener.
    	CheckBox chk_HideDisabledGPSWarning = (CheckBox) findViewById(R.id.chk_HideDisabledGPSWarning);
		boolean hideDisabledGPSWarning = getHideDisabledGPSWarning(this);
		chk_HideDisabledGPSWarning.setChecked(hideDisabledGPSWarning);
		chk_HideDisabledGPSWarning.setOnCheckedChangeListener(new HideDisabledGPSWarningChangeListener());
		
		// ignore_high_speeds defaults to true, so this box starts checked on a fresh install.
		CheckBox chk_IgnoreHighSpeeds = (CheckBox) findViewById(R.id.chk_IgnoreHighSpeeds);
		boolean ignoreHighSpeeds = getIgnoreHighSpeeds(this);
		chk_IgnoreHighSpeeds.setChecked(ignoreHighSpeeds);
		chk_IgnoreHighSpeeds.setOnCheckedChangeListener(new IgnoreHighSpeedsOnCheckedChangeListener());
		
		Spinner ddl_GPSAccuracy = (Spinner) findViewById(R.id.ddl_GPSAccuracy);
		// Twenty-four accuracy choices. The stored default of 200 is converted to "200" below and
		// selects an entry only if one of these Values has exactly that text.
		DescriptionValuePair[] gpsAccuracyValues = new DescriptionValuePair[24];
		gpsAccuracyValues[0] = new DescriptionValuePair(getString(R.string.ten_meters_description), getString(R.string.ten_meters_value));
		gpsAccuracyValues[1] = new DescriptionValuePair(getString(R.string.twenty_meters_description), getString(R.string.twenty_meters_value));
		gpsAccuracyValues[2] = new DescriptionValuePair(getString(R.string.thirty_meters_description), getString(R.string.thirty_meters_value));
		gpsAccuracyValues[3] = new DescriptionValuePair(getString(R.string.fourty_meters_description), getString(R.string.fourty_meters_value));
		gpsAccuracyValues[4] = new DescriptionValuePair(getString(R.string.fifty_meters_description), getString(R.string.fifty_meters_value));
		gpsAccuracyValues[5] = new DescriptionValuePair(getString(R.string.sixty_meters_description), getString(R.string.sixty_meters_value));
		gpsAccuracyValues[6] = new DescriptionValuePair(getString(R.string.seventy_meters_description), getString(R.string.seventy_meters_value));
		gpsAccuracyValues[7] = new DescriptionValuePair(getString(R.string.eighty_meters_description), getString(R.string.eighty_meters_value));
		gpsAccuracyValues[8] = new DescriptionValuePair(getString(R.string.ninety_meters_description), getString(R.string.ninety_meters_value));
		gpsAccuracyValues[9] = new DescriptionValuePair(getString(R.string.onehundred_meters_description), getString(R.string.onehundred_meters_value));
		gpsAccuracyValues[10] = new DescriptionValuePair(getString(R.string.onehundredfifty_meters_description), getString(R.string.onehundredfifty_meters_value));
		gpsAccuracyValues[11] = new DescriptionValuePair(getString(R.string.twohundred_meters_description), getString(R.string.twohundred_meters_value));
		gpsAccuracyValues[12] = new DescriptionValuePair(getString(R.string.twohundredfifty_meters_description), getString(R.string.twohundredfifty_meters_value));
		gpsAccuracyValues[13] = new DescriptionValuePair(getString(R.string.threehundred_meters_description), getString(R.string.threehundred_meters_value));
		gpsAccuracyValues[14] = new DescriptionValuePair(getString(R.string.threehundredfifty_meters_description), getString(R.string.threehundredfifty_meters_value));
		gpsAccuracyValues[15] = new DescriptionValuePair(getString(R.string.fourhundred_meters_description), getString(R.string.fourhundred_meters_value));
		gpsAccuracyValues[16] = new DescriptionValuePair(getString(R.string.fourhundredfifty_meters_description), getString(R.string.fourhundredfifty_meters_value));
		gpsAccuracyValues[17] = new DescriptionValuePair(getString(R.string.fivehundred_meters_description), getString(R.string.fivehundred_meters_value));
		gpsAccuracyValues[18] = new DescriptionValuePair(getString(R.string.onethousand_meters_description), getString(R.string.onethousand_meters_value));
		gpsAccuracyValues[19] = new DescriptionValuePair(getString(R.string.onethousandsixhundred_meters_description), getString(R.string.onethousandsixhundred_meters_value));
		gpsAccuracyValues[20] = new DescriptionValuePair(getString(R.string.twothousand_meters_description), getString(R.string.twothousand_meters_value));
		gpsAccuracyValues[21] = new DescriptionValuePair(getString(R.string.threethousand_meters_description), getString(R.string.threethousand_meters_value));
		gpsAccuracyValues[22] = new DescriptionValuePair(getString(R.string.fourthousand_meters_description), getString(R.string.fourthousand_meters_value));
		gpsAccuracyValues[23] = new DescriptionValuePair(getString(R.string.fivethousand_meters_description), getString(R.string.fivethousand_meters_value));
		
		ArrayAdapter<DescriptionValuePair> adapter_gpsaccuracy = new ArrayAdapter<DescriptionValuePair>(this, android.R.layout.simple_spinner_item, gpsAccuracyValues);		
    	adapter_gpsaccuracy.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	ddl_GPSAccuracy.setAdapter(adapter_gpsaccuracy);	
    	
    	// Same int-to-text match as the interval spinners; an unmatched stored value shows the
    	// first entry.
    	String gpsAccuracy = String.valueOf(getGPSAccuracy(this));
    	int position_gpsaccuracy = 0;
    	for (int i = 0; i < gpsAccuracyValues.length; i++){
    		if (gpsAccuracyValues[i].Value.equals(gpsAccuracy)) {
    			position_gpsaccuracy = i;
    		}
    	}    	    	      	
    	ddl_GPSAccuracy.setSelection(position_gpsaccuracy);
    	ddl_GPSAccuracy.setOnItemSelectedListener(new GPSAccuracyOnItemSelectedListener());
   
    }
	
    /**
     * A Flurry session starts only when the key resource is not an empty string. The 30000 ms
     * continue-session window is set before the session begins.
     */
    @Override
	public void onStart() {
		super.onStart();
		
		String API = this.getString(R.string.flurrykey);
		if (!API.equals("")) {
			FlurryAgent.setContinueSessionMillis(30000L);
			FlurryAgent.onStartSession(this, API);
		}
	}

	/**
	 * Ends the Flurry session for this activity every time it stops.
	 */
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
    /**
     * Returns 10 when no version code has been saved yet.
     */
    public static int getLastVersionCode(Context context){
		int defaultlastversioncode = 10;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getInt("last_version_code", defaultlastversioncode);
	}
	
    /**
     * Each setter writes a single key with commit(), which saves synchronously; the boolean it
     * returns is not checked, so a failed write goes unnoticed.
     */
    public static void setLastVersionCode(Context context, int lastVersionCode) {
 	   SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
 	   prefs.edit().putInt("last_version_code", lastVersionCode).commit();
    }
    
    /**
     * Returns false when the flag has never been written.
     */
    public static boolean getFirstRun(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
 	    return prefs.getBoolean("first_run", false);
    }
    
    public static void setFirstRun(Context context, boolean firstRun) {
 	   SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
 	   prefs.edit().putBoolean("first_run", firstRun).commit();
    }
    
    /**
     * Returns 0 when nothing is stored under current_button_edited.
     */
    public static int getCurrentButtonEdited(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
 	    return prefs.getInt("current_button_edited", 0);
    }
    
    
    public static void setCurrentButtonEdited(Context context, int currentButtonEdited) {
 	   SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
 	   prefs.edit().putInt("current_button_edited", currentButtonEdited).commit();
 	   
    }
    
    /**
     * Returns 30000 when no rate has been stored.
     */
    public static int getAdRefreshRate(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
 	    return prefs.getInt("ad_refresh_rate", 30000);
 	   
    }
    
    public static void setAdRefreshRate(Context context, int adRefreshRate) {
 	   SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
 	   prefs.edit().putInt("ad_refresh_rate", adRefreshRate).commit();
 	   
    }
    
    /**
     * Returns 50 when no percentage is stored; setInHouseAdsPercentage stores whatever int it is
     * given.
     */
    public static int getInHouseAdsPercentage(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
 	    return prefs.getInt("in_house_ads_percentage", 50);
    }
    
    public static void setInHouseAdsPercentage(Context context, int inHouseAdsPercentage) {
 	   SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
 	   prefs.edit().putInt("in_house_ads_percentage", inHouseAdsPercentage).commit();
 	   
    }
    
    /**
     * The default is computed before the lookup, so the LightBlue color resource is read and
     * parsed on every call, even when a stored color exists. Color.parseColor throws
     * IllegalArgumentException for text it cannot parse, so that resource must stay in a form it
     * accepts.
     */
    public static int getPrimaryTextColorTheme(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String primarytextcolorthemestring = context.getString(R.color.LightBlue);
		int primarytextcolorthemedefault = Color.parseColor(primarytextcolorthemestring);
		return prefs.getInt("primary_text_color_theme", primarytextcolorthemedefault);
	}
    
    /**
     * Stores the full ARGB int, alpha included; both the picker and the presets save through here.
     */
    public static void setPrimaryTextColorTheme(Context context, int primarytextcolortheme){
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putInt("primary_text_color_theme", primarytextcolortheme).commit();
	}
	
	
    /**
     * Defaults to true, so with no saved values SetOrientationLock pins the screen.
     */
    public static boolean getOrientationLock (Context context){
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean("orientation_lock", true);
    }
	
    public static void setOrientationLock(Context context, boolean orientation_lock) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean("orientation_lock", orientation_lock).commit();
	}
    
    /**
     * Defaults to "portrait". SetOrientationLock treats every value other than "landscape" as
     * portrait.
     */
    public static String getOrientation (Context context){
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString("orientation", "portrait");
    }
	
    public static void setOrientation(Context context, String orientation) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putString("orientation", orientation).commit();
	}
    
    /**
     * Defaults to true when the key is absent.
     */
    public static boolean getHideNotificationBar(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean("hide_notification_bar", true);
    }
	
    public static void setHideNotificationBar(Context context, boolean hide_notification_bar) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean("hide_notification_bar", hide_notification_bar).commit();
	}
	
    /**
     * Defaults to false when the key is absent.
     */
    public static boolean getIgnoreLockScreen(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean("ignore_lock_screen", false);
    }
	
    public static void setIgnoreLockScreen(Context context, boolean ignoreLockScreen) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean("ignore_lock_screen", ignoreLockScreen).commit();
	}
	
    /**
     * Defaults to false when the key is absent; only read and written here.
     */
    public static boolean getDisableBackButton(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean("disable_back_button", false);
	}
    
    public static void setDisableBackButton(Context context, boolean disableBackButton){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean("disable_back_button", disableBackButton).commit();
	}
    
    /**
     * Defaults to false; stored whether or not onCreate hides the current street header.
     */
    public static boolean getDisableCurrentStreet(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean("disable_current_street", false);
	}
    
    public static void setDisableCurrentStreet(Context context, boolean disableCurrentStreet){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean("disable_current_street", disableCurrentStreet).commit();
	}
	
    /**
     * Defaults to false, so a fresh install starts unchecked.
     */
    public static boolean getUseTwentyFourHourClock(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean("use_twenty_four_hour_clock", false);
	}
    
    public static void setUseTwentyFourHourClock(Context context, boolean useTwentyFourHourClock){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean("use_twenty_four_hour_clock", useTwentyFourHourClock).commit();
	}
	
	/**
	 * Returns the saved Value text from the speed spinner, or "mph" when none has been saved.
	 */
	public static String getSpeedUnit(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString("speed_unit", "mph");
    }
	
    public static void setSpeedUnit(Context context, String speedUnit) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putString("speed_unit", speedUnit).commit();
	}
    
    /**
     * Returns the saved Value text from the temperature spinner, or "f" when none has been saved.
     */
    public static String getTemperatureUnit(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString("temperature_unit", "f");
    }
	
    public static void setTemperatureUnit(Context context, String temperatureUnit) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putString("temperature_unit", temperatureUnit).commit();
	}
    
    /**
     * Returns the saved Value text from the altitude spinner, or "ft" when none has been saved.
     */
    public static String getAltitudeUnit(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString("altitude_unit", "ft");
    }
	
    public static void setAltitudeUnit(Context context, String altitudeUnit) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		 prefs.edit().putString("altitude_unit", altitudeUnit).commit();
	}
    
    /**
     * Returns 600000 when no interval is stored.
     */
    public static int getUpdateWeatherInterval (Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getInt("update_weather_interval", 600000);
    }
	
    public static void setUpdateWeatherInterval(Context context, int updateWeatherInterval) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		 prefs.edit().putInt("update_weather_interval", updateWeatherInterval).commit();
	}
    
    /**
     * The default depends on the database string: 30000 if it contains "pro", otherwise 600000. A
     * stored value always overrides either default. Example: with nothing stored and a database
     * string without "pro", the result is 600000.
     */
    public static int getUpdateLocationInterval (Context context) {
    	int defaultInterval = 600000;
    	
		String database = context.getString(R.string.database);
    	if (database.contains("pro")) {
    		defaultInterval = 30000;
    	}
    	
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getInt("update_location_interval", defaultInterval);
    }
	
    public static void setUpdateLocationInterval(Context context, int updateLocationInterval) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		 prefs.edit().putInt("update_location_interval", updateLocationInterval).commit();
	}
    
    public static int getUpdateRetryInterval (Context context) {
    	int updateRetryInterval = 60000;
    	return updateRetryInterval;
    }
	
    public static void setUpdateRetryInterval(Context context, int updateRetryInterval) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		 prefs.edit().putInt("update_retry_interval", updateRetryInterval).commit();
	}
    
    /**
     * Defaults to false when the key is absent.
     */
    public static boolean getStartCarModeOnAppStart(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean("start_car_mode_on_app_start", false);
	}
    
    public static void setStartCarModeOnAppStart(Context context, boolean startApp){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean("start_car_mode_on_app_start", startApp).commit();
	}
    
    /**
     * Defaults to true when the key is absent, unlike most flags here.
     */
    public static boolean getExitAppDockRemoval(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean("exit_app_dock_removal", true);
	}
    
    public static void setExitAppDockRemoval(Context context, boolean exitApp){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean("exit_app_dock_removal", exitApp).commit();
	}
    
    /**
     * Defaults to false when the key is absent.
     */
    public static boolean getAutoStartSpeakerphone(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean("auto_start_speakerphone", false);
	}
    
    public static void setAutoStartSpeakerphone(Context context, boolean autoStartSpeakerphone){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean("auto_start_speakerphone", autoStartSpeakerphone).commit();
	}
    
    /**
     * Defaults to false when the key is absent.
     */
    public static boolean getAutoStopSpeakerphone(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean("auto_stop_speakerphone", false);
	}
    
    public static void setAutoStopSpeakerphone(Context context, boolean autoStopSpeakerphone){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean("auto_stop_speakerphone", autoStopSpeakerphone).commit();
	}
    
    /**
     * Defaults to false when the key is absent.
     */
    public static boolean getAutoStartBluetooth(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean("auto_start_bluetooth", false);
	}
    
    public static void setAutoStartBluetooth(Context context, boolean autoStartBluetooth){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean("auto_start_bluetooth", autoStartBluetooth).commit();
	}
    
    /**
     * Defaults to false when the key is absent.
     */
    public static boolean getAutoStopBluetooth(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean("auto_stop_bluetooth", false);
	}
    
    public static void setAutoStopBluetooth(Context context, boolean autoStopBluetooth){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean("auto_stop_bluetooth", autoStopBluetooth).commit();
	}
    
    /**
     * Defaults to "no_change"; the value saved is the Value text of the chosen Wi-Fi pair.
     */
    public static String getChangeWifiOnStart(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString("change_wifi_on_start", "no_change");
	}
    
    public static void setChangeWifiOnStart(Context context, String wifiState){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putString("change_wifi_on_start", wifiState).commit();
	}
    
    /**
     * Defaults to "no_change" like the start action, but is stored under its own key.
     */
    public static String getChangeWifiOnStop(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString("change_wifi_on_stop", "no_change");
	}
    
    public static void setChangeWifiOnStop(Context context, String wifiState){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putString("change_wifi_on_stop", wifiState).commit();
	}
    
    /**
     * A boolean key separate from the change_wifi_on_start string; both can hold values at once.
     */
    public static boolean getAutoStartWifi(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean("auto_start_wifi", false);
	}
    
    public static void setAutoStartWifi(Context context, boolean autoStartWifi){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean("auto_start_wifi", autoStartWifi).commit();
	}
    
    public static boolean getAutoStopWifi(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean("auto_stop_wifi", false);
	}
    
    public static void setAutoStopWifi(Context context, boolean autoStopWifi){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean("auto_stop_wifi", autoStopWifi).commit();
	}
    
    /**
     * Defaults to false when the key is absent.
     */
    public static boolean getHideDisabledGPSWarning(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean("hide_disabled_gps_warning", false);
	}
    
    public static void setHideDisabledGPSWarning(Context context, boolean hideDisabledGPSWarning){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean("hide_disabled_gps_warning", hideDisabledGPSWarning).commit();
	}
    
    /**
     * Defaults to true when the key is absent.
     */
    public static boolean getIgnoreHighSpeeds(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean("ignore_high_speeds", true);
	}
    
    public static void setIgnoreHighSpeeds(Context context, boolean ignoreHighSpeeds){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean("ignore_high_speeds", ignoreHighSpeeds).commit();
	}
    
    /**
     * Returns 200 when nothing is stored.
     */
    public static int getGPSAccuracy (Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	int accuracy = 200;
		return prefs.getInt("gps_accuracy", accuracy);
    }
	
    public static void setGPSAccuracy(Context context, int gpsAccuracy) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		 prefs.edit().putInt("gps_accuracy", gpsAccuracy).commit();
	}
    
    /**
     * The value is saved before SetOrientationLock runs, and the order matters: SetOrientationLock
     * reads the lock back from preferences, so calling it first would apply the old setting.
     */
    public class OrientationLockOnCheckedChangeListener implements OnCheckedChangeListener{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Context context = buttonView.getContext();
			setOrientationLock(context, isChecked);
			
			// Sends an event to Flurry for Orientation Lock
	        Map<String, String> params = new HashMap<String, String>();
	 		params.put("Orientation Lock", Boolean.toString(isChecked));
	 		FlurryAgent.onEvent("Settings - Orientation Lock", params);
			
	 		// Applies the new lock state at once instead of waiting for the next onResume.
	 		SetOrientationLock();
			
		}
	}
    
    /**
     * Saves the chosen orientation and reapplies it at once. It takes effect only while the lock
     * is on, because SetOrientationLock ignores the orientation when the lock is off.
     */
    public class OrientationOnItemSelectedListener implements OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // The adapter holds DescriptionValuePair objects, so the item can be cast back to get
            // its Value.
            DescriptionValuePair pair = (DescriptionValuePair)parent.getItemAtPosition(pos);
            String orientation = pair.Value;
            
            // Sends an event to Flurry for Orientation selection
	        Map<String, String> params = new HashMap<String, String>();
	 		params.put("Orientation", orientation);
	 		FlurryAgent.onEvent("Settings - Orientation Selected", params);
            
            // Saved before SetOrientationLock below so that it reads the new value.
            setOrientation(parent.getContext(), orientation);
            
            SetOrientationLock();
        }
        @Override
        public void onNothingSelected(AdapterView parent) {   	
      	  // Do nothing.
        }
    }
    
    /**
     * Saves the pair's Value text unchanged, so getAltitudeUnit returns exactly what onCreate
     * later matches against altitudeunits.
     */
    public class AltitudeUnitOnItemSelectedListener implements OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            DescriptionValuePair pair = (DescriptionValuePair)parent.getItemAtPosition(pos);
            String altitudeunit = pair.Value;
            
            // Sends an event to Flurry for Altitude unit selection
	        Map<String, String> params = new HashMap<String, String>();
	 		params.put("Altitude Unit", altitudeunit);
	 		FlurryAgent.onEvent("Settings - Altitude Unit Selected", params);
            
	 		setAltitudeUnit(parent.getContext(), altitudeunit);
        }
        @Override
        public void onNothingSelected(AdapterView parent) {   	
      	  // Do nothing.
        }
    }
    
    /**
     * Saves the pair's Value text unchanged; getSpeedUnit returns it and onCreate matches it
     * against speedunits.
     */
    public class SpeedUnitOnItemSelectedListener implements OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            DescriptionValuePair pair = (DescriptionValuePair)parent.getItemAtPosition(pos);
            String speedunit = pair.Value;
            
            // Sends an event to Flurry for Speed unit selection
	        Map<String, String> params = new HashMap<String, String>();
	 		params.put("Speed Unit", speedunit);
	 		FlurryAgent.onEvent("Settings - Speed Unit Selected", params);
            
	 		setSpeedUnit(parent.getContext(), speedunit);
        }
        @Override
        public void onNothingSelected(AdapterView parent) {   	
      	  // Do nothing.
        }
    }
    
    /**
     * Saves the pair's Value text unchanged; getTemperatureUnit returns it and onCreate matches it
     * against temperatureunits.
     */
    public class TemperatureUnitOnItemSelectedListener implements OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            DescriptionValuePair pair = (DescriptionValuePair)parent.getItemAtPosition(pos);
            String temperatureunit = pair.Value;
            
            // Sends an event to Flurry for temperature unit selected
	        Map<String, String> params = new HashMap<String, String>();
	 		params.put("Temperature Unit", temperatureunit);
	 		FlurryAgent.onEvent("Settings - Temperature Unit Selected", params);
            
	 		setTemperatureUnit(parent.getContext(), temperatureunit);
        }
        @Override
        public void onNothingSelected(AdapterView parent) {   	
      	  // Do nothing.
        }
    }
    
    /**
     * ActivityService is called after the value is saved, so anything it reads from preferences
     * sees the new setting; it gets the activity itself, not the checkbox's context.
     */
    public class HideNotificationBarOnCheckedChangeListener implements OnCheckedChangeListener{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Context context = buttonView.getContext();
			setHideNotificationBar(context, isChecked);
			
			// Sends an event for hide notification bar for flurry
			Map<String, String> params = new HashMap<String, String>();
	 		params.put("Hide Notification Bar", Boolean.toString(isChecked));
	 		FlurryAgent.onEvent("Settings - Hide Notification Bar", params);
	 		
	 		ActivityService.SetNotificationBar(Settings.this);	
		}
	}
    
    /**
     * Same save-then-apply order as the notification bar listener, this time through
     * ActivityService.DisableScreenLock.
     */
    public class IgnoreLockScreenOnCheckedChangeListener implements OnCheckedChangeListener{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Context context = buttonView.getContext();
			setIgnoreLockScreen(context, isChecked);
			
			// Sends an event for ignore lock screen for flurry
			Map<String, String> params = new HashMap<String, String>();
	 		params.put("Ignore Lock Screen", Boolean.toString(isChecked));
	 		FlurryAgent.onEvent("Settings - Ignore Lock Screen", params);
	 		
	 		ActivityService.DisableScreenLock(Settings.this);	 		
		}
	}
    
    /**
     * Logs and then saves; the setting has no immediate effect on this screen.
     */
    public class DisableBackButtonOnCheckedChangeListener implements OnCheckedChangeListener{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Sends an event for the disable back button setting for flurry
			Map<String, String> params = new HashMap<String, String>();
	 		params.put("Disable Back Button", Boolean.toString(isChecked));
	 		FlurryAgent.onEvent("Settings - Disable Back Button", params);
	 		
			Context context = buttonView.getContext();
			setDisableBackButton(context, isChecked);
		}
	}
    
    /**
     * Logs and then saves; the street header's visibility is not changed here.
     */
    public class DisableCurrentStreetOnCheckedChangeListener implements OnCheckedChangeListener{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Sends an event for the disable current street setting for flurry
			Map<String, String> params = new HashMap<String, String>();
	 		params.put("Disable Current Street", Boolean.toString(isChecked));
	 		FlurryAgent.onEvent("Settings - Disable Current Street", params);
	 		
			Context context = buttonView.getContext();
			setDisableCurrentStreet(context, isChecked);
		}
	}
    
    /**
     * Logs and then saves; nothing is refreshed here.
     */
    public class UseTwentyFourHourClockOnCheckedChangeListener implements OnCheckedChangeListener{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Sends an event for the use twenty four hour clock setting for flurry
			Map<String, String> params = new HashMap<String, String>();
	 		params.put("Use Twenty Four Hour Clock", Boolean.toString(isChecked));
	 		FlurryAgent.onEvent("Settings - Use Twenty Four Hour Clock", params);
	 		
			Context context = buttonView.getContext();
			setUseTwentyFourHourClock(context, isChecked);
		}
	}
    
    /**
     * Integer.valueOf parses the Value text and throws NumberFormatException if it is not a plain
     * integer, so every weather interval Value must be numeric. The parsed number is logged and
     * stored as an int.
     */
    public class UpdateWeatherIntervalOnItemSelectedListener implements OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            DescriptionValuePair pair = (DescriptionValuePair)parent.getItemAtPosition(pos);
            int updateWeatherInterval = Integer.valueOf(pair.Value);
            
            // Sends an event to Flurry for Update Weather Interval setting
 	        Map<String, String> params = new HashMap<String, String>();
 	 		params.put("Update Weather Interval", Integer.toString(updateWeatherInterval));
 	 		FlurryAgent.onEvent("Settings - Update Weather Interval", params);
            
            setUpdateWeatherInterval(parent.getContext(), updateWeatherInterval);
        }
        @Override
        public void onNothingSelected(AdapterView parent) {   	
      	  // Do nothing.
        }
    }
    
    /**
     * Parses and stores the location interval the same way as the weather listener; a stored value
     * replaces the database-based default in getUpdateLocationInterval.
     */
    public class UpdateLocationIntervalOnItemSelectedListener implements OnItemSelectedListener { 
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			DescriptionValuePair pair = (DescriptionValuePair)parent.getItemAtPosition(pos);
            int updateLocationInterval = Integer.valueOf(pair.Value);
           
            // Sends an event to Flurry for Update Location Interval setting
 	        Map<String, String> params = new HashMap<String, String>();
 	 		params.put("Update Location Interval", Integer.toString(updateLocationInterval));
 	 		FlurryAgent.onEvent("Settings - Update Location Interval", params);            
            
            setUpdateLocationInterval(parent.getContext(), updateLocationInterval);
		}

		@Override
		public void onNothingSelected(AdapterView parent) {
			// Do nothing.
		}
    	
    }
    
    public class UpdateRetryIntervalOnItemSelectedListener implements OnItemSelectedListener { 
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			DescriptionValuePair pair = (DescriptionValuePair)parent.getItemAtPosition(pos);
            int updateRetryInterval = Integer.valueOf(pair.Value);
            
            // Sends an event to Flurry for Update Retry Interval setting
 	        Map<String, String> params = new HashMap<String, String>();
 	 		params.put("Update Retry Interval", Integer.toString(updateRetryInterval));
 	 		FlurryAgent.onEvent("Settings - Update Retry Interval", params);
            
            setUpdateRetryInterval(parent.getContext(), updateRetryInterval);
		}

		@Override
		public void onNothingSelected(AdapterView parent) {
			// Do nothing.
		}
    	
    }
    
    /**
     * Checkbox listeners from here down only log the new state and save it; nothing on this screen
     * changes in response.
     */
    public class StartAppOnCheckedChangeListener implements OnCheckedChangeListener{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Sends an event to flurry for the start app setting
 			Map<String, String> params = new HashMap<String, String>();
 	 		params.put("Start App", Boolean.toString(isChecked));
 	 		FlurryAgent.onEvent("Settings - Start App", params);
	 			 	
	 		//init the context
			Context context = buttonView.getContext();
			setStartCarModeOnAppStart(context, isChecked);
		}
	}
    
    /**
     * Logs and saves exit_app_dock_removal.
     */
    public class ExitAppOnCheckedChangeListener implements OnCheckedChangeListener{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Sends an event to flurry for the exit app setting
 			Map<String, String> params = new HashMap<String, String>();
 	 		params.put("Exit App", Boolean.toString(isChecked));
 	 		FlurryAgent.onEvent("Settings - Exit App", params);
	 			 	
	 		//init the context
			Context context = buttonView.getContext();
			setExitAppDockRemoval(context, isChecked);
		}
	}
    
    /**
     * Logs and saves auto_start_speakerphone.
     */
    public class AutoStartSpeakerphoneOnCheckedChangeListener implements OnCheckedChangeListener{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Sends an event to flurry for the auto start speakerphone setting
 			Map<String, String> params = new HashMap<String, String>();
 	 		params.put("Auto Start Speakerphone", Boolean.toString(isChecked));
 	 		FlurryAgent.onEvent("Settings - Auto Start Speakerphone", params);
	 			 	
	 		//init the context
			Context context = buttonView.getContext();
			setAutoStartSpeakerphone(context, isChecked);
		}
	}
    
    /**
     * Logs and saves auto_stop_speakerphone.
     */
    public class AutoStopSpeakerphoneOnCheckedChangeListener implements OnCheckedChangeListener{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Sends an event to flurry for the auto stop speakerphone setting
 			Map<String, String> params = new HashMap<String, String>();
 	 		params.put("Auto Stop Speakerphone", Boolean.toString(isChecked));
 	 		FlurryAgent.onEvent("Settings - Auto Stop Speakerphone", params);
	 			 	
	 		//init the context
			Context context = buttonView.getContext();
			setAutoStopSpeakerphone(context, isChecked);
		}
	}
    
    /**
     * Logs and saves auto_start_bluetooth.
     */
    public class AutoStartBluetoothOnCheckedChangeListener implements OnCheckedChangeListener{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Sends an event to flurry for the auto start bluetooth setting
 			Map<String, String> params = new HashMap<String, String>();
 	 		params.put("Auto Start Bluetooth", Boolean.toString(isChecked));
 	 		FlurryAgent.onEvent("Settings - Auto Start Bluetooth", params);
	 			 	
	 		//init the context
			Context context = buttonView.getContext();
			setAutoStartBluetooth(context, isChecked);
		}
	}
    
    /**
     * Logs and saves auto_stop_bluetooth.
     */
    public class AutoStopBluetoothOnCheckedChangeListener implements OnCheckedChangeListener{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Sends an event to flurry for the auto stop bluetooth setting
 			Map<String, String> params = new HashMap<String, String>();
 	 		params.put("Auto Stop Bluetooth", Boolean.toString(isChecked));
 	 		FlurryAgent.onEvent("Settings - Auto Stop Bluetooth", params);
	 			 	
	 		//init the context
			Context context = buttonView.getContext();
			setAutoStopBluetooth(context, isChecked);
		}
	}
    
    /**
     * Both Wi-Fi listeners log under the same "Wifi State" parameter name; only the event name
     * tells start and stop apart.
     */
    public class ChangeWifiOnStartOnItemSelectedListener implements OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            DescriptionValuePair pair = (DescriptionValuePair)parent.getItemAtPosition(pos);
            String wifistate = pair.Value;
            
            // Sends an event to Flurry for Wifi State selection
	        Map<String, String> params = new HashMap<String, String>();
	 		params.put("Wifi State", wifistate);
	 		FlurryAgent.onEvent("Settings - Change Wifi On Start Selected", params);
            
            // Writes change_wifi_on_start only; the stop spinner shares the adapter but keeps its
            // own key.
            setChangeWifiOnStart(parent.getContext(), wifistate);
        }
        @Override
        public void onNothingSelected(AdapterView parent) {   	
      	  // Do nothing.
        }
    }
    
    /**
     * Writes change_wifi_on_stop, the key that onCreate reads back for the stop spinner.
     */
    public class ChangeWifiOnStopOnItemSelectedListener implements OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            DescriptionValuePair pair = (DescriptionValuePair)parent.getItemAtPosition(pos);
            String wifistate = pair.Value;
            
            // Sends an event to Flurry for Wifi State selection
	        Map<String, String> params = new HashMap<String, String>();
	 		params.put("Wifi State", wifistate);
	 		FlurryAgent.onEvent("Settings - Change Wifi On Stop Selected", params);
            
            setChangeWifiOnStop(parent.getContext(), wifistate);
        }
        @Override
        public void onNothingSelected(AdapterView parent) {   	
      	  // Do nothing.
        }
    }
    
    /**
     * Logs and saves hide_disabled_gps_warning.
     */
    public class HideDisabledGPSWarningChangeListener implements OnCheckedChangeListener{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Sends an event to flurry for the hide disabled gps warning
 			Map<String, String> params = new HashMap<String, String>();
 	 		params.put("Hide Disabled GPS Warning", Boolean.toString(isChecked));
 	 		FlurryAgent.onEvent("Settings - Hide Disabled GPS Warning", params);
	 			 	
	 		//init the context
			Context context = buttonView.getContext();
			setHideDisabledGPSWarning(context, isChecked);
		}
	}
    
    /**
     * Logs and saves ignore_high_speeds.
     */
    public class IgnoreHighSpeedsOnCheckedChangeListener implements OnCheckedChangeListener{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Sends an event to flurry for the ignore high speeds
 			Map<String, String> params = new HashMap<String, String>();
 	 		params.put("Ignore High Speeds", Boolean.toString(isChecked));
 	 		FlurryAgent.onEvent("Settings - Ignore High Speeds", params);
	 			 	
	 		//init the context
			Context context = buttonView.getContext();
			setIgnoreHighSpeeds(context, isChecked);
		}
	}
    
    /**
     * Parses the Value as an int like the interval listeners; a non-numeric Value would throw
     * NumberFormatException before anything is logged or saved.
     */
    public class GPSAccuracyOnItemSelectedListener implements OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            DescriptionValuePair pair = (DescriptionValuePair)parent.getItemAtPosition(pos);
            int gpsAccuracy = Integer.valueOf(pair.Value);
            
            // Sends an event to Flurry for GPS Accuracy selection
	        Map<String, String> params = new HashMap<String, String>();
	 		params.put("GPS Accuracy", Integer.toString(gpsAccuracy));
	 		FlurryAgent.onEvent("Settings - GPS Accuracy", params);
            
	 		setGPSAccuracy(parent.getContext(), gpsAccuracy);
        }
        @Override
        public void onNothingSelected(AdapterView parent) {   	
      	  // Do nothing.
        }
    }
    
    /**
     * Maps the clicked view's id to a fixed color resource, then does what the picker's onOk does:
     * log, repaint the swatch and label, and save. onCreate attaches it to the eight preset views
     * only.
     */
    public class ColorOnClickListener implements OnClickListener {
		public void onClick(View v) {
			
			// Starts at 0 and stays 0 if the id matches none of the presets.
			int color = 0;
			
			if (v.getId() == R.id.view_ColorPreset1) {
				// Each color resource is read as text and parsed; Color.parseColor throws
				// IllegalArgumentException if a resource's text is not a color format it accepts.
				color = Color.parseColor(getApplication().getString(R.color.LightBlue)); 
			}
			else
			if (v.getId() == R.id.view_ColorPreset2) {
				color = Color.parseColor(getApplication().getString(R.color.Red)); 
			}
			else
			if (v.getId() == R.id.view_ColorPreset3) {
				color = Color.parseColor(getApplication().getString(R.color.AquaBlue));
			}
			else
			if (v.getId() == R.id.view_ColorPreset4) {
				color = Color.parseColor(getApplication().getString(R.color.LimeGreen));
			}
			else
			if (v.getId() == R.id.view_ColorPreset5) {
				color = Color.parseColor(getApplication().getString(R.color.Orange));
			}
			else
			if (v.getId() == R.id.view_ColorPreset6) {
				color = Color.parseColor(getApplication().getString(R.color.Pink));
			}
			else
			if (v.getId() == R.id.view_ColorPreset7) {
				color = Color.parseColor(getApplication().getString(R.color.White));
			}
			else
			if (v.getId() == R.id.view_ColorPreset8) {
				color = Color.parseColor(getApplication().getString(R.color.Yellow));
			}
			
		    // Sends an event to Flurry for preset color
	        Map<String, String> params = new HashMap<String, String>();
	 		// Logged as a signed decimal ARGB value, the same format the custom picker uses.
	 		params.put("Color", Integer.toString(color));
	 		FlurryAgent.onEvent("Settings - Set Primary Text Color", params);
	 		
	 		// The custom swatch is repainted too, so it keeps showing the active color and the
	 		// next custom dialog opens from the preset just chosen.
	 		view_ColorCustomPreset.setBackgroundColor(color);
        	lbl_ColorThemeSampleText.setTextColor(color);
        	setPrimaryTextColorTheme(Settings.this, color);
				
		}
	}
	
}
