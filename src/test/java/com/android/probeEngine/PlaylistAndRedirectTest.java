/*
 * These tests cover the probe engine's playlist parsers and url helpers against the WebServer
 * rule. They check m3u and pls parsing, including missing and empty files, and plainUrlParser on a
 * server that accepts a connection but never answers. They also check that ProcessUrl's HEAD
 * request follows a redirect and records the final file's size.
 */
package com.android.probeEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.AtomOptimize_android.ProcessUrl;
import com.garridex.mediaplayer_trial.MediaFileProperties;
import com.garridex.mediaplayer_trial.WebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlaylistAndRedirectTest {

	@Rule
	public final WebServer web = new WebServer();

	@Test
	public void m3uEntriesArePlainLinesOrTheLinksOfAnExtendedList() {
		// Blank lines between plain entries are skipped; in the extended form only the lines
		// holding links are kept, and #EXTINF lines are dropped.
		web.serve("/plain.m3u", "audio/x-mpegurl", "http://a/1.mp3\r\n\r\nhttp://a/2.mp3\r\n")
				.serve("/extended.m3u", "audio/x-mpegurl", "#EXTM3U\n#EXTINF:123,Artist - Title\nhttp://a/1.mp3\n"
						+ "#EXTINF:-1,Radio\nhttp://b/live\n");

		assertEquals(Arrays.asList("http://a/1.mp3", "http://a/2.mp3"),
				new m3uContentParser(web.url("/plain.m3u")).ProcssM3UContent());
		assertEquals(Arrays.asList("http://a/1.mp3", "http://b/live"),
				new m3uContentParser(web.url("/extended.m3u")).ProcssM3UContent());
		// A path that is not served gives null, while a file holding only the #EXTM3U header gives
		// an empty list, so the two outcomes differ.
		assertNull(new m3uContentParser(web.url("/missing.m3u")).ProcssM3UContent());
		web.serve("/empty.m3u", "audio/x-mpegurl", "#EXTM3U");
		assertEquals(Arrays.asList(), new m3uContentParser(web.url("/empty.m3u")).ProcssM3UContent());
	}

	@Test
	public void plsEntriesAreItsFileValuesInOrder() throws Exception {
		// Only the File values are kept, in file order, with the query string left as it is; the
		// count, title and version lines are dropped.
		web.serve("/radio.pls", "audio/x-scpls",
				"[playlist]\nNumberOfEntries=2\nFile1=http://a/live\nTitle1=Live\nFile2=http://b/live?id=2\nVersion=2\n");

		assertEquals(Arrays.asList("http://a/live", "http://b/live?id=2"),
				new PlsContentParser(web.url("/radio.pls")).processLineByLine());
		assertNull(new PlsContentParser(web.url("/missing.pls")).processLineByLine());
	}

	@Test
	public void aStreamThatNeverAnswersIsNoStation() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			Thread silent = new Thread(() -> {
				try (Socket client = server.accept()) {
					// The connection is accepted and left silent for 120 seconds without any
					// reply.
					Thread.sleep(120000);
				} catch (Exception e) {
				}
			});
			// A daemon thread does not keep the JVM alive after the test.
			silent.setDaemon(true);
			silent.start();
			assertNull(new plainUrlParser().parsr_url("http://localhost:" + server.getLocalPort() + "/live"));
		}
	}

	@Test
	public void theHeadRequestFollowsRedirectsToTheFinalUrlAndItsSize() {
		web.answer("/go.mp4", "HTTP/1.1 302 Found\r\nLocation: " + web.url("/final.mp4") + "\r\nContent-Length: 0", "")
				.serve("/final.mp4", "video/mp4", new byte[3 * 1024 * 1024 / 2]);

		// The result is the url from the Location header, not the url first requested.
		assertEquals(web.url("/final.mp4"), new ProcessUrl().GetFinalUrl_By_DoHeadRequest(web.url("/go.mp4")));
		assertEquals("1.50 mb", MediaFileProperties.mediaFileSize);
	}
}
