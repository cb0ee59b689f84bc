/*
 * Turns a station link into one playable stream URL. Links ending in .m3u or .pls are fetched and
 * parsed by m3uContentParser or PlsContentParser. Any other link goes to plainUrlParser, whose
 * answer either passes the link through or, through the shared
 * parsingError.Content_Type_IN_PLAIN_URL flag, sends it to one of the two playlist parsers anyway.
 * From a playlist only the first entry is taken, and it is kept only if check_Working_URL accepts
 * it. Every failed path yields null.
 */
package com.android.probeEngine;

import android.util.Log;

import com.velsarix.recents.db.myDebug;

import java.io.FileNotFoundException;
import java.util.Vector;

public class MediaTypeProbe {

	public enum eMediaType {

		M3U, SHOUTCAST, ICECAST, SIMPLE_MP3, SIMPLE_AAC, SIMPLE_M4A, SIMPLE_MEDIA, DEFAULT_MEDIA;
	}

	/**
	 * One plain parser serves the whole probe. The playlist parsers below are rebuilt for each
	 * link because they collect entries into their own vectors.
	 */
	plainUrlParser plain_parser_obj = new plainUrlParser();
	PlsContentParser plsParser_obj = null;
	m3uContentParser m3uParser_obj = null;

	public MediaTypeProbe() {

	}

	/**
	 * Returns the first playlist entry that passes check_Working_URL, the link itself when
	 * plainUrlParser reports SHOUTCAST, or null otherwise. The empty start value means no entry
	 * was taken yet, and each playlist branch turns that into null.
	 */
	public String getWorkingUrl(String MediaLink) {
		String url_To_Caller = "";

		if (MediaLink.endsWith(".m3u")) {
			if (myDebug.debug_Log) {
				Log.i("MEDIATYPE--PROBE--",
						"------------------------------------------M3U---------------------------------");
			}

			m3uParser_obj = new m3uContentParser(MediaLink);
			Vector<String> m3u_urls_Found = m3uParser_obj.ProcssM3UContent();

			if (m3u_urls_Found != null && m3u_urls_Found.size() > 0) {
				// Only the first entry is tried; if it fails the check, later entries are not
				// tried and the result is null.
				url_To_Caller = m3u_urls_Found.elementAt(0);
			}

			if (!url_To_Caller.equals("")) {

				if (check_Working_URL(url_To_Caller)) {
					;
				} else {

					/* URL fail VALIDATE */
					url_To_Caller = null;
				}

			} else {
				/* URL NOT GET FROM m3u file */
				url_To_Caller = null;
			}

		} else if (MediaLink.endsWith(".pls")) {
			if (myDebug.debug_Log) {
				Log.i("MEDIATYPE--PROBE--",
						"------------------------------------------PLS---------------------------------");
			}

			Vector<String> Plsurls_Found = null;
			plsParser_obj = new PlsContentParser(MediaLink);
			try {
				Plsurls_Found = plsParser_obj.processLineByLine();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			// Plsurls_Found is null when the fetch failed inside the parser and when the exception
			// above was caught; either way the result becomes null.
			if (Plsurls_Found != null && Plsurls_Found.size() > 0) {
				url_To_Caller = Plsurls_Found.elementAt(0);
			}

			if (!url_To_Caller.equals("")) {

				if (check_Working_URL(url_To_Caller)) {
					;
				} else {

					/* URL fail VALIDATE */
					url_To_Caller = null;
				}

			} else {
				/* URL NOT GET FROM PLS file */
				url_To_Caller = null;
			}

		} else {
			/* URL NOT * .m3u , *.pls */
			if (myDebug.debug_Log) {
				Log.i("MEDIATYPE--PROBE--",
						"------------------------------------------NORMAL---------------------------------");
			}

			String type = plain_parser_obj.parsr_url(MediaLink);
			if (type == "SHOUTCAST") {
				url_To_Caller = MediaLink;
			} else if (type == null) {

				// With no type from plainUrlParser, the shared flag decides whether the plain link
				// is really a playlist. It is reset to empty before parsing so that a later probe
				// does not act on this link's value.
				if (parsingError.Content_Type_IN_PLAIN_URL.equals("Inner_Pls")) {
					parsingError.Content_Type_IN_PLAIN_URL = "";
					if (myDebug.debug_Log) {
						Log.i("MEDIATYPE--PROBE--",
								"-----------------------IN PLAIN PLS-------------------");
					}

					Vector<String> Plsurls_Found = null;
					plsParser_obj = new PlsContentParser(MediaLink);
					try {
						Plsurls_Found = plsParser_obj.processLineByLine();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

					if (Plsurls_Found != null && Plsurls_Found.size() > 0) {
						url_To_Caller = Plsurls_Found.elementAt(0);
					}

					if (!url_To_Caller.equals("")) {

						if (check_Working_URL(url_To_Caller)) {
							;
						} else {

							/* URL fail VALIDATE */
							url_To_Caller = null;
						}

					} else {
						/* URL NOT GET FROM PLS file */
						url_To_Caller = null;
					}

				} else if (parsingError.Content_Type_IN_PLAIN_URL
						.equals("Inner_M3u")) {

					parsingError.Content_Type_IN_PLAIN_URL = "";
					if (myDebug.debug_Log) {
						Log.i("MEDIATYPE--PROBE--",
								"------------------------------------------M3U---------------------------------");
					}

					m3uParser_obj = new m3uContentParser(MediaLink);
					Vector<String> m3u_urls_Found = m3uParser_obj
							.ProcssM3UContent();

					if (m3u_urls_Found != null && m3u_urls_Found.size() > 0) {
						url_To_Caller = m3u_urls_Found.elementAt(0);
					}

					if (!url_To_Caller.equals("")) {

						if (check_Working_URL(url_To_Caller)) {
							;
						} else {

							/* URL fail VALIDATE */
							url_To_Caller = null;
						}

					} else {
						/* URL NOT GET FROM m3u file */
						url_To_Caller = null;
					}

				} else {

					// No recognised type and no inner playlist, so there is no playable URL.
					url_To_Caller = null;

				}

			} else {

				url_To_Caller = null;

			}

		}
		return url_To_Caller;
	}

	/**
	 * Accepts a URL only when plainUrlParser classifies it as SHOUTCAST; any other type, or null,
	 * rejects it.
	 */
	public boolean check_Working_URL(String arg_urlToCheck) {

		if (myDebug.debug_Log) {
			Log.i("MEDIATYPE--PROBE--",
					"------------------------------------------CHECK FOR SHOUT CAST ---------------------------------");
		}

		if (plain_parser_obj.parsr_url(arg_urlToCheck) == "SHOUTCAST")
			return true;
		else
			return false;
	}
}
