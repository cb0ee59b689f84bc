package com.garridex.mediaplayer_trial;

import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.webkit.WebView;

import device.Device;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A web server for a test (a JUnit rule) on a plain socket, so that header names keep the spelling
 * the app matches ("Content-Range", "icy-name"). It answers Range requests of what it serves and
 * records each request line.
 */
public class WebServer extends ExternalResource {

	private ServerSocket socket;
	private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
	private final Map<String, String> types = new ConcurrentHashMap<>();
	private final Map<String, byte[]> answers = new ConcurrentHashMap<>();
	public final List<String> requests = new CopyOnWriteArrayList<>();

	@Override
	protected void before() throws IOException {
		socket = new ServerSocket(0);
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket client = socket.accept();
					Thread answer = new Thread(() -> answer(client));
					answer.setDaemon(true);
					answer.start();
				}
			} catch (IOException closed) {
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	/** Serves body at path as contentType, honouring Range. */
	public WebServer serve(String path, String contentType, byte[] body) {
		bodies.put(path, body);
		types.put(path, contentType);
		return this;
	}

	public WebServer serve(String path, String contentType, String body) {
		return serve(path, contentType, body.getBytes(StandardCharsets.UTF_8));
	}

	/** Answers path with this status line and header lines, then body, and closes. */
	public WebServer answer(String path, String statusAndHeaders, String body) {
		answers.put(path, (statusAndHeaders + "\r\n\r\n" + body).getBytes(StandardCharsets.ISO_8859_1));
		return this;
	}

	/** Taps a link to path on this server in the Web tab's page. */
	public void tapInWebTab(String path) {
		FindPodcastsActivity webTab = Robolectric.buildActivity(FindPodcastsActivity.class).setup().get();
		WebView view = webTab.findViewById(R.id.webview);
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url(path));
	}

	/** Taps a feed's link in the Web tab and returns its posts once they are listed. */
	public ListActivity postsOf(String path) {
		tapInWebTab(path);
		Device.next();
		ListActivity posts = (ListActivity) Device.next();
		Device.waitFor(() -> posts.getListAdapter() != null);
		return posts;
	}

	public String url(String path) {
		return "http://localhost:" + socket.getLocalPort() + path;
	}

	public long count(String requestStart) {
		return requests.stream().filter(r -> r.startsWith(requestStart)).count();
	}

	private void answer(Socket client) {
		try (Socket c = client) {
			InputStream in = c.getInputStream();
			respond(in, c.getOutputStream());
			// Like a stream server, it lets the client finish its request and close first.
			c.shutdownOutput();
			c.setSoTimeout(2000);
			while (in.read() != -1) {
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	private void respond(InputStream in, OutputStream out) throws IOException {
		String request = readHead(in);
		String[] lines = request.split("\r\n");
		requests.add(lines[0]);
		String path = lines[0].split(" ")[1];
		String range = null;
		for (String line : lines) {
			if (line.toLowerCase().startsWith("range: bytes="))
				range = line.substring(13).trim();
		}
		if (answers.containsKey(path)) {
			out.write(answers.get(path));
			return;
		}
		byte[] body = bodies.get(path);
		if (body == null) {
			out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			return;
		}
		int start = 0, end = body.length - 1;
		String status = "HTTP/1.1 200 OK";
		if (range != null) {
			String[] bounds = range.split("-", -1);
			start = Integer.parseInt(bounds[0]);
			if (bounds[1].length() > 0)
				end = Math.min(end, Integer.parseInt(bounds[1]));
			status = "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + start + "-" + end + "/" + body.length;
		}
		out.write((status + "\r\nContent-Type: " + types.get(path) + "\r\nContent-Length: " + (end - start + 1)
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		if (!lines[0].startsWith("HEAD"))
			out.write(body, start, end - start + 1);
	}

	private static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) {
			head.write(c);
			String text = head.toString("ISO-8859-1");
			if (text.endsWith("\r\n\r\n"))
				return text;
		}
		return head.toString("ISO-8859-1");
	}

	@Override
	protected void after() {
		try {
			socket.close();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
