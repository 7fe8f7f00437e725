/*
 * Lists the stored speed alerts from DatabaseService in a ListView, with a count label and a
 * no-alerts label, and lets the user add, edit, delete, delete all or restore default alerts.
 * Editing copies each column out of the row's labels into Intent extras for ViewAlert, while
 * creating sends fixed defaults. Each database change is followed by BindData, which queries
 * again, rebinds the list and closes the previous cursor. On resume the screen applies the
 * orientation, notification bar and screen lock settings, and Flurry records sessions and named
 * events. Back returns to CarDashboard and clears activities above it.
 */
package net.ralvira.cardashboard.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import net.ralvira.cardashboard.R;
import net.ralvira.cardashboard.data.CustomSpeedAlertAdapter;
import net.ralvira.cardashboard.services.ActivityService;
import net.ralvira.cardashboard.services.DatabaseService;

public class BrowseAlerts extends Activity {

    private static String TAG = "CarDashboard";
    /**
     * Holds the ID picked in the context menu until the delete dialog's Yes button runs; a later
     * delete request overwrites it, and the listener reads whatever value is here when Yes is
     * pressed.
     */
    private String alertIDDeleting = "";
    // the cursor the list shows, closed when BindData replaces it
    private Cursor boundCursor;

    /**
     * Item IDs for the context menu built in BindData; onContextItemSelected switches on them.
     */
    protected static final int CONTEXTMENU_DELETEITEM = 0;
    protected static final int CONTEXTMENU_EDITITEM = 1;
    
    protected void onResume() {
        SetOrientationLock();
        super.onResume();
        
        ActivityService.SetNotificationBar(this);
        ActivityService.DisableScreenLock(this);
    }
    
    /**
     * When the lock setting is on, the stored value must equal "landscape" exactly to get
     * landscape, and any other value gives portrait; when the lock is off the sensor decides.
     */
    private void SetOrientationLock(){
        if (Settings.getOrientationLock(this)){
            if (Settings.getOrientation(this).equals("landscape")){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);    
            }else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }    
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before any content is set, so the no-title and
    	// fullscreen requests come ahead of setContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.browse_alerts);
        
