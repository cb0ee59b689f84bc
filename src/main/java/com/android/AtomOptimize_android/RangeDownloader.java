/*
 * Fetches byte ranges of an http URL by writing a raw HTTP/1.1 GET with a Range header over a
 * java.net.Socket. ParseUrls splits the URL into host, port and path, and init connects once with
 * the default range to read the header. Each read opens a fresh connection, consumes the response
 * header and then reads body bytes until the count is met or the stream ends. The header pass
 * stores the total from Content-Range in fileLength and StaticUrlClass.mediaFileLength, and sets
 * the static 416/404 flags shared by all instances.
 */
package com.android.AtomOptimize_android;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

// Downloads byte ranges of an http url over a plain socket
public class RangeDownloader {
	/**
	 * Static, so the flags are shared by every instance. The constructor clears them and
	 * consume_Header sets them.
	 */
	public static boolean isResponse416 = false;
	public static boolean isResponse404 = false;

	byte[] myLocalByte = null;

	// Code for CONNECTION-->
	String get_header = " HTTP/1.1";
	String get_req = "GET ";
	String get_rang = "\r\nRange: ";
	String get_Host = "\r\nHost: ";
	String get_Connection = "\r\nConnection: ";
	String get_con_alive = "Keep-Alive";
	String get_byt = "bytes=";
	/**
	 * Ends with CRLF, so the extra CRLF written after the request forms the blank line that ends
	 * the headers.
	 */
	String get_UserAgent = "\r\nUser-Agent:Androidviodcastplayer/1.0\r\n";

	String Connection_String = "";

	// Code for Request<--

	Socket requestSocket = null;
	InputStream is = null;
	OutputStream out = null;

	// URL And port Connect
	String url_connect = "";
	int port_connect = 0;
	String url_Extension = "";// path after the host, without leading slash
	/**
	 * The first connection made by the constructor asks for this default range, 0-10.
	 */
	long Start_Range = 0;
	long End_Range = 10;
	/**
	 * An End_Range equal to this sentinel makes the Range header open-ended.
	 */
	final int TILL_END_OF_FILE = -1;
	long fileLength = 0;
	boolean isRedirectedUrl = false;

	RangeDownloader(String str_URL) {

		System.out.println("URL IN RangeDownloader is :" + str_URL);
		// Reset default values
		isRedirectedUrl = false;
		isResponse416 = false;
		isResponse404 = false;
		init(str_URL);
	}

	// ===========Start===========Some public Functions=======

	public void init(String str_URL) {

		// The URL must be parsed first because Connect_Stream uses the parsed host and port.
		ParseUrls(str_URL);
		Connect_Stream();
	}

	// Returns -1 when the request could not be made.
	public int read(byte[] b, int arg_offset, long startindex, int length) {

		Start_Range = startindex;
		// The range is built from start and length, e.g. startindex 100 and length 50 gives
		// "bytes=100-150".
		End_Range = startindex + length;

		Connect_Stream();
		// Connect_Stream leaves is null when the connection or request fails.
		if (is == null)
			return -1;

		// Reads in chunks of up to 1024 bytes and stops at end of stream or on an exception. The
		// result can therefore be fewer than length bytes.
		int readChunk = 1024;
		int offSet = arg_offset;
		int nReadInthisReq = 0;
		int readBytes = 0;

		while ((length - readBytes) > 0) {
			// Read in chunks of bytes
			int i = length - readBytes;

			try {

				if (i >= 1024) {
					readChunk = 1024;
				} else {
					readChunk = length - readBytes;
				}

				if (is != null) {
					nReadInthisReq = is.read(b, offSet, readChunk);
				} else {
					System.out.println("InputStream is null!!!");
					break;
				}

				if (-1 == nReadInthisReq)
					break;
				readBytes += nReadInthisReq;
				offSet += nReadInthisReq;

			} catch (Exception ee) {
				ee.printStackTrace();
				break;
			}
		}

		// Close connections once read operation done.
		close();

		return readBytes;
	}

	// ===========End===========Some public Functions=======

	private void Connect_Stream() {
		// Closes the previous connection first, so every request uses a new socket.
		close();
		Connection_String = PrepareConnectionString(Start_Range, End_Range);
		try {

			System.out.println("URL CONTENT IS:" + url_connect);
			System.out.println("PORT NUMBER IS:" + port_connect);
			requestSocket = new Socket(url_connect, port_connect);
			is = requestSocket.getInputStream();
			out = requestSocket.getOutputStream();
			System.err.println("Connection_String in DownloadRange is:\n"
					+ Connection_String);
			// The header is consumed right after the request, so is is left at the first body
			// byte.
			out.write(Connection_String.getBytes());
			out.write("\r\n".getBytes());// blank line ends the request headers

			out.flush();
			// Consume headers first
			consume_Header(is);
		} catch (IOException e) {
			e.printStackTrace();
			close();
		}

	}

	/**
	 * Builds, for example, "GET /a/b.mp4 HTTP/1.1\r\nRange: bytes=0-10\r\nHost:
	 * host\r\nConnection: Keep-Alive\r\nUser-Agent:...\r\n".
	 */
	private String PrepareConnectionString(long arg_start, long arg_end) {
		String req_Http = get_req;

		req_Http += ("/" + url_Extension + get_header);
		req_Http += get_rang;

		// Open-ended range till end of file
		if (arg_end == TILL_END_OF_FILE) {
			// The open-ended form, e.g. "bytes=500-".
			req_Http += get_byt + arg_start + "-";
		} else {
			req_Http += get_byt + arg_start + "-" + arg_end;
		}

		req_Http += get_Host + url_connect;

		req_Http += get_Connection + get_con_alive;

		req_Http += get_UserAgent;

		return req_Http;

	}// end of prepareConnectionString

