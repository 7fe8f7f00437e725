/*
 * Binds rows of speed alerts from a cursor into list item views: the inherited binding fills the
 * mapped columns, then each row is recolored and given readable descriptions of its alert
 * duration, border flashing and alert sound, with labels hidden when that feature is off.
 */
package net.ralvira.cardashboard.data;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import net.ralvira.cardashboard.R;

public class CustomSpeedAlertAdapter extends SimpleCursorAdapter {

	private static String TAG = "CarDashboard";
	
    Context context; 
    private int layout;
     
    public CustomSpeedAlertAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
        super(context, layout, c, from, to);
        this.layout=layout;
        this.context = context;

    }
     
    public void bindView(View view, Context context, Cursor cursor) {
        // Runs before the custom styling so these settings are applied on top of the default
        // column mapping.
        super.bindView(view, context, cursor);
        
        //Speed Limit text
        TextView lbl_SpeedLimit = (TextView) view.findViewById(R.id.lbl_SpeedLimit);
        // The cursor must carry the SpeedColor, BorderColor, AlertDurationSeconds, BorderFlashing,
        // FlashingSpeedPerSecond, AlertSoundEnabled, AlertSoundFileName and AlertSoundLooped
        // columns; each is looked up by name for every row.
        int speedColorColumn = cursor.getColumnIndex("SpeedColor");
        int speedColor = cursor.getInt(speedColorColumn);
        // The stored integer is used directly as a packed color value.
        lbl_SpeedLimit.setTextColor(speedColor);
        
        //Border color
        LinearLayout div_SpeedAlert = (LinearLayout) view.findViewById(R.id.div_SpeedAlert);
        int borderColorColumn = cursor.getColumnIndex("BorderColor");
        int borderColor = cursor.getInt(borderColorColumn);
        div_SpeedAlert.setBackgroundColor(borderColor);
        
        //AlertDurationDescription
        TextView lbl_AlertDurationDescription = (TextView) view.findViewById(R.id.lbl_AlertDurationDescription);
        int alertDurationColumn = cursor.getColumnIndex("AlertDurationSeconds");
    	int alertDuration = cursor.getInt(alertDurationColumn);
    	// Zero means the alert lasts the whole time; otherwise the text is built from parts, for
    	// example 1 gives alert_for, 1, second and 30 gives alert_for, 30, seconds.
    	if (alertDuration == 0) {
    		lbl_AlertDurationDescription.setText(context.getString(R.string.always_alert));
    	} else {
    		String seconds = context.getString(R.string.second);
    		if (alertDuration > 1) { seconds = context.getString(R.string.seconds); }
    		lbl_AlertDurationDescription.setText(context.getString(R.string.alert_for) + " " + alertDuration + " " + seconds);
    	}
        
        //Border Flashing
        TextView lbl_BorderFlashingDescription = (TextView) view.findViewById(R.id.lbl_BorderFlashingDescription);
        int borderFlashingColumn = cursor.getColumnIndex("BorderFlashing");
    	int borderFlashing = cursor.getInt(borderFlashingColumn);
    	int flashingSpeedColumn = cursor.getColumnIndex("FlashingSpeedPerSecond");
    	int flashingSpeed = cursor.getInt(flashingSpeedColumn);
    	String flashingSpeedDescription = "";
    	// Only the values 1, 3 and 5 have a description; any other rate leaves the text empty, so
    	// the label shows just the border_flashes string.
    	if (flashingSpeed == 1) {
    		flashingSpeedDescription = context.getString(R.string.slow_description);
    	} else if (flashingSpeed == 3) {
    		flashingSpeedDescription = context.getString(R.string.normal_description);
    	} else if (flashingSpeed == 5) {
    		flashingSpeedDescription = context.getString(R.string.fast_description);
    	}
    	if (borderFlashing == 0) {
    		// Visibility is set in both branches because row views are reused, so a label hidden
    		// for one row would otherwise stay hidden for the next.
    		lbl_BorderFlashingDescription.setVisibility(View.GONE);
    	} else {
    		lbl_BorderFlashingDescription.setVisibility(View.VISIBLE);
    		lbl_BorderFlashingDescription.setText(context.getString(R.string.border_flashes) + " " + flashingSpeedDescription);
    	}
        
        //Alert sound
        TextView lbl_AlertSoundDescription = (TextView) view.findViewById(R.id.lbl_AlertSoundDescription);
        int alertSoundEnabledColumn = cursor.getColumnIndex("AlertSoundEnabled");
        // Flags are stored as integers; any nonzero value counts as on.
        boolean alertSoundEnabled = cursor.getInt(alertSoundEnabledColumn) != 0;
        int alertSoundFileNameColumn = cursor.getColumnIndex("AlertSoundFileName");
        String alertSoundFileName = cursor.getString(alertSoundFileNameColumn);
        int alertSoundLoopedColumn = cursor.getColumnIndex("AlertSoundLooped");
        boolean alertSoundLooped = cursor.getInt(alertSoundLoopedColumn) != 0;
        // The label shows only when sound is enabled and a file name is set; the looping phrase is
        // appended after the base text.
        if ((alertSoundFileName.equals(""))||(alertSoundEnabled != true)) {
        	lbl_AlertSoundDescription.setVisibility(View.GONE);
        } else {
        	lbl_AlertSoundDescription.setVisibility(View.VISIBLE);
        	String alertSoundDescription = context.getString(R.string.alert_sound_on);
        	if (alertSoundLooped) {
        		alertSoundDescription = alertSoundDescription + " " + context.getString(R.string.and_looping);
        	}
        	lbl_AlertSoundDescription.setText(alertSoundDescription);
        }
       
    }
    
}
