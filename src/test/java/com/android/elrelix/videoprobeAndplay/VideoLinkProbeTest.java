package com.android.elrelix.videoprobeAndplay;

import static org.junit.Assert.assertEquals;

import com.android.AtomOptimize_android.StaticUrlClass;
import com.garridex.mediaplayer_trial.MediaFileProperties;
import com.garridex.mediaplayer_trial.Mp4s;
import com.garridex.mediaplayer_trial.WebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoLinkProbeTest {

	@Rule
	public final WebServer web = new WebServer();

	private int probe(String path) {
		StaticUrlClass.url = web.url(path);
		return VideoLinkProbe.ProbeVideoAndProvideCallerActivityId();
	}

	@Test
	public void aMoovLastMovieNeedsTheOptimizerAndAMoovFirstOnePlaysAsItIs() {
		web.serve("/last.mp4", "video/mp4", Mp4s.movie(false, 320, 240, 61))
				.serve("/first.mp4", "video/mp4", Mp4s.movie(true, 480, 360, 80));

		assertEquals(2, probe("/last.mp4"));
		assertEquals("h264 aac 320x240 01:01", MediaFileProperties.videoCodec + " " + MediaFileProperties.audioCodec
				+ " " + MediaFileProperties.videoResolution + " " + MediaFileProperties.mediaFileDuration);

		assertEquals(1, probe("/first.mp4"));
		assertEquals("480x360 01:20", MediaFileProperties.videoResolution + " " + MediaFileProperties.mediaFileDuration);
	}

	@Test
	public void aLastAtomSizedZeroOrPastTheEndOfACutFileEndsTheWalk() {
		byte[] movie = Mp4s.movie(true, 480, 360, 80);
		web.serve("/cut.mp4", "video/mp4", java.util.Arrays.copyOf(movie, movie.length - 5));
		movie[movie.length - Mp4s.VIDEO_SAMPLE.length - Mp4s.AUDIO_SAMPLE.length - 5] = 0;
		web.serve("/open.mp4", "video/mp4", movie);

		assertEquals(1, probe("/open.mp4"));
		assertEquals(1, probe("/cut.mp4"));
	}

	@Test
	public void aReferenceMovieResolvesToItsSecond3gpLink() {
		web.serve("/clip.3gp", "video/3gpp", Mp4s.movie(true, 176, 144, 10)).serve("/clip_ref.mov", "video/quicktime",
				Mp4s.referenceMovie(web.url("/hi.mov"), web.url("/clip.3gp")));

		assertEquals(1, probe("/clip_ref.mov"));
		assertEquals(web.url("/clip.3gp"), StaticUrlClass.url);
		assertEquals("176x144", MediaFileProperties.videoResolution);
	}
}
