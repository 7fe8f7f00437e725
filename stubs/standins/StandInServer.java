/*
 * Starts the weather and crash report stand-ins on one port of this machine and points the JVM's
 * standard proxy settings (http.proxyHost, http.proxyPort) at it, so that the app's own URLs reach
 * them.
 */
package standins;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

public class StandInServer {

	public static HttpServer start(File stations, File reports) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/data/2.0/find/station", new WeatherStandIn(stations));
		server.createContext("/software/BugReport.aspx", new BugReportStandIn(reports));
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
		return server;
	}
}