	/**
	 * Reads the header one byte at a time up to each '\n'. Every line is appended to response,
	 * which is checked for the 416 and 404 status lines; either match stops the header pass.
	 */
	public void consume_Header(final InputStream is_arg) {

		System.err.println("RangeDownloader.consume_Header() is called");
		int c = 0;
		String response = "";
		StringBuffer sb = null;
		// Read the response header line by line until the blank line
		while (true)
		{
			try {
				sb = new StringBuffer();
				is_arg.available();

				while ((c = is_arg.read()) != '\n' && c != -1) {
					sb.append((char) c);
				}

				System.out.println(sb);
				response += new String(sb);

				// FiLE DOWNLOAD completed condition
				if (response.contains("HTTP/1.1 416 Requested Range Not Satisfiable")) {
					isResponse416 = true;
					break;
				}
				
				if (response.contains("HTTP/1.1 404 Not Found")) {
					isResponse404 = true;
					break;
				}
			}

			catch (Exception e) {
				System.out.println("Error catched :" + e.getMessage() + "\n");
				break;
			}

			// The '\n' that ended the inner loop is added back, so each line ends in "\r\n" and
			// the blank line is exactly "\r\n".
			sb.append((char) c);
			String sr = sb.toString();

			if (sr.contains("Content-Range: bytes")) {

				// From "Content-Range: bytes 0-10/123456\r\n" the text between '/' and CRLF gives
				// "123456".
				String s = sr.substring(sr.indexOf("Content-Range: bytes"));
				System.out.println("s= " + s.trim());

				// total length follows the '/'
				String s1 = s.substring(s.indexOf('/') + 1, s.indexOf("\r\n"));
				System.out.println("s1= " + s1);

				// "*": the total length is unknown
				if (!s1.equals("*")) {
					// A non-numeric total throws NumberFormatException out of consume_Header,
					// because this part is outside the try.
					fileLength = Long.parseLong(s1);
					StaticUrlClass.mediaFileLength = fileLength;
				}
			}

			if (sr.equals("\r\n")) {
				System.out.println("End of Header---");
				break;
			}

			// -1 means the server closed the stream before the blank line.
			if (c == -1) {
				System.out.println("OnlineRadio connectin error.");
				break;

			}

		}// end of while

		if (isRedirectedUrl) {
			// Reconnect using the redirected url
			isRedirectedUrl = false;
			// Reconnects by running init again with StaticUrlClass.url.
			init(StaticUrlClass.url);
		}

	}// end of consume_Header

	// ======================start=========urlparser code=================

	public class ProperChannel {

		public String IpUri;
		public String Port;
		public String KextStr;

		/**
		 * Copies the parsed parts into the outer downloader's fields. A non-numeric port makes
		 * Integer.parseInt throw.
		 */
		public void publish() {
			android.util.Log.i("IpUri", IpUri);
			android.util.Log.i("Port", Port);
			android.util.Log.i("KextStr", KextStr);

			url_connect = IpUri;
			port_connect = Integer.parseInt(Port);
			url_Extension = KextStr;

			android.util.Log.i("In urlparse publish()", "url_connect["
					+ url_connect + "]port[" + port_connect + "]url_Extension["
					+ url_Extension + "]");
		}

	}

	// Splits the url into host, port and path
	public void ParseUrls(String Bigurl) {

		android.util.Log.i("Uri", "\n\n\n");
		android.util.Log.i("BIG Uri", Bigurl);
		android.util.Log.i("Uri", "\n\n\n");

		ProperChannel pc = new ProperChannel();

		int s1 = Bigurl.indexOf("http://");
		if (-1 == s1)
			s1 = 0;
		else
			s1 = "http://".length();

		int s3 = Bigurl.indexOf("/", s1);
		if (-1 == s3) {
			s3 = Bigurl.length();
			pc.KextStr = "";
		} else if (s3 + 1 < Bigurl.length())
			pc.KextStr = Bigurl.substring(s3 + 1, Bigurl.length());
		else
			pc.KextStr = "";

		int s2 = Bigurl.indexOf(":", s1);
		// A colon after the first slash belongs to the path and is ignored, so the port defaults
		// to 80.
		if (-1 == s2 || s2 > s3) {
			pc.Port = "80";
			pc.IpUri = Bigurl.substring(s1, s3);
		} else {
			pc.Port = Bigurl.substring(s2 + 1, s3);
			pc.IpUri = Bigurl.substring(s1, s2);
		}

		pc.publish();

	}

	/**
	 * Returns 0 until a Content-Range header with a numeric total has been read.
	 */
	public long length() {
		System.out.println("FileLength is :" + fileLength);
		return fileLength;
	}

	/**
	 * Nulls the stream and socket so that later reads and reconnects see them as closed. Closing
	 * the socket also closes its output stream.
	 */
	public void close() {

		try {
			android.util.Log
					.i("First",
							"============COMPLETED CLOSING CONNECTIONS==========");

			if (is != null) {
				is.close();
				is = null;
			}

			if (requestSocket != null) {
				requestSocket.close();
				requestSocket = null;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}// end of RangeDownloader
