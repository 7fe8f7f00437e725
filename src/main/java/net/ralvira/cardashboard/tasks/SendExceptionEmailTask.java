/*
 * Sends one crash report as a form-encoded POST on AsyncTask's background thread once execute is
 * called. The three fields are encoded and written as the request body, and the response code is
 * only logged. Every failure, network or otherwise, is caught and logged, so a report that cannot
 * be sent never throws.
 */
package net.ralvira.cardashboard.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts a crash report (application, stack trace and device details) to the report url as a form.
 */
public class SendExceptionEmailTask extends AsyncTask<Void, Void, Void> {
	private Context _context;
	private String _url;
	private String _stacktrace;
	private String _debug;
	private String _application;

	private static String TAG = "CarDashboard";

	public SendExceptionEmailTask(Context context, String url, String stacktrace, String debug, String application) {
		_context = context;
		_url = url;
		_stacktrace = stacktrace;
		_debug = debug;
		_application = application;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// URLEncoder turns spaces into + and & into %26, so "a b&c" becomes a+b%26c and a
			// value cannot break the form; a null field makes encode throw, which the catch below
			// logs.
			byte[] form = ("application=" + URLEncoder.encode(_application, "UTF-8")
					+ "&stacktrace=" + URLEncoder.encode(_stacktrace, "UTF-8")
					+ "&debug=" + URLEncoder.encode(_debug, "UTF-8")).getBytes("UTF-8");
			HttpURLConnection connection = (HttpURLConnection) new URL(_url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form);
			out.close();
			// getResponseCode is what waits for the server's answer, so this line shows whether
			// the report arrived.
			Log.i(TAG, "Bug report sent: HTTP " + connection.getResponseCode());
			connection.disconnect();
		} catch (Exception ex) {
			Log.e(TAG, "FAIL: Sending bug report: " + ex);
		}
		return null;
	}
}
