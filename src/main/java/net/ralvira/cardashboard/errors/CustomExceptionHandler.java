package net.ralvira.cardashboard.errors;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.concurrent.TimeUnit;

import net.ralvira.cardashboard.R;
import net.ralvira.cardashboard.tasks.SendExceptionEmailTask;

/**
 * Builds a report from the stack trace and device details, then passes the exception on to the
 * handler that was the default when this one was created.
 */
public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static String TAG = "CarDashboard";
	
	private Thread.UncaughtExceptionHandler defaultUEH;
	// this is the context that gets passed to our CustomExceptionHandler
	// when instantiating
	private Context context = null;
	
	// the url the error report is sent to
	private String url;

	// the report task that sendEmail started last, which uncaughtException waits for
	private AsyncTask<Void, Void, Void> report;

	// constructor

	public CustomExceptionHandler(Context context) {
		// The context is used for strings, package info and the report task, so it must not be
		// null.
		this.context = context;

		this.url = "http://bugreports.example/software/BugReport.aspx";
		// default UEH = defaultUncaughtExceptionHandler
		this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
	}

	// builds the report and sends it to the url

	public void sendEmail(Throwable e) {
		
		// This is the mail content
		Log.i(TAG, "Exception caught");

		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		// printStackTrace writes into the StringWriter, so result holds the whole trace, including
		// causes.
		e.printStackTrace(printWriter);
		String stacktrace = result.toString();
		printWriter.close();
		
		Log.i(TAG, "StackTrace done");

		String appName = context.getString(R.string.app_name);
		Log.i(TAG, "get string");
		
		String version = "";

		// If the package lookup fails, version stays empty and application is just the app name
		// plus a trailing space.
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch(PackageManager.NameNotFoundException nnfe) {

        }

		String application = appName + " " + version;

		Log.i(TAG, "Application done");
		
		String debug = "\n\n\n\n\n";	
		debug += context.getString(R.string.email_using_custom_rom) + "\n";
		debug += "--------------------" + "\n";
		debug += context.getString(R.string.email_do_not_edit_message) + "\n\n";
		debug += "BRAND: " + android.os.Build.BRAND + "\n";
		debug += "CPU_ABI: " + android.os.Build.CPU_ABI + "\n";
		debug += "DEVICE: " + android.os.Build.DEVICE + "\n";
		debug += "DISPLAY: " + android.os.Build.DISPLAY + "\n";
		debug += "FINGERPRINT: " + android.os.Build.FINGERPRINT + "\n";
		debug += "HOST: " + android.os.Build.HOST + "\n";
		debug += "ID: " + android.os.Build.ID + "\n";
		debug += "MANUFACTURER: " + android.os.Build.MANUFACTURER + "\n";
		debug += "MODEL: " + android.os.Build.MODEL + "\n";
		debug += "PRODUCT: " + android.os.Build.PRODUCT + "\n";
		debug += "TAGS: " + android.os.Build.TAGS + "\n";
		debug += "TIME: " + android.os.Build.TIME + "\n";
		debug += "TYPE: " + android.os.Build.TYPE + "\n";
		debug += "USER: " + android.os.Build.USER + "\n";
		debug += "VERSION.CODENAME: " + android.os.Build.VERSION.CODENAME + "\n";
		debug += "VERSION.INCREMENTAL: " + android.os.Build.VERSION.INCREMENTAL + "\n";
		debug += "VERSION.RELEASE: " + android.os.Build.VERSION.RELEASE + "\n";
		debug += "VERSION.SDK: " + android.os.Build.VERSION.SDK + "\n";
		debug += "VERSION.SDK_INT: " + android.os.Build.VERSION.SDK_INT + "\n";	
		debug += "Total Internal Memory: " + this.getTotalInternalMemorySize() + "\n";
		debug += "Available Internal Memory: " + this.getAvailableInternalMemorySize() + "\n";
		
		Log.i(TAG, "Debug done");

		//Send the email
		if (url != null) {
			report = new SendExceptionEmailTask(context, url, stacktrace, debug, application).execute();
			Log.i(TAG, "Debug email sent to developer");
		}	
	}

	

	/**
	 * Reporting is tried first. If it throws, that exception goes to the earlier handler. The
	 * earlier handler ends the process, so the report is given up to ten seconds to be sent, and
	 * the original exception is passed on afterwards either way.
	 */
	public void uncaughtException(Thread t, Throwable e) {

		try {
			sendEmail(e);
		} catch (Exception ex) {
			defaultUEH.uncaughtException(t, ex);
		}

		try {
			if (report != null) {
				report.get(10, TimeUnit.SECONDS);
			}
		} catch (Exception ex) {
			// a report that is not out in time is given up
		}

		defaultUEH.uncaughtException(t, e);
		Log.i(TAG, "Default UEH done");
	}
	
	public long getAvailableInternalMemorySize() {
	    File path = Environment.getDataDirectory();
	    StatFs stat = new StatFs(path.getPath());
	    long blockSize = stat.getBlockSize();
	    long availableBlocks = stat.getAvailableBlocks();
	    // Result is in bytes: blocks times block size, computed as long. For example, 1,000 blocks
	    // of 4,096 bytes give 4,096,000.
	    return availableBlocks * blockSize;
	}

	public long getTotalInternalMemorySize() {
	    File path = Environment.getDataDirectory();
	    StatFs stat = new StatFs(path.getPath());
	    long blockSize = stat.getBlockSize();
	    long totalBlocks = stat.getBlockCount();
	    // Same calculation as above, but over all blocks rather than only the available ones.
	    return totalBlocks * blockSize;
	}

}