        BindData();	        
    }
    
    public void onStart() {
    	  super.onStart();
    	  // An empty key skips starting a Flurry session; onStop calls onEndSession either way.
    	  String API = getString(R.string.flurrykey);
    	  if (API.equals("") == false){
    		  // A session resumed within 30000 ms (30 seconds) counts as the same session.
    		  FlurryAgent.setContinueSessionMillis(30000);
      		  FlurryAgent.onStartSession(this, API);
      	  } 
    	}
    	 
    public void onStop() {
    	  super.onStop();
     	  FlurryAgent.onEndSession(this);
    }
    
    /**
     * Queries all alerts and rebinds the list, then refreshes the count labels and every listener;
     * onCreate calls it, and so does each delete, delete-all and restore confirmation, so the list
     * tracks the database.
     */
    private void BindData()
    {       
    	DatabaseService service = new DatabaseService();
        Cursor cursor_alerts = service.GetAlerts(this);
        // Managing the cursor ties it to the activity lifecycle, so it is deactivated and queried
        // again along with the activity.
        startManagingCursor(cursor_alerts);
                
        // Columns and view IDs are paired by position: the i-th column fills the i-th label, so
        // both arrays need the same order and length. The click handlers below read their values
        // back from these labels.
        String[] AlertColumns = new String[] { "_id", 
        		"SpeedLimit", 
        		"Description", 
        		"BorderColor", 
        		"SpeedColor", 
        		"AlertDurationSeconds", 
        		"BorderFlashing",
        		"FlashingSpeedPerSecond",
        		"AlertSoundEnabled",
        		"AlertSoundFileName",
        		"AlertSoundLooped"};
        int[] Alert_ItemIDs = new int[] { R.id.lbl_AlertID, 
        		R.id.lbl_SpeedLimit, 
        		R.id.lbl_Description, 
        		R.id.lbl_BorderColor, 
        		R.id.lbl_SpeedColor, 
        		R.id.lbl_AlertDurationSeconds, 
        		R.id.lbl_BorderFlashing,
        		R.id.lbl_FlashingSpeedPerSecond,
        		R.id.lbl_AlertSoundEnabled,
        		R.id.lbl_AlertSoundFileName,
        		R.id.lbl_AlertSoundLooped};
        
        CustomSpeedAlertAdapter adapter = new CustomSpeedAlertAdapter(this,R.layout.alert_item, cursor_alerts, AlertColumns, Alert_ItemIDs);
        
        ListView list_Alerts = (ListView) this.findViewById(R.id.list_Alerts);
        list_Alerts.setAdapter(adapter);
        // The old cursor is released only after the new adapter is attached, so the list never
        // points at a closed cursor; on the first call boundCursor is null and nothing is closed.
        if (boundCursor != null) {
        	stopManagingCursor(boundCursor);
        	boundCursor.close();
        }
        boundCursor = cursor_alerts;
        
        // A tap opens ViewAlert in edit mode and rebuilds the alert from the tapped row's labels
        // rather than from the cursor. Any exception, such as a flag label that is not an integer,
        // is caught and logged, and the tap then opens nothing.
        list_Alerts.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
        public void onItemClick(AdapterView apt, View v, int position,
            long id) {
        	
        	try{
        		FlurryAgent.onEvent("Browse Alerts - Edit Alert");
        		
        		TextView lbl_AlertID = (TextView) v.findViewById(R.id.lbl_AlertID);
                String alertID = (String) lbl_AlertID.getText();
                
                TextView lbl_SpeedLimit = (TextView) v.findViewById(R.id.lbl_SpeedLimit);
                String speedLimit = (String) lbl_SpeedLimit.getText();
                
                TextView lbl_Description = (TextView) v.findViewById(R.id.lbl_Description);
                String description = (String) lbl_Description.getText();
                
                TextView lbl_BorderColor = (TextView) v.findViewById(R.id.lbl_BorderColor);
                String borderColor = (String) lbl_BorderColor.getText();
                
                TextView lbl_SpeedColor = (TextView) v.findViewById(R.id.lbl_SpeedColor);
                String speedColor = (String) lbl_SpeedColor.getText();
                
                TextView lbl_AlertDurationSeconds = (TextView) v.findViewById(R.id.lbl_AlertDurationSeconds);
                String alertDurationSeconds = (String) lbl_AlertDurationSeconds.getText();

                TextView lbl_BorderFlashing = (TextView) v.findViewById(R.id.lbl_BorderFlashing);
                // Flags are shown as integer text; any nonzero value means true, so "1" gives true
                // and "0" gives false.
                boolean borderFlashing = Integer.valueOf((String) lbl_BorderFlashing.getText()) != 0;
                
                TextView lbl_FlashingSpeedPerSecond = (TextView) v.findViewById(R.id.lbl_FlashingSpeedPerSecond);
                String flashingSpeedPerSecond = (String) lbl_FlashingSpeedPerSecond.getText();
                
                TextView lbl_AlertSoundEnabled = (TextView) v.findViewById(R.id.lbl_AlertSoundEnabled);
                boolean alertSoundEnabled = Integer.valueOf((String) lbl_AlertSoundEnabled.getText()) != 0;
                
                TextView lbl_AlertSoundFileName = (TextView) v.findViewById(R.id.lbl_AlertSoundFileName);
                String alertSoundFileName = (String) lbl_AlertSoundFileName.getText();
                
                TextView lbl_AlertSoundLooped = (TextView) v.findViewById(R.id.lbl_AlertSoundLooped);                
                boolean alertSoundLooped = Integer.valueOf((String) lbl_AlertSoundLooped.getText()) != 0;
                
                // The three flag extras are put as booleans here, while AddAlert puts the same
                // keys as strings.
                Intent intent = new Intent(getBaseContext(), ViewAlert.class);
                
                intent.putExtra("CreateAlert", false);
                intent.putExtra("AlertID", alertID);
                intent.putExtra("SpeedLimit", speedLimit);
                intent.putExtra("Description", description);                
                intent.putExtra("BorderColor", borderColor);
                intent.putExtra("SpeedColor", speedColor);
                intent.putExtra("AlertDurationSeconds", alertDurationSeconds); 
                intent.putExtra("BorderFlashing", borderFlashing);
                intent.putExtra("FlashingSpeedPerSecond", flashingSpeedPerSecond);
                intent.putExtra("AlertSoundEnabled", alertSoundEnabled);
                intent.putExtra("AlertSoundFileName", alertSoundFileName);
                intent.putExtra("AlertSoundLooped", alertSoundLooped);
                BrowseAlerts.this.startActivity(intent);
        	}catch (Exception ex){
        		Log.println(1, "item-click-event", ex.getMessage());
        	}
        	
        }
           });
        // The menu only lists the two items; the choice is handled in onContextItemSelected, which
        // finds the long-pressed row through the menu info.
        list_Alerts.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
            	   
	            menu.setHeaderTitle(getString(R.string.menu_alert_options_header));
	            menu.add(0, CONTEXTMENU_EDITITEM, 0, getString(R.string.menu_alert_options_edit_alert_option));
	            menu.add(0, CONTEXTMENU_DELETEITEM, 0, getString(R.string.menu_alert_options_delete_alert_option));
        	}
      	});
        
        // The count shows with a space on each side; a count of 1 picks the singular string and
        // any other count, 0 or 2 for example, picks the plural.
        String count = Integer.toString(adapter.getCount());
        TextView lbl_count = (TextView)findViewById(R.id.lbl_count);
        lbl_count.setText(" " + count + " ");
        TextView lbl_alert = (TextView)findViewById(R.id.lbl_alert);
        if(adapter.getCount() == 1)
        {
        	lbl_alert.setText(getString(R.string.alert));
        }
        else
        {
        	lbl_alert.setText(getString(R.string.alerts));
        }
        TextView lbl_NoAlerts = (TextView)findViewById(R.id.lbl_NoAlerts);
        // The no-alerts label is visible only when the adapter holds no rows; INVISIBLE keeps its
        // layout space when hidden.
        if(adapter.getCount() == 0)
        {
        	lbl_NoAlerts.setVisibility(View.VISIBLE);
        }
        else
        {
        	lbl_NoAlerts.setVisibility(View.INVISIBLE);
        }
        
        
        // Each BindData call sets this listener again, replacing the previous one rather than
        // adding a second.
        View btn_NewAlert = this.findViewById(R.id.btn_NewAlert);
        btn_NewAlert.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) 
			{
        		AddAlert();
			}
		});
        
    }
	
    /**
     * Inflates the add, delete-all and restore items handled in onOptionsItemSelected; returning
     * true lets the menu show.
     */
    public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.browse_alerts_menu, menu);	
		FlurryAgent.onEvent("Browse Alerts - Menu Button");
		return true;
	}	
    
    /**
     * Returns true for the three handled item IDs and false for any other, so unknown items go to
     * default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.add_speed_alert) 
    	{
			AddAlert();
			FlurryAgent.onEvent("Browse Alerts - Menu Button - Add Speed Alert");
			return true;
    	}
		else if (item.getItemId() == R.id.delete_all_alerts) 
    	{
			DeleteAllAlerts();
			FlurryAgent.onEvent("Browse Alerts - Menu Button - Delete All Alerts");
			return true;
    	}
		else if (item.getItemId() == R.id.restore_default_alerts) 
    	{
			RestoreDefaultAlerts();
			FlurryAgent.onEvent("Browse Alerts - Menu Button - Restore Default Alerts");
			return true;
    	}
    	return false;
	}
    
    /**
     * Opens ViewAlert in create mode with a blank ID and defaults: limit 15, black border, yellow
     * speed text, zero duration and flash rate, no sound, not looped. Colors are sent as the
     * decimal text of the ARGB int from Color.
     */
    public void AddAlert()
    {
		Intent intent = new Intent(getBaseContext(), ViewAlert.class);
        intent.putExtra("CreateAlert", true);
        intent.putExtra("AlertID", "");
        intent.putExtra("SpeedLimit", "15");
        intent.putExtra("Description", getString(R.string.speed_alert_description));        
        intent.putExtra("BorderColor", Integer.toString(Color.BLACK));
        intent.putExtra("SpeedColor", Integer.toString(Color.YELLOW));
        intent.putExtra("AlertDurationSeconds", "0");
        intent.putExtra("BorderFlashing", "false");
        intent.putExtra("FlashingSpeedPerSecond", "0");
        intent.putExtra("AlertSoundEnabled", "false");
        intent.putExtra("AlertSoundFileName", "");
        intent.putExtra("AlertSoundLooped", "false");
        BrowseAlerts.this.startActivity(intent);
    }
    
    /**
     * Only Yes deletes every alert and rebinds the list; No passes a null listener, so the dialog
     * just closes.
     */
    public void DeleteAllAlerts(){
	    new AlertDialog.Builder(this)
	    .setIcon(android.R.drawable.ic_dialog_alert)
	    .setTitle(getString(R.string.dialog_delete_all_alerts_header))
	    .setMessage(getString(R.string.dialog_delete_all_alerts_body) + "\n\n" + getString(R.string.dialog_delete_all_alerts_body2))
	    .setPositiveButton(getString(R.string.dialog_button_yes), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) { 
	        	FlurryAgent.onEvent("Browse Alerts - Menu Button - Delete All Alerts - Confirmed");
	        	DatabaseService service = new DatabaseService();
	            service.DeleteAllAlerts(getBaseContext());  
	            BindData();
	        }
	    })
	    .setNegativeButton(getString(R.string.dialog_button_no), null)
	    .show();
    }
    
    /**
     * Two buttons confirm and pick the unit set: the mph Yes calls CreateDefaultAlerts with false
     * and the neutral km/h Yes with true; each rebinds the list afterwards, and No only closes the
     * dialog.
     */
    public void RestoreDefaultAlerts(){
	    new AlertDialog.Builder(this)
	    .setIcon(android.R.drawable.ic_dialog_alert)
	    .setTitle(getString(R.string.dialog_restore_default_alerts_header))
	    .setMessage(getString(R.string.dialog_restore_default_alerts_body) + "\n\n" + getString(R.string.dialog_restore_default_alerts_body2))
	    .setPositiveButton(getString(R.string.dialog_button_yes_mph), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) { 
	        	FlurryAgent.onEvent("Browse Alerts - Menu Button - Restore Default Alerts - Confirmed - US");
	        	DatabaseService service = new DatabaseService();
	            service.CreateDefaultAlerts(getBaseContext(), false);    	                     
	            BindData();
	        }
	    })
	    .setNeutralButton(getString(R.string.dialog_button_yes_kmh), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) { 
	        	FlurryAgent.onEvent("Browse Alerts - Menu Button - Restore Default Alerts - Confirmed - Metric");
	        	DatabaseService service = new DatabaseService();
	            service.CreateDefaultAlerts(getBaseContext(), true);    	                     
	            BindData();
	        }
	    })
	    .setNegativeButton(getString(R.string.dialog_button_no), null)
	    .show();
    }
    
    /**
     * Only the first Back event (repeat count 0) finishes this screen and brings CarDashboard
     * forward, with CLEAR_TOP removing activities above a running CarDashboard. Repeats of a held
     * key and all other keys go to the default handler, whose result is returned.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean consumed = false; // pass on to be processed as normal

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	finish();
    		Intent intent = new Intent(this, CarDashboard.class);   
    	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(intent);
    		
            consumed = true; // do not pass on
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }
    
    /**
     * All fields are read from the labels of info.targetView, the long-pressed row, before the
     * switch, so both delete and edit parse the flag labels first.
     */
    public boolean onContextItemSelected(MenuItem item) {
        FlurryAgent.onEvent("Browse Alerts - Context Menu");
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        
        TextView lbl_AlertID = (TextView) info.targetView.findViewById(R.id.lbl_AlertID);
        String alertID = (String) lbl_AlertID.getText();
        
        TextView lbl_SpeedLimit = (TextView) info.targetView.findViewById(R.id.lbl_SpeedLimit);
        String speedLimit = (String) lbl_SpeedLimit.getText();
        
        TextView lbl_Description = (TextView) info.targetView.findViewById(R.id.lbl_Description);
        String description = (String) lbl_Description.getText();
        
        TextView lbl_BorderColor = (TextView) info.targetView.findViewById(R.id.lbl_BorderColor);
        String borderColor = (String) lbl_BorderColor.getText();
        
        TextView lbl_SpeedColor = (TextView) info.targetView.findViewById(R.id.lbl_SpeedColor);
        String speedColor = (String) lbl_SpeedColor.getText();
        
        TextView lbl_AlertDurationSeconds = (TextView) info.targetView.findViewById(R.id.lbl_AlertDurationSeconds);
        String alertDurationSeconds = (String) lbl_AlertDurationSeconds.getText();

        TextView lbl_BorderFlashing = (TextView) info.targetView.findViewById(R.id.lbl_BorderFlashing);
        boolean borderFlashing = Integer.valueOf((String) lbl_BorderFlashing.getText()) != 0;
        
        TextView lbl_FlashingSpeedPerSecond = (TextView) info.targetView.findViewById(R.id.lbl_FlashingSpeedPerSecond);
        String flashingSpeedPerSecond = (String) lbl_FlashingSpeedPerSecond.getText();
        
        TextView lbl_AlertSoundEnabled = (TextView) info.targetView.findViewById(R.id.lbl_AlertSoundEnabled);
        boolean alertSoundEnabled = Integer.valueOf((String) lbl_AlertSoundEnabled.getText()) != 0;
        
        TextView lbl_AlertSoundFileName = (TextView) info.targetView.findViewById(R.id.lbl_AlertSoundFileName);
        String alertSoundFileName = (String) lbl_AlertSoundFileName.getText();
        
        TextView lbl_AlertSoundLooped = (TextView) info.targetView.findViewById(R.id.lbl_AlertSoundLooped);                
        boolean alertSoundLooped = Integer.valueOf((String) lbl_AlertSoundLooped.getText()) != 0;
        
        // Returns true for the two items this screen builds and false for any other ID.
        switch (item.getItemId()) {
        case CONTEXTMENU_DELETEITEM:
        	// Kept in a field because the confirm listener runs after this method returns; the
        	// dialog shows the row's speed limit under the body text.
        	alertIDDeleting = lbl_AlertID.getText().toString();
        	new AlertDialog.Builder(this)
    	    .setIcon(android.R.drawable.ic_dialog_alert)
    	    .setTitle(getString(R.string.dialog_delete_alert_header))
    	    .setMessage(getString(R.string.dialog_delete_alert_body) + "\n\n" + speedLimit)
    	    .setPositiveButton(getString(R.string.dialog_button_yes), new DialogInterface.OnClickListener() {
    	        public void onClick(DialogInterface dialog, int which) { 
    	        	FlurryAgent.onEvent("Browse Alerts - Context Menu - Delete Alert Confirm");
    	        	DatabaseService service = new DatabaseService();
    	            service.DeleteAlert(getBaseContext(), alertIDDeleting);    	                     
    	            BindData();
    	        }
    	    })
    	    .setNegativeButton(getString(R.string.dialog_button_no), null)
    	    .show();
    	        	
            return true;
        case CONTEXTMENU_EDITITEM:
        	// Sends the same extras as a row tap, with CreateAlert false so ViewAlert edits the
        	// existing alert.
        	FlurryAgent.onEvent("Browse Alerts - Edit Alert");
        	
        	Intent intent = new Intent(getBaseContext(), ViewAlert.class);
            
            intent.putExtra("CreateAlert", false);
            intent.putExtra("AlertID", alertID);
            intent.putExtra("SpeedLimit", speedLimit);
            intent.putExtra("Description", description);                
            intent.putExtra("BorderColor", borderColor);
            intent.putExtra("SpeedColor", speedColor);
            intent.putExtra("AlertDurationSeconds", alertDurationSeconds); 
            intent.putExtra("BorderFlashing", borderFlashing);
            intent.putExtra("FlashingSpeedPerSecond", flashingSpeedPerSecond);
            intent.putExtra("AlertSoundEnabled", alertSoundEnabled);
            intent.putExtra("AlertSoundFileName", alertSoundFileName);
            intent.putExtra("AlertSoundLooped", alertSoundLooped);
            BrowseAlerts.this.startActivity(intent);
        	
            return true;
        }
        return false;
    }
}
