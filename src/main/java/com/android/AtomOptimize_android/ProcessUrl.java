/*
 * Resolves a media URL with a HEAD request whose redirects are followed, and also downloads whole
 * bodies with GET. A custom redirect handler records each redirect's location, so the HEAD method
 * can return the final URL. The same pass stores the Content-Length header in contentLength and
 * writes a human-readable size to the shared MediaFileProperties.mediaFileSize. getFileLength is
 * only meaningful after GetFinalUrl_By_DoHeadRequest: it returns "0" before any call and "-1" when
 * the header was absent.
 */
package com.android.AtomOptimize_android;

import android.util.Log;

import com.garridex.mediaplayer_trial.MediaFileProperties;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.Formatter;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

public class ProcessUrl {

	String contentLength = "0";

	public String getFileLength() {
		return contentLength;
	}

	/**
	 * Returns the last redirect location, or the trimmed input URL if there was no redirect. On a
	 * protocol or I/O error it returns the untrimmed input URL. The connection manager is shut
	 * down in both cases.
	 */
	public String GetFinalUrl_By_DoHeadRequest(String url) {

		contentLength = "-1";
		System.err
				.println("---------START-------ProcessUrl.java------------\n");

		HttpClientWrapper httpclient = new HttpClientWrapper();
		MyDefaultRedirectHandler redirectHandler = new MyDefaultRedirectHandler();
		httpclient.setRedirectHandler(redirectHandler);
		// Seeding the handler with the request URL means a response without redirects still yields
		// a usable final URL.
		redirectHandler.setM_finalUrl(url.trim());

		HttpHead httphead_v = new HttpHead(url);

		System.err.println("(ProcessUrl.java)url-->" + url);

		try {

			HttpResponse httpResponse_val = httpclient.execute(httphead_v);

			System.err.println("response:" + httpResponse_val.toString());
			Header[] headers = httpResponse_val.getAllHeaders();

			for (int i = 0; i < headers.length; i++) {
				System.err.println(headers[i].getName() + ":"
						+ headers[i].getValue());

				// Header names are matched case-insensitively.
				if (headers[i].getName().compareToIgnoreCase("content-length") == 0) {
					System.err.println("here insode");
					contentLength = headers[i].getValue();
					// Human readable size of the media file
					long sizeinbytes = Long.parseLong(contentLength);
					double sizeinkbs;
					double sizeinmbs;
					String sizeval = "";
					Formatter frmt;
					// Sizes above 1024 bytes are shown in kb and sizes above 1024 kb in mb. For
					// example, 3145728 bytes becomes 3072 kb and then "3.00 mb", and 500 bytes
					// becomes "0.49 kb".
					if (sizeinbytes > 1024) {
						sizeinkbs = sizeinbytes / 1024.0;
						if (sizeinkbs > 1024) {
							sizeinmbs = sizeinkbs / 1024.0;
							Log.i(this.getClass().getSimpleName(),"before round() the size:" + sizeinmbs + " mb");
							frmt = new Formatter();
							sizeval = frmt.format("%.2f", sizeinmbs).toString()
									+ " mb";

							Log.i(this.getClass().getSimpleName(),"after round() the size:" + sizeval);
						} else {
							sizeinkbs = sizeinbytes / 1024.0;
							Log.i(this.getClass().getSimpleName(),"before round() the size:" + sizeinkbs + " kb");
							frmt = new Formatter();
							sizeval = frmt.format("%.2f", sizeinkbs).toString()
									+ " kb";
							Log.i(this.getClass().getSimpleName(),
									"after round() the size:" + sizeval);
						}

					} else {
						sizeinkbs = sizeinbytes / 1024.0;
						Log.i(this.getClass().getSimpleName(),
								"before round() the size:" + sizeinkbs + " kb");
						frmt = new Formatter();
						sizeval = frmt.format("%.2f", sizeinkbs).toString()
								+ " kb";
						Log.i(this.getClass().getSimpleName(),
								"after round() the size:" + sizeval);
					}
					// A static field, so the most recent HEAD request overwrites the value for
					// every reader.
					MediaFileProperties.mediaFileSize = sizeval;
					System.out.println("The length is :" + contentLength);

				}
			}

			System.err.println("length" + headers.length);
			System.err.println("reason" + httphead_v.getURI());
			System.err
					.println("httpResponse_val.getStatusLine().getStatusCode()"
							+ httpResponse_val.getStatusLine().getStatusCode());
			return redirectHandler.getM_finalUrl();// actual final location url
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		System.err.println("---------END-------------------\n");
		// Reached only after an exception, because the try block returns on success.
		return url;

	}

	/**
	 * Buffers the whole body in memory and returns null on any exception. When the length is
	 * known, it reads exactly that many bytes, e.g. 20000 as 8192, 8192 and 3616. When the length
	 * is unknown (negative), it reads until the stream ends.
	 */
	public static byte[] GetDataOfUrl(String url) {
		byte[] bdata = null;
		HttpClient httpclient = new DefaultHttpClient();
		try {

			HttpGet httpget = new HttpGet(url);

			HttpResponse httpResponse_val = httpclient.execute(httpget);

			InputStream is = httpResponse_val.getEntity().getContent();

			long len = httpResponse_val.getEntity().getContentLength();

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			long remaining = len;
			int readnow;
			// Capping each read to the remaining count keeps it from reading past the declared
			// length. The loop also ends when read returns 0 or -1.
			while ((len < 0 || remaining > 0)
					&& (readnow = is.read(buf, 0, len < 0 ? buf.length
							: (int) Math.min(buf.length, remaining))) > 0) {
				bos.write(buf, 0, readnow);
				remaining -= readnow;
			}
			bdata = bos.toByteArray();

		} catch (Exception e) {
			e.printStackTrace();
			bdata = null;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return bdata;

	}

	/**
	 * Passes the redirect handler straight to DefaultHttpClient.
	 */
	class HttpClientWrapper extends DefaultHttpClient {
		public HttpClientWrapper() {
		}

		@Override
		public synchronized void setRedirectHandler(
				RedirectHandler redirectHandler) {

			super.setRedirectHandler(redirectHandler);
		}

	};

	// Remembers the location of the last redirect
	class MyDefaultRedirectHandler extends DefaultRedirectHandler {

		/**
		 * Holds the seed URL until a redirect replaces it.
		 */
		String m_finalUrl = "";

		public MyDefaultRedirectHandler() {

		}

		public String getM_finalUrl() {
			return m_finalUrl;
		}

		public void setM_finalUrl(String url) {
			m_finalUrl = url;
		}

		/**
		 * Called for each redirect the client follows, so m_finalUrl ends as the last location. If
		 * the URI cannot become a URL, the previous value is kept, but the URI is still returned
		 * so the redirect proceeds.
		 */
		@Override
		public URI getLocationURI(HttpResponse response, HttpContext context)
				throws ProtocolException {

			URI m_uri = super.getLocationURI(response, context);

			System.err.println("(ProcessUrl.java)getLocationURI:"
					+ m_uri.getRawQuery());
			System.err.println("(ProcessUrl.java)getLocationURIGetPath:"
					+ m_uri.getPath());
			System.err.println("(ProcessUrl.java)getRawPath:"
					+ m_uri.getRawPath());
			try {
				m_finalUrl = m_uri.toURL().toString();
				System.err.println("(ProcessUrl.java)url-->" + m_uri.toURL());
				System.err.println("(ProcessUrl.java)m_finalUrl-->"
						+ m_finalUrl);

			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			return m_uri;
		}

		@Override
		public boolean isRedirectRequested(HttpResponse response, HttpContext context) {

			return super.isRedirectRequested(response, context);
		}

	}

}
