/*
 * Edits one speed alert on a full-screen form, creating a new alert or updating an existing one
 * depending on a CreateAlert flag in the launching intent. onCreate copies the intent extras into
 * the widgets and wires up two color pickers, a ringtone picker and the save buttons. The save
 * handlers read every value back from the widgets, check the two required numbers, refuse a speed
 * limit the database service reports as taken, then write through DatabaseService and open
 * BrowseAlerts. Analytics events go through FlurryAgent inside a session opened in onStart and
 * closed in onStop, and both Cancel and the back key ask for confirmation before leaving.
 */
package net.ralvira.cardashboard.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import net.ralvira.cardashboard.R;
import net.ralvira.cardashboard.objects.DescriptionValuePair;
import net.ralvira.cardashboard.services.ActivityService;
import net.ralvira.cardashboard.services.DatabaseService;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ViewAlert extends Activity
{
	/**
	 * Set to this activity in onCreate so the anonymous listeners can pass it to dialogs and
	 * toasts.
	 */
	Context mContext;
	EditText txt_BorderColor;
	EditText txt_SpeedColor;
	/**
	 * Current border color as an ARGB int, kept in step with txt_BorderColor and the
	 * view_BorderColor preview; it is the color the picker opens with.
	 */
	int borderColor;
	/**
	 * Current speed color as an ARGB int, kept in step with txt_SpeedColor and view_SpeedColor the
	 * same way as borderColor.
	 */
	int speedColor;
	View view_BorderColor;
	View view_SpeedColor;
	/**
	 * One service instance per activity, used for the duplicate speed limit check and for the
	 * create or update write.
	 */
	private DatabaseService service = new DatabaseService();
	/**
	 * Request code for the ringtone picker; onActivityResult only accepts a result that carries
	 * this code.
	 */
	private static final int ACTIVITY_SET_RINGTONE = 0;
	/**
	 * Held as a field because onActivityResult writes the picked sound URI into it after onCreate
	 * has returned.
	 */
	EditText txt_AlertSoundFileName;
	
	/**
	 * Applies the orientation setting before the base class resumes, so a change made in the
	 * settings takes effect each time the screen comes back into view.
	 */
	protected void onResume() 
    {
		SetOrientationLock();
        super.onResume();

    	// Sets the layout of the notification bar for this Activity
     	ActivityService.SetNotificationBar(this);
     		
     	// Disable screen lock if enabled
     	ActivityService.DisableScreenLock(this);
    }
	
	 /**
	  * Locks the screen to landscape or portrait when the orientation lock setting is on,
	  * otherwise lets the sensor choose.
	  */
	 private void SetOrientationLock()
 	{
 		if (Settings.getOrientationLock(this))
     	{
     		String orientation = Settings.getOrientation(this);
     		// Any value other than exactly "landscape" locks to portrait.
     		if (orientation.equals("landscape"))
     			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
     		else
     			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
     	}
     	else
     	{
     		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
     	}
 	}
	
	 @Override
    public void onCreate(Bundle savedInstanceState) 
    {
		// The title bar and full-screen flags are set before setContentView, because Android only
		// accepts window features requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
     	
         super.onCreate(savedInstanceState);
         setContentView(R.layout.view_alert);

         // Defaults used when the intent has no extras; they leave the form empty and in edit
         // mode, since createAlert is false.
         boolean createAlert = false;
         String alertID = "";
         String speedLimit = "";
         String description = "";
         String alertDurationSeconds = "";
         boolean borderFlashing = false;
         String flashingSpeedPerSecond = "";
         boolean alertSoundEnabled = false;
         String alertSoundFileName = "";
         boolean alertSoundLooped = false;
         
 		mContext = this;
        
        Bundle extras = getIntent().getExtras(); 
        if(extras !=null)
        {
        	createAlert = extras.getBoolean("CreateAlert");
        	alertID = extras.getString("AlertID");
        	speedLimit = extras.getString("SpeedLimit");
        	description = extras.getString("Description");
        	// Colors arrive as decimal strings and are parsed to ints; for example Color.WHITE
        	// travels as "-1" because its ARGB value 0xFFFFFFFF is negative as an int.
        	// Integer.valueOf throws NumberFormatException if the text is not an integer.
        	borderColor = Integer.valueOf(extras.getString("BorderColor"));
        	speedColor = Integer.valueOf(extras.getString("SpeedColor"));
        	alertDurationSeconds = extras.getString("AlertDurationSeconds");
        	borderFlashing = extras.getBoolean("BorderFlashing");
        	flashingSpeedPerSecond = extras.getString("FlashingSpeedPerSecond");
        	alertSoundEnabled = extras.getBoolean("AlertSoundEnabled");
        	alertSoundFileName = extras.getString("AlertSoundFileName");
        	alertSoundLooped = extras.getBoolean("AlertSoundLooped");
        }

        TextView lbl_AlertID = (TextView) findViewById(R.id.lbl_AlertID);
        lbl_AlertID.setText(alertID);
    	
        EditText txt_SpeedLimit = (EditText) findViewById(R.id.txt_SpeedLimit);
        txt_SpeedLimit.setText(speedLimit);
        
        EditText txt_Description = (EditText) findViewById(R.id.txt_Description);
        txt_Description.setText(description);
        
        txt_BorderColor = (EditText) findViewById(R.id.txt_BorderColor);
        // Appending "" turns the int into its decimal text; the save handlers later parse this
        // text back, so the box and the int field must hold the same number.
        txt_BorderColor.setText(borderColor + "");
        view_BorderColor = findViewById(R.id.view_BorderColor);
        view_BorderColor.setBackgroundColor(borderColor);
        view_BorderColor.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v) {
				// The picker opens on the current borderColor, and onOk updates the text box, the
				// field and the preview together so they stay consistent.
				AmbilWarnaDialog dialog = new AmbilWarnaDialog(mContext, borderColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
	    		        @Override
	    		        public void onCancel(AmbilWarnaDialog dialog) {
	    		            // Cancelling the picker keeps the previous color unchanged.
	    		            ;
	    		        }
	    		        
	    		        @Override
	    		        public void onOk(AmbilWarnaDialog dialog, int color) {
	    		        	txt_BorderColor.setText(color + "");
	    		    		borderColor = color;
	    		    		view_BorderColor.setBackgroundColor(color);
							
							// Logs the chosen color as a decimal string with the analytics event.
							Map<String, String> params = new HashMap<String, String>();
				        	params.put("Color", Integer.toString(color));
				        	FlurryAgent.onEvent("View Alert - Set Border Color", params);
	    		        }
	    		});
	    		dialog.show();
			}
        });
        
        txt_SpeedColor = (EditText) findViewById(R.id.txt_SpeedColor);
        txt_SpeedColor.setText(speedColor + "");
        view_SpeedColor = findViewById(R.id.view_SpeedColor);
        view_SpeedColor.setBackgroundColor(speedColor);
        view_SpeedColor.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v) {
				// Same flow as the border color picker, applied to speedColor, txt_SpeedColor and
				// view_SpeedColor.
				AmbilWarnaDialog dialog = new AmbilWarnaDialog(mContext, speedColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
	    		        @Override
	    		        public void onCancel(AmbilWarnaDialog dialog) {
	    		            ;
	    		        }
	    		        
	    		        @Override
	    		        public void onOk(AmbilWarnaDialog dialog, int color) {
	    		        	txt_SpeedColor.setText(color + "");
	    		    		speedColor = color;
	    		    		view_SpeedColor.setBackgroundColor(color);
							
							Map<String, String> params = new HashMap<String, String>();
				        	params.put("Color", Integer.toString(color));
				        	FlurryAgent.onEvent("View Alert - Set Speed Color", params);
	    		        }
	    		});
	    		dialog.show();
			}
        });
        
        EditText txt_AlertDurationSeconds = (EditText) findViewById(R.id.txt_AlertDurationSeconds);
        txt_AlertDurationSeconds.setText(alertDurationSeconds);
        
        CheckBox chk_BorderFlashing = (CheckBox) findViewById(R.id.chk_BorderFlashing);
        chk_BorderFlashing.setChecked(borderFlashing);
        
        // Set the flashing speeds
        Spinner ddl_FlashingSpeedPerSecond = (Spinner) findViewById(R.id.ddl_FlashingSpeedPerSecond);
        // Three fixed choices built from string resources; ArrayAdapter shows each item's
        // toString() in the spinner, while the save handlers use the Value part.
        DescriptionValuePair[] flashingSpeeds = new DescriptionValuePair[3];
        flashingSpeeds[0] = new DescriptionValuePair(getString(R.string.slow_description), getString(R.string.slow_value));
        flashingSpeeds[1] = new DescriptionValuePair(getString(R.string.normal_description), getString(R.string.normal_value));
        flashingSpeeds[2] = new DescriptionValuePair(getString(R.string.fast_description), getString(R.string.fast_value));
        ArrayAdapter adapter_flashingspeed = new ArrayAdapter(this, android.R.layout.simple_spinner_item, flashingSpeeds);
        adapter_flashingspeed.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ddl_FlashingSpeedPerSecond.setAdapter(adapter_flashingspeed);
        int position_flashingspeed = 0;
        // Preselects the entry whose Value equals the stored flashing speed; if none matches, the
        // first (slow) entry stays selected, and if several matched, the last one would win. For
        // example, a stored value equal to normal_value gives position 1.
        for (int i=0; i < flashingSpeeds.length; i++)
        {
        	if (flashingSpeeds[i].Value.equals(flashingSpeedPerSecond))
        		position_flashingspeed = i;
        }
        ddl_FlashingSpeedPerSecond.setSelection(position_flashingspeed);
        
        CheckBox chk_AlertSoundEnabled = (CheckBox) findViewById(R.id.chk_AlertSoundEnabled);
        chk_AlertSoundEnabled.setChecked(alertSoundEnabled);
        
        txt_AlertSoundFileName = (EditText) findViewById(R.id.txt_AlertSoundFileName);
        txt_AlertSoundFileName.setText(alertSoundFileName);
        
        CheckBox chk_AlertSoundLooped = (CheckBox) findViewById(R.id.chk_AlertSoundLooped);
        chk_AlertSoundLooped.setChecked(alertSoundLooped);
        
        Button btn_AlertSoundFileName = (Button) findViewById(R.id.btn_AlertSoundFileName);
        btn_AlertSoundFileName.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
				// The current sound URI text is handed to the picker as the existing choice so the
				// picker can mark it as selected.
				String uri = txt_AlertSoundFileName.getText().toString();
				
			    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
			    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.select_alert_sound));
			    // getText().toString() gives a non-null String, so this path sends Uri.parse of
			    // the current text, even when that text is empty.
			    if (uri != null)
			    	intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(uri));
			    else
			    	intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Parcelable) null);
			    // The picked sound comes back asynchronously in onActivityResult under
			    // ACTIVITY_SET_RINGTONE.
			    startActivityForResult(intent, ACTIVITY_SET_RINGTONE);
			    
			    FlurryAgent.onEvent("View Alert - Select Alert Sound File Name");
            }
        });
        
        Button btn_Cancel = (Button) findViewById(R.id.btn_Cancel);
        btn_Cancel.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
            	FlurryAgent.onEvent("View Alert - Cancel Button");
                Cancel();
            } 
        });
        
        
        // Create mode shows the create button and a create header; the else branch shows the
        // update button, hides the create button and uses the edit header.
        if (createAlert == true)
        {
        	TextView lbl_HeaderText = (TextView) findViewById(R.id.lbl_HeaderText);
        	lbl_HeaderText.setText(getString(R.string.create_alert));
        	
        	Button btn_CreateAlert = (Button) findViewById(R.id.btn_CreateAlert);
        	btn_CreateAlert.setVisibility(View.VISIBLE);
        	btn_CreateAlert.setOnClickListener(new OnClickListener() 
            {
                @Override
                public void onClick(View v) 
                {
                	// Defaults for values that are only assigned when validation succeeds; they
                	// are only used once validation has passed.
                	int aSpeedLimit = 0;
                	String aDescription = "";
                	int aBorderColor = Color.WHITE;
                	int aSpeedColor = Color.WHITE;
                	int aAlertDurationSeconds = 0;
                	boolean aBorderFlashing = false;
                	int aFlashingSpeedPerSecond = 1;
                	boolean aAlertSoundEnabled;
                	String aAlertSoundFileName;
                	boolean aAlertSoundLooped;
                	
                	boolean validation = true;
                	String errorMessage = "";
                	
                	EditText txt_SpeedLimit = (EditText) findViewById(R.id.txt_SpeedLimit);
                	String speedLimitString = txt_SpeedLimit.getText().toString();
                	// An empty speed limit marks the form invalid instead of parsing, since
                	// Integer.valueOf("") would throw.
                	if (speedLimitString.equals(""))
                	{
                		validation = false;
                		errorMessage = getString(R.string.error_enter_speed_limit);
                	}
                	else
                		aSpeedLimit = Integer.valueOf(speedLimitString);
                	
                	EditText txt_Description = (EditText) findViewById(R.id.txt_Description);
                	aDescription = txt_Description.getText().toString();
                	
                	EditText txt_BorderColor = (EditText) findViewById(R.id.txt_BorderColor);
                	// Colors are read back from the text boxes, which the picker callbacks keep in
                	// step with the color fields.
                	aBorderColor = Integer.valueOf(txt_BorderColor.getText().toString());
                	
                	EditText txt_SpeedColor = (EditText) findViewById(R.id.txt_SpeedColor);
                	aSpeedColor = Integer.valueOf(txt_SpeedColor.getText().toString());
                	
                	EditText txt_AlertDurationSeconds = (EditText) findViewById(R.id.txt_AlertDurationSeconds);
                	String alertDurationSecondsString = txt_AlertDurationSeconds.getText().toString();
                	// errorMessage holds only the last failure: with both speed limit and duration
                	// empty, the toast shows the duration message, because it is assigned after
                	// the speed limit message.
                	if (alertDurationSecondsString.equals(""))
                	{
                		validation = false;
                		errorMessage = getString(R.string.error_alert_duration);
                	}
                	else
                		aAlertDurationSeconds = Integer.valueOf(alertDurationSecondsString);
                	
                	CheckBox chk_BorderFlashing = (CheckBox) findViewById(R.id.chk_BorderFlashing);
                	aBorderFlashing = chk_BorderFlashing.isChecked();
                	
                	Spinner ddl_FlashingSpeedPerSecond = (Spinner) findViewById(R.id.ddl_FlashingSpeedPerSecond);
                	DescriptionValuePair pair = (DescriptionValuePair) ddl_FlashingSpeedPerSecond.getSelectedItem();
                	String selectedFlashingSpeedPerSecond = pair.Value;
                	// The spinner Value string is parsed to the int flashing speed stored with the
                	// alert.
                	aFlashingSpeedPerSecond = Integer.valueOf(selectedFlashingSpeedPerSecond);
                	
                	CheckBox chk_AlertSoundEnabled = (CheckBox) findViewById(R.id.chk_AlertSoundEnabled);
                	aAlertSoundEnabled = chk_AlertSoundEnabled.isChecked();
                	
                	EditText txt_AlertSoundFileName = (EditText) findViewById(R.id.txt_AlertSoundFileName);
                	aAlertSoundFileName = txt_AlertSoundFileName.getText().toString();
                	
                	CheckBox chk_AlertSoundLooped = (CheckBox) findViewById(R.id.chk_AlertSoundLooped);
                	aAlertSoundLooped = chk_AlertSoundLooped.isChecked();
                	

                	if (validation == false)
                		Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
                	else
                	{
                		// A speed limit already used by another alert is refused with a toast and
                		// nothing is saved.
                		if (service.IsSpeedLimitAlreadyUsedInASpeedAlert(ViewAlert.this, aSpeedLimit) == true)
                    		Toast.makeText(mContext, getString(R.string.error_speed_limit_already_used), Toast.LENGTH_LONG).show();
                    	else
                    	{
                    		
                    		// Logs the full set of values with the analytics event before the
                    		// alert is written.
                    		Map<String, String> params = new HashMap<String, String>();
                    		params.put("Speed Limit", Integer.toString(aSpeedLimit));
                        	params.put("Description", aDescription);
                        	params.put("Border Color", Integer.toString(aBorderColor));
                        	params.put("Speed Color", Integer.toString(aSpeedColor));
                        	params.put("Alert Duration Seconds", Integer.toString(aAlertDurationSeconds));
                        	params.put("Border Flashing", Boolean.toString(aBorderFlashing));
                        	params.put("Flashing Speed Per Second", Integer.toString(aFlashingSpeedPerSecond));
                        	params.put("Alert Sound Enabled", Boolean.toString(aAlertSoundEnabled));
                        	params.put("Alert Sound File Name", aAlertSoundFileName);
                        	params.put("Alert Sound Looped", Boolean.toString(aAlertSoundLooped));
                        	FlurryAgent.onEvent("View Alert - Create Alert", params);
                    		
                    		// Saves the new alert and then opens the alert list.
                    		service.CreateAlert(ViewAlert.this, aSpeedLimit, aDescription, aBorderColor, aSpeedColor, aAlertDurationSeconds, aBorderFlashing, aFlashingSpeedPerSecond, aAlertSoundEnabled, aAlertSoundFileName, aAlertSoundLooped);
                    		
                    		Intent i = new Intent(getBaseContext(), BrowseAlerts.class);
                            startActivity(i); 
                    	}
                	}
                } 
            });
        }
        else
        {
        	TextView lbl_HeaderText = (TextView) findViewById(R.id.lbl_HeaderText);
        	lbl_HeaderText.setText(getString(R.string.edit_alert));
        	
        	Button btn_UpdateAlert = (Button) findViewById(R.id.btn_UpdateAlert);
        	btn_UpdateAlert.setVisibility(View.VISIBLE);
        	
        	Button btn_CreateAlert = (Button) findViewById(R.id.btn_CreateAlert);
        	btn_CreateAlert.setVisibility(View.GONE);
        	btn_UpdateAlert.setOnClickListener(new OnClickListener() 
            {
                @Override
                public void onClick(View v) 
                {
                	// Same read, check and save sequence as the create handler, plus the alert ID.
                	int aAlertID = 0;
                	int aSpeedLimit = 0;
                	String aDescription = "";
                	int aBorderColor = Color.WHITE;
                	int aSpeedColor = Color.WHITE;
                	int aAlertDurationSeconds = 0;
                	boolean aBorderFlashing = false;
                	int aFlashingSpeedPerSecond = 1;
                	boolean aAlertSoundEnabled;
                	String aAlertSoundFileName;
                	boolean aAlertSoundLooped;
                	
                	boolean validation = true;
                	String errorMessage = "";
                	
                	TextView lbl_AlertID = (TextView) findViewById(R.id.lbl_AlertID);
                	// The alert ID is read back from the label that onCreate filled from the
                	// AlertID extra and parsed as an int.
                	aAlertID = Integer.valueOf(lbl_AlertID.getText().toString());
                	
                	EditText txt_SpeedLimit = (EditText) findViewById(R.id.txt_SpeedLimit);
                	String speedLimitString = txt_SpeedLimit.getText().toString();
                	if (speedLimitString.equals(""))
                	{
                		validation = false;
                		errorMessage = getString(R.string.error_enter_speed_limit);
                	}
                	else
                		aSpeedLimit = Integer.valueOf(speedLimitString);
                	
                	EditText txt_Description = (EditText) findViewById(R.id.txt_Description);
                	aDescription = txt_Description.getText().toString();
                	
                	EditText txt_BorderColor = (EditText) findViewById(R.id.txt_BorderColor);
                	aBorderColor = Integer.valueOf(txt_BorderColor.getText().toString());
                	
                	EditText txt_SpeedColor = (EditText) findViewById(R.id.txt_SpeedColor);
                	aSpeedColor = Integer.valueOf(txt_SpeedColor.getText().toString());
                	
                	EditText txt_AlertDurationSeconds = (EditText) findViewById(R.id.txt_AlertDurationSeconds);
                	String alertDurationSecondsString = txt_AlertDurationSeconds.getText().toString();
                	if (alertDurationSecondsString.equals(""))
                	{
                		validation = false;
                		errorMessage = getString(R.string.error_alert_duration);
                	}
                	else
                		aAlertDurationSeconds = Integer.valueOf(alertDurationSecondsString);
                	
                	CheckBox chk_BorderFlashing = (CheckBox) findViewById(R.id.chk_BorderFlashing);
                	aBorderFlashing = chk_BorderFlashing.isChecked();
                	
                	Spinner ddl_FlashingSpeedPerSecond = (Spinner) findViewById(R.id.ddl_FlashingSpeedPerSecond);
                	DescriptionValuePair pair = (DescriptionValuePair) ddl_FlashingSpeedPerSecond.getSelectedItem();
                	String selectedFlashingSpeedPerSecond = pair.Value;
                	aFlashingSpeedPerSecond = Integer.valueOf(selectedFlashingSpeedPerSecond);
                	
                	CheckBox chk_AlertSoundEnabled = (CheckBox) findViewById(R.id.chk_AlertSoundEnabled);
                	aAlertSoundEnabled = chk_AlertSoundEnabled.isChecked();
                	
                	EditText txt_AlertSoundFileName = (EditText) findViewById(R.id.txt_AlertSoundFileName);
                	aAlertSoundFileName = txt_AlertSoundFileName.getText().toString();
                	
                	CheckBox chk_AlertSoundLooped = (CheckBox) findViewById(R.id.chk_AlertSoundLooped);
                	aAlertSoundLooped = chk_AlertSoundLooped.isChecked();
                	

                	if (validation == false)
                		Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
                	else
                	{
                		// Unlike the create check, this call also passes the alert's own ID.
                		if (service.IsSpeedLimitAlreadyUsedInASpeedAlert(ViewAlert.this, aSpeedLimit, aAlertID) == true)
                    		Toast.makeText(mContext, getString(R.string.error_speed_limit_already_used), Toast.LENGTH_LONG).show();
                    	else
                    	{
                    		Map<String, String> params = new HashMap<String, String>();
                    		params.put("Speed Limit", Integer.toString(aSpeedLimit));
                        	params.put("Description", aDescription);
                        	params.put("Border Color", Integer.toString(aBorderColor));
                        	params.put("Speed Color", Integer.toString(aSpeedColor));
                        	params.put("Alert Duration Seconds", Integer.toString(aAlertDurationSeconds));
                        	params.put("Border Flashing", Boolean.toString(aBorderFlashing));
                        	params.put("Flashing Speed Per Second", Integer.toString(aFlashingSpeedPerSecond));
                        	params.put("Alert Sound Enabled", Boolean.toString(aAlertSoundEnabled));
                        	params.put("Alert Sound File Name", aAlertSoundFileName);
                        	params.put("Alert Sound Looped", Boolean.toString(aAlertSoundLooped));
                        	FlurryAgent.onEvent("View Alert - Update Alert", params);
                    		
                    		// Writes the changed values to the alert with ID aAlertID, then opens
                    		// the alert list.
                    		service.UpdateAlert(mContext, aAlertID, aSpeedLimit, aDescription, aBorderColor, aSpeedColor, aAlertDurationSeconds, aBorderFlashing, aFlashingSpeedPerSecond, aAlertSoundEnabled, aAlertSoundFileName, aAlertSoundLooped);
                    		
                    		Intent i = new Intent(getBaseContext(), BrowseAlerts.class);
                            startActivity(i);
                    	}
                	}
                } 
            });
        }
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        
        // An empty key string skips starting the analytics session.
        String API = getString(R.string.flurrykey);
        if (!API.equals(""))
        {
	        // Sets the continue-session window to 30 * 1000 = 30000 milliseconds, so a return to
	        // the app within that time counts as the same session.
	        FlurryAgent.setContinueSessionMillis(30 * 1000);
	        
	        FlurryAgent.onStartSession(this, API);
        }
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
        // Ends the session on every stop, matching the start in onStart.
        FlurryAgent.onEndSession(this);
    }

	@Override	
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    // Ignores cancelled pickers and results for any other request code.
	    if (resultCode == RESULT_OK && requestCode == ACTIVITY_SET_RINGTONE) {
	        // The picker returns the chosen sound as a Uri extra; a null Uri clears the field, so
	        // no sound file name is stored.
	        Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
	        
	        if (uri != null)
	        	txt_AlertSoundFileName.setText(uri.toString());
	        else
	        	txt_AlertSoundFileName.setText("");

	    }
	}
	
	/**
	 * Asks for confirmation; only the Yes button leaves the form, and No just closes the dialog
	 * with all edits kept.
	 */
	public void Cancel() 
    {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
    	alert.setIcon(android.R.drawable.ic_dialog_alert)
    		.setTitle(getString(R.string.dialog_cancel_header))
    		.setMessage(getString(R.string.dialog_cancel_body))
    		.setPositiveButton(R.string.dialog_button_yes, new DialogInterface.OnClickListener()
    		{
	 			@Override
	 			public void onClick(DialogInterface dialog, int which) 
	 			{ 
	 				FlurryAgent.onEvent("View Alert - Cancel Button - Confirm");
					
					// finish() only schedules the close, so the code after it still runs and opens
					// the alert list.
					ViewAlert.this.finish();
		 			
		 			Intent i = new Intent(ViewAlert.this,BrowseAlerts.class);
		            startActivity(i); 
	 			}
    		})
    		.setNegativeButton(R.string.dialog_button_no, null)
    		.show();
    }
	
	/**
	 * Routes the first back key press through the same confirmation as the Cancel button instead
	 * of closing the screen directly.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean blockKey = false;

        // Only the first press counts; repeat events from a held key go to the base class, so the
        // dialog is not opened several times.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) 
        {
        	Cancel();
        	blockKey = true;
        }
               
        // Returning true marks the back key as handled so the base class does not also close the
        // activity.
        if (blockKey == true)
        	return blockKey;
        else
        	return super.onKeyDown(keyCode, event);
    }
}
