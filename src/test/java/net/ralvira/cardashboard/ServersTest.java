/*
 * Runs the dashboard against a local HTTP server built from a stations file and a reports file in
 * a temporary folder. One test follows a weather answer from a GPS fix into the temperature label,
 * through a unit change and through answers that fail. The other checks that the app's crash
 * handler gets a report to the server and then passes the exception on to the handler installed
 * before it.
 */
package net.ralvira.cardashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.ralvira.cardashboard.Host.drive;

import android.Manifest;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import net.ralvira.cardashboard.activities.CarDashboard;
import net.ralvira.cardashboard.activities.Settings;

import standins.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ServersTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final CarDashboardApplication app = (CarDashboardApplication) RuntimeEnvironment.getApplication();
	private HttpServer server;

	@After
	public void stop() {
		// System properties are JVM-wide, so the proxy settings are cleared to keep them out of
		// later tests.
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Ten minutes on, the next fix asks for the weather again; the answer has half a second to arrive. */
	private void askAgain() throws Exception {
		// Moving SystemClock ten minutes on ages both the last weather success and the last try
		// before the next fix reaches onLocationChanged.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
		drive(39.78, -89.65, 10, 5, 0);
		Host.settle();
	}

	@Test
	public void theNearestStationsTemperatureReachesTheDashboardUntilAnAnswerFails() throws Exception {
		File stations = folder.newFile("stations.csv");
		// The fix used below, 39.78, -89.65, lies far nearer the Springfield row than the Chicago
		// row.
		Files.write(stations.toPath(), "Chicago,41.88,-87.63,250\nSpringfield,39.80,-89.64,300\n".getBytes(StandardCharsets.UTF_8));
		server = StandInServer.start(stations, folder.newFile("reports.txt"));
		// Permission is granted before the activity is built so its onResume registers for GPS
		// fixes.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		CarDashboard dashboard = Robolectric.buildActivity(net.ralvira.cardashboardfree.CarDashboard.class).setup().get();

		// The first fix starts a weather task at once because no weather try or success has
		// happened yet.
		drive(39.78, -89.65, 10, 5, 0);
		Host.waitFor(() -> app.Temperature.equals("78\u00B0"));
		// A second fix passes one more second of looper time so refresh copies the new temperature
		// into lbl_temp.
		drive(39.78, -89.65, 10, 5, 0);
		assertEquals("78\u00B0", Host.text(dashboard, R.id.lbl_temp));

		// After the unit changes, the next successful answer is expected in the new unit.
		Settings.setTemperatureUnit(app, "c");
		askAgain();
		Host.waitFor(() -> app.Temperature.equals("26\u00B0"));

		// An empty stations file, a deleted one and a stopped server each make the answer fail,
		// and each time the last good temperature stays.
		Files.write(stations.toPath(), new byte[0]);
		askAgain();
		assertEquals("26\u00B0", app.Temperature);
		stations.delete();
		askAgain();
		assertEquals("26\u00B0", app.Temperature);
		server.stop(0);
		askAgain();
		assertEquals("26\u00B0", app.Temperature);
	}

	@Test
	public void anUncaughtExceptionIsReportedThenHandedToThePreviousHandler() throws Exception {
		File reports = folder.newFile("reports.txt");
		server = StandInServer.start(folder.newFile("stations.csv"), reports);
		Throwable[] handedOn = new Throwable[1];
		boolean[] reportedFirst = new boolean[1];
		// Installed before app.onCreate so the handler the app sets up finds this one as the
		// previous handler; it records whether the reports file was already written when it was
		// called.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			handedOn[0] = e;
			reportedFirst[0] = reports.length() > 0;
		});
		app.onCreate();

		IllegalStateException crash = new IllegalStateException("speedometer broke");
		// Calls the installed handler directly on this thread, as the runtime would for an
		// uncaught exception.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		assertSame(crash, handedOn[0]);
		// the previous handler ends the process, so the report has to be out before it is called
		assertTrue(reportedFirst[0]);
		String report = new String(Files.readAllBytes(reports.toPath()), StandardCharsets.UTF_8);
		// The report carries the application name, the exception's first stack line and device
		// fields such as MODEL.
		assertTrue(report, report.contains("application: Car Dashboard Free 1.0"));
		assertTrue(report, report.contains("stacktrace: java.lang.IllegalStateException: speedometer broke"));
		assertTrue(report, report.contains("MODEL: "));
	}
}
