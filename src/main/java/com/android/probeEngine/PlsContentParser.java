/*
 * Downloads a PLS playlist over HTTP and collects the values of its File entries.
 * processLineByLine drives the work: get_Pls fetches the text, and each line then goes to
 * processLine. processLine appends matching values to the url_Address vector, which
 * processLineByLine finally returns. A failed download leaves no content, and the vector is then
 * replaced by null.
 */
package com.android.probeEngine;

import android.util.Log;

import com.velsarix.recents.db.myDebug;

import java.io.FileNotFoundException;
import java.util.Scanner;
import java.util.Vector;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class PlsContentParser {
	/**
	 * Filled by processLine and handed back as it is; set to null when the download fails.
	 */
	Vector<String> url_Address = null;
	String pls_To_Parse;

	public PlsContentParser(String pls_File) {
		this.pls_To_Parse = pls_File;
		url_Address = new Vector<String>();
	}

	/**
	 * Returns the File values in playlist order, an empty vector when none are found, or null when
	 * get_Pls gave no text.
	 */
	public final Vector<String> processLineByLine() throws FileNotFoundException {

		String pls_Content = null;
		try {
			pls_Content = get_Pls(pls_To_Parse);
		} catch (Exception e) {
			if (myDebug.debug_Log) {
				Log.i("Exception", "get_Pls" + e.toString());
			}
		}

		if (pls_Content != null) {

			Scanner scanner = new Scanner(pls_Content);
			try {
				// first use a Scanner to get each line
				while (scanner.hasNextLine()) {
					processLine(scanner.nextLine());
				}
			} finally {
				// ensure the scanner is always closed
				scanner.close();
			}

			if (myDebug.debug_Log) {
				Log.i("URL", "<=========FOUND URL VALUES==========>");
			}

			for (int j = 0; j < url_Address.size(); j++) {
				if (myDebug.debug_Log) {
					Log.i("Url::>" + j, "-->IS-->"
							+ url_Address.elementAt(j));
				}
			}

			if (myDebug.debug_Log) {
				Log.i("URL", "<=========FOUND URL VALUES ENDED==========>");
			}

		} else {
			if (myDebug.debug_Log) {
				Log.i("ERROR",
						"===================STATION NOT WORKING====================");
			}

			url_Address = null;

		}

		return url_Address;
	}

	protected void processLine(String aLine) {
		// use a second Scanner to parse the content of each line
		Scanner scanner_line = new Scanner(aLine);
		scanner_line.useDelimiter("=");

		if (scanner_line.hasNext()) {
			// assumes the line has a certain structure
			String name = scanner_line.next();
			String value = null;

			if (scanner_line.findInLine("=") != null) {

				if (scanner_line.hasNext()) {
					// the rest of the line, so a '=' in the value stays
					value = scanner_line.nextLine();
				}

				if (name.contains("File") && value != null)
					url_Address.add(value);
			}
		} else {
			if (myDebug.debug_Log) {
				Log.i("Empty or invalid line. Unable to process.", "");
			}
		}
		scanner_line.close();
	}

	/**
	 * Returns the response body, or null on timeout, connection failure or any other exception.
	 * That includes the exception BasicResponseHandler throws for a status of 300 or above. Both
	 * timeouts are 10000 ms.
	 */
	public String get_Pls(String url_Pls) {

		int TIMEOUT_MILLISEC = 10000; // = 10 seconds

		HttpParams my_httpParams = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(my_httpParams,
				TIMEOUT_MILLISEC);

		HttpConnectionParams
				.setSoTimeout(my_httpParams, TIMEOUT_MILLISEC);

		// Create a new HttpClient
		HttpClient httpclient = new DefaultHttpClient(my_httpParams);
		String responseBody = null;

		try {

			// Prepare a request object
			HttpGet httpget = new HttpGet(url_Pls);

			if (myDebug.debug_Log) {
				Log.i("PLS CONTENT GET", "executing request " + httpget.getURI());
			}

			// Create a response handler
			ResponseHandler<String> responseHandler = new BasicResponseHandler();

			// Execute the request
			responseBody = httpclient.execute(httpget, responseHandler);

		} catch (Exception e) {
			if (myDebug.debug_Log) {
				Log.i("Exception", "Http Connection" + e.toString());
			}
		}
		// Runs after the catch as well, so the client's connections are released whether or not
		// the request succeeded.
		httpclient.getConnectionManager().shutdown();

		if (myDebug.debug_Log) {
			Log.i("", "-------------START---------------------------");
		}
		if (myDebug.debug_Log) {
			Log.i("Response", "" + responseBody);
		}
		if (myDebug.debug_Log) {
			Log.i("", "---------------END-------------------------");
		}

		return responseBody;
	}

}
