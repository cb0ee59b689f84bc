package com.garridex.mediaplayer_trial;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes small MP4 files for the tests: ftyp, a video and an audio track with one chunk each, and
 * their samples in mdat, the moov atom before or after mdat; and QuickTime reference movies.
 */
public class Mp4s {

	public static final byte[] VIDEO_SAMPLE = "video sample bytes".getBytes(StandardCharsets.US_ASCII);
	public static final byte[] AUDIO_SAMPLE = "audio sample".getBytes(StandardCharsets.US_ASCII);

	/** An h264/aac movie of width x height lasting seconds. */
	public static byte[] movie(boolean moovFirst, int width, int height, int seconds) {
		return movie(moovFirst, width, height, seconds, false);
	}

	/** The same movie, its audio chunk offsets in a co64 table when audioCo64. */
	public static byte[] movie(boolean moovFirst, int width, int height, int seconds, boolean audioCo64) {
		byte[] ftyp = atom("ftyp", ascii("isom"), int32(512), ascii("isommp42"));
		byte[] mdat = atom("mdat", VIDEO_SAMPLE, AUDIO_SAMPLE);
		int moovSize = moov(0, 0, width, height, seconds, audioCo64).length;
		int samples = ftyp.length + 8 + (moovFirst ? moovSize : 0);
		byte[] moov = moov(samples, samples + VIDEO_SAMPLE.length, width, height, seconds, audioCo64);
		return moovFirst ? concat(ftyp, moov, mdat) : concat(ftyp, mdat, moov);
	}

	private static byte[] moov(int videoOffset, int audioOffset, int width, int height, int seconds,
			boolean audioCo64) {
		byte[] mvhd = atom("mvhd", new byte[4], new byte[8], int32(1000), int32(seconds * 1000), new byte[80]);
		byte[] visual = atom("avc1", new byte[6], new byte[] { 0, 1 }, new byte[16], int16(width), int16(height),
				new byte[50]);
		byte[] sound = atom("mp4a", new byte[6], new byte[] { 0, 1 }, new byte[20]);
		return atom("moov", mvhd, track("vide", visual, videoOffset, false),
				track("soun", sound, audioOffset, audioCo64));
	}

	private static byte[] track(String handler, byte[] sampleEntry, int chunkOffset, boolean co64) {
		byte[] hdlr = atom("hdlr", new byte[8], ascii(handler), new byte[13]);
		byte[] stsd = atom("stsd", new byte[4], int32(1), sampleEntry);
		byte[] stco = co64 ? atom("co64", new byte[4], int32(1), int32(0), int32(chunkOffset))
				: atom("stco", new byte[4], int32(1), int32(chunkOffset));
		return atom("trak", atom("mdia", hdlr, atom("minf", atom("stbl", stsd, stco))));
	}

	/** A reference movie whose rmda atoms point at urls, in order. */
	public static byte[] referenceMovie(String... urls) {
		byte[][] rmdas = new byte[urls.length][];
		for (int i = 0; i < urls.length; i++) {
			byte[] url = ascii(urls[i] + "\0");
			rmdas[i] = atom("rmda", atom("rdrf", new byte[4], ascii("url "), int32(url.length), url));
		}
		return atom("moov", atom("rmra", rmdas));
	}

	public static byte[] atom(String type, byte[]... parts) {
		byte[] body = concat(parts);
		return concat(int32(body.length + 8), ascii(type), body);
	}

	public static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts)
			out.write(part, 0, part.length);
		return out.toByteArray();
	}

	private static byte[] ascii(String text) {
		return text.getBytes(StandardCharsets.US_ASCII);
	}

	public static byte[] int32(long value) {
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}

	private static byte[] int16(int value) {
		return new byte[] { (byte) (value >> 8), (byte) value };
	}
}
