/*
 * Stand-in for the crash report server (bugreports.example/software/BugReport.aspx), which can't be
 * reached here. It accepts POSTs of the app's report form and appends each report it receives to a
 * file.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

public class BugReportStandIn implements HttpHandler {
	private final File reports;

	public BugReportStandIn(File reports) {
		this.reports = reports;
	}

	public synchronized void handle(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestMethod().equals("POST")) {
			exchange.sendResponseHeaders(405, -1);
			exchange.close();
			return;
		}
		InputStream in = exchange.getRequestBody();
		String form = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		StringBuilder report = new StringBuilder("--- report\n");
		for (String pair : form.split("&")) {
			String[] kv = pair.split("=", 2);
			report.append(kv[0]).append(": ").append(kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "").append('\n');
		}
		Files.write(reports.toPath(), report.toString().getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		exchange.sendResponseHeaders(200, -1);
		exchange.close();
	}
}
