/*
 * Stand-in for the version server that VersionCheck asks: from its own settings (the latest
 * version code, its description and download URL) it answers app_ver=CODE with code "4" and the
 * download URL when CODE is older, else code "0".
 */
package device;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class VersionServer {

	private final HttpServer server;

	public VersionServer(final int latestCode, final String description, final String downloadUrl)
			throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			int appVersion = -1;
			String query = exchange.getRequestURI().getQuery();
			for (String pair : (query == null ? "" : query).split("&")) {
				if (pair.startsWith("app_ver="))
					appVersion = Integer.parseInt(pair.substring(8));
			}
			boolean older = appVersion < latestCode;
			String answer = "<?xml version=\"1.0\"?><response><versionchecker result=\""
					+ (older ? "update" : "current") + "\" code=\"" + (older ? "4" : "0") + "\"><description>"
					+ description + "</description><url>" + downloadUrl + "</url></versionchecker></response>";
			byte[] body = answer.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/xml");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
	}

	/** The address VersionCheck appends its query to. */
	public String url() {
		return "http://localhost:" + server.getAddress().getPort() + "/versionchecker.php?";
	}

	public void stop() {
		server.stop(0);
	}
}
