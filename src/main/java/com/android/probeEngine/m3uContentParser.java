/*
 * Downloads an M3U playlist over HTTP and reduces it to a list of stream URLs. ProcssM3UContent
 * chains getResponse and parse. parse appends each kept line to the mcontentVctr field and returns
 * that field. It also records in m3uStatus whether the list looks like a single stream or a
 * playlist. Text containing #EXTM3U is treated as extended M3U, and its EXTINF lines are dropped.
 */
package com.android.probeEngine;

import android.util.Log;

import com.velsarix.recents.db.myDebug;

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

public class m3uContentParser {

	final int M3USTREAMING = 1;
	final int M3UPLAYLIST = 2;
	final int EXTENDEDM3U = 3;
	
	final String EXTENDEDM3U_TAG = "#EXTM3U" ;
	final String EXTENDEDM3U_SUB_TAG ="EXTINF";
	
	String m3uToParse;
	/**
	 * Stays 0 until parse runs, then holds M3USTREAMING or M3UPLAYLIST; it is not returned to
	 * callers.
	 */
	int m3uStatus = 0;
	Vector<String> mcontentVctr;
	Scanner scanner;
	plainUrlParser plainParser = null ;
	
	public m3uContentParser(String arg_url) {
		
		this.m3uToParse = arg_url;
		mcontentVctr = new Vector<String>();
	}
	
	public Vector<String> ProcssM3UContent() {
		 return parse(getResponse(this.m3uToParse));
	}

	/**
	 * Uses 10-second connect and read timeouts. Returns the body on success, or null on any
	 * exception, including a status of 300 or above.
	 */
	public String getResponse(String url) {
		
		String responseBody = null;
		int TIMEOUT_MILLISEC = 10000; // = 10 seconds

		HttpParams my_httpParams = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(my_httpParams,
				TIMEOUT_MILLISEC);

		HttpConnectionParams
				.setSoTimeout(my_httpParams, TIMEOUT_MILLISEC);
		HttpClient httpclient = new DefaultHttpClient(my_httpParams);

		try {
			// Prepare a request object
			HttpGet httpget = new HttpGet(url);
			if (myDebug.debug_Log) {
				System.out.println("executing request " + httpget.getURI());
			}
			// Create a response handler
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			responseBody = httpclient.execute(httpget, responseHandler);

		} catch (Exception e) {
			if (myDebug.debug_Log) {
				Log.i("Exception", "Requesting for url-----IN M3U---------"
						+ e.toString());
			}
		}
		httpclient.getConnectionManager().shutdown();

		if (responseBody != null) {
			if (myDebug.debug_Log) {
				System.out.println(responseBody);
			}
		}
		
		if (myDebug.debug_Log) {
			System.out.println("----------------------------------------");
		}
		return responseBody;

	}

	/**
	 * Returns null when the download failed; otherwise the collected lines, which may be empty.
	 */
	private Vector<String> parse(String response) {

		if (response != null) {
			String new_response = null;
			if (myDebug.debug_Log) {
				System.out.println("is extended m3u ? ans:" + response.contains(EXTENDEDM3U_TAG));
			}
			
			if (myDebug.debug_Log) {
				System.out.println("is extended m3u ? ans:"+EXTENDEDM3U_TAG+" ->" + response.contains(EXTENDEDM3U_TAG.trim()));
			}
			
			
			if(!response.contains(EXTENDEDM3U_TAG.trim())){
				scanner = new Scanner(response);
			
				//now read the file line by line...
				scanner.useDelimiter("\n");
				// Any scanner exception, such as next() finding no token after trailing line
				// breaks, stops the loop but keeps the lines gathered so far.
				try{
			 
					while (scanner.hasNextLine()) {
						String scannerLine = scanner.next();
					
						if (myDebug.debug_Log) {
							System.out.println("scanner ->" + scannerLine+" and its length ->"+scannerLine.length());
						}
						// Keeps only lines whose trimmed length is more than one. Blank lines and
						// the lone carriage returns left by CRLF endings are dropped, and values
						// are stored trimmed.
						if(scannerLine.trim().length()>1 && scannerLine != "\n")
							mcontentVctr.addElement(scannerLine.trim());
					}
			
				} catch(Exception e){
					if (myDebug.debug_Log) {
						System.out.println("Exception got at scanning in m3uEngine.java ->"+e);
					}
				} 
				// One entry ending in .mp3 counts as a playlist and one other entry as a stream;
				// zero or several entries count as a playlist.
				if (mcontentVctr.size() == 1) {
					String url_Pls = mcontentVctr.elementAt(0);
					if (url_Pls.endsWith(".mp3"))
						m3uStatus = M3UPLAYLIST;
					else {
						m3uStatus = M3USTREAMING;
					}

				} else {
					m3uStatus = M3UPLAYLIST;
				}
				
				
				for (int index = 0; index < mcontentVctr.size(); index++) {
					if (myDebug.debug_Log) {
						System.out.println("Vector elements ->"
								+ mcontentVctr.elementAt(index));
					}

				}
			}else{
				
				
				 new_response = response.substring(Math.min(response.indexOf(EXTENDEDM3U_TAG) + EXTENDEDM3U_TAG.length()+1, response.length()));
				 if (myDebug.debug_Log) {
						System.out.println("new response: \n"+new_response);
					}
				scanner = new Scanner(new_response);
				
				//now read the file line by line...
				scanner.useDelimiter("\n");
				try{
			 
					while (scanner.hasNextLine()) {
						String scannerLine = scanner.next();
					
						if (myDebug.debug_Log) {
							System.out.println("scanner ->" + scannerLine+" and its length ->"+scannerLine.length());
						}
						// Also drops every line containing EXTINF, so only the lines after the
						// info lines remain.
						if(scannerLine.trim().length()>1 && scannerLine != "\n" && !scannerLine.contains(EXTENDEDM3U_SUB_TAG.trim()))
							mcontentVctr.addElement(scannerLine.trim());
					}
					if (myDebug.debug_Log) {
						System.out.println("mcontentVctr.size() ->"+ (mcontentVctr.size()));
					}
					
				} catch (Exception e) {
					if (myDebug.debug_Log) {
						System.out
								.println("Exception got at scanning in m3uEngine.java (Extended M3U) ->"
										+ e);
					}
				}
				
				// Here exactly one entry means a stream, and none or several mean a playlist.
				if (mcontentVctr.size() == 1) {
					
					m3uStatus = M3USTREAMING;
				}else {
						m3uStatus = M3UPLAYLIST;
					}
				
			}

		} else {
			if (myDebug.debug_Log) {
				Log.i("RESPONCE", "--------NULL------");
			}
			mcontentVctr = null;
		}

		return mcontentVctr;
	}
}
