/*
 * Runs a small blocking HTTP/1.1 server: main binds port 8009 and starts an accept thread that
 * hands each connection to a thread of its own. serve reads the request headers, honours one bytes
 * Range, and copies the requested span from My_Local_InputStream. The total length comes from
 * StaticUrlClass.mediaFileLength, which must be set before requests arrive. StopMainLocalServer
 * closes the listening socket, which ends the accept loop.
 */
package elrelix.LocalServer.IPStreamExtended;

import android.util.Log;

import com.android.AtomOptimize_android.StaticUrlClass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The local HTTP server on port 8009. Every GET, whatever its path, is answered with the optimized
 * file: ftyp and the patched moov from memory, then the rest streamed from the original server.
 */
public class ElementalHttpServer {

	static final int PORT = 8009;
	/**
	 * Holds the bound socket so StopMainLocalServer can close it; null while no server is running.
	 */
	private static ServerSocket serverSocket = null;

	/** Starts the server in the background and returns at once. */
	public static void main(String[] args) throws IOException {
		final ServerSocket server = new ServerSocket();
		// Address reuse lets a new server bind port 8009 while the previous socket is still
		// lingering after close.
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(PORT));
		serverSocket = server;
		new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						final Socket client = server.accept();
						new Thread(new Runnable() {
							public void run() {
								serve(client);
							}
						}).start();
					}
				} catch (IOException e) {
					// Closing the socket makes accept throw, so this is the normal end of the loop
					// as well as the path for real errors.
					Log.i("ElementalHttpServer", "stopped: " + e);
				}
			}
		}).start();
	}

	public static void StopMainLocalServer() throws IOException {
		if (serverSocket != null) {
			serverSocket.close();
			serverSocket = null;
		}
	}

	private static void serve(Socket client) {
		My_Local_InputStream in = null;
		try {
			BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
			// The request line is read and discarded, so the method and path have no effect on the
			// reply.
			String line = request.readLine();
			long start = 0, end = -1;
			boolean isRange = false;
			while ((line = request.readLine()) != null && line.length() > 0) {
				if (line.toLowerCase().startsWith("range: bytes=")) {
					// The header name is matched case-insensitively and substring(13) skips
					// "range: bytes="; "100-" splits to start 100 and end -1 because the -1 limit
					// keeps the empty last part, while "100-199" gives end 199.
					String[] range = line.substring(13).trim().split("-", -1);
					start = Long.parseLong(range[0]);
					end = range[1].length() > 0 ? Long.parseLong(range[1]) : -1;
					isRange = true;
				}
			}
			long length = StaticUrlClass.mediaFileLength;
			// An open or oversized end is clamped to the last byte: with length 1000, "bytes=100-"
			// gives end 999 and Content-Length 900.
			if (end < 0 || end >= length)
				end = length - 1;

			in = new My_Local_InputStream();
			// A whole-file request passes -1 as the end, with start still 0.
			in.setup_Array_From_OptFtypMOOVAtomArrays(isRange, start, isRange ? end : -1);

			OutputStream out = client.getOutputStream();
			// Connection: close in the header means each connection carries one request, and the
			// socket is closed after it.
			String header = (isRange ? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + start + "-" + end + "/" + length
					: "HTTP/1.1 200 OK") + "\r\nContent-Type: video/mp4\r\nAccept-Ranges: bytes\r\nContent-Length: "
					+ (end - start + 1) + "\r\nConnection: close\r\n\r\n";
			out.write(header.getBytes("ISO-8859-1"));

			byte[] buffer = new byte[8192];
			long remaining = end - start + 1;
			int n;
			// Each read is capped at the bytes still owed, so no more than Content-Length is
			// written; the loop also stops when the stream reports no more data.
			while (remaining > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, remaining))) > 0) {
				out.write(buffer, 0, n);
				remaining -= n;
			}
			out.flush();
		} catch (Exception e) {
			Log.i("ElementalHttpServer", "request failed: " + e);
		} finally {
			if (in != null)
				in.closeanyconnections();
			try {
				client.close();
			} catch (IOException e) {
			}
		}
	}
}
