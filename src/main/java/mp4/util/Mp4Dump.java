/*
 * Recursively walks the box structure of an MP4/QuickTime byte buffer. main_new resets the static
 * state, walks from offset 0, copies the codec, resolution and duration it found into
 * MediaFileProperties, and writes an indented type and size listing to dumpPath. GetStcoData,
 * GetCo64Data and getRefUrls return what the last main_new collected, so they are only meaningful
 * after it. All state is static, so two walks running at once would mix their results.
 */
package mp4.util;

import com.android.AtomOptimize_android.MyUtils;
import com.garridex.mediaplayer_trial.MediaFileProperties;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Walks the QuickTime/MP4 atoms of a buffer: writes the atom tree as text, records where the
 * chunk offset atoms (stco, co64) begin, collects the reference movie links (rdrf) and sets
 * MediaFileProperties from the tracks it finds.
 */
public class Mp4Dump {

	private static final MyUtils UTILS = new MyUtils();
	/**
	 * Only these types have their bodies walked as child atoms; every other type is treated as a
	 * leaf.
	 */
	private static final List<String> CONTAINERS = Arrays.asList("moov", "trak", "mdia", "minf",
			"stbl", "dinf", "edts", "udta", "rmra", "rmda");

	/**
	 * Buffer positions where each stco or co64 atom starts, at its size field, in walk order.
	 */
	private static Vector<Long> stcoOffsets = new Vector<Long>();
	private static Vector<Long> co64Offsets = new Vector<Long>();
	private static Vector<String> refUrls = new Vector<String>();

	// the track being walked and the properties found so far
	private static String trackHandler;
	private static String trackCodec;
	private static String trackResolution;
	/**
	 * These stay empty until found; endTrack keeps the first video and first audio track, so later
	 * tracks cannot overwrite them.
	 */
	private static String videoCodec, audioCodec, resolution, duration;

	public static void main_new(byte[] atoms, String dumpPath) {
		stcoOffsets.clear();
		co64Offsets.clear();
		refUrls.clear();
		videoCodec = audioCodec = resolution = duration = "";
		// A null trackHandler marks being outside any trak, so hdlr and stsd atoms there are
		// ignored.
		trackHandler = null;

		StringBuilder tree = new StringBuilder();
		// The walk stops quietly at the first atom that does not fit, so a truncated buffer still
		// yields everything before that point.
		walk(atoms, 0, atoms.length, 0, tree);

		MediaFileProperties.videoCodec = videoCodec;
		MediaFileProperties.audioCodec = audioCodec;
		MediaFileProperties.videoResolution = resolution;
		MediaFileProperties.mediaFileDuration = duration;

		// A failed write is only logged; the properties have already been set.
		try {
			FileWriter out = new FileWriter(dumpPath);
			out.write(tree.toString());
			out.close();
		} catch (IOException e) {
			System.out.println("Mp4Dump: can't write " + dumpPath + ": " + e);
		}
	}

	/**
	 * Returns the stco positions from the last walk, copied into a new array.
	 */
	public static long[] GetStcoData(long[] data) {
		return toArray(stcoOffsets);
	}

	public static long[] GetCo64Data(long[] data) {
		return toArray(co64Offsets);
	}

	public static String[] getRefUrls() {
		return refUrls.toArray(new String[refUrls.size()]);
	}

	private static void walk(byte[] b, int start, int end, int depth, StringBuilder tree) {
		int pos = start;
		// At least 8 bytes are needed for the size and type fields.
		while (pos + 8 <= end) {
			long size = UTILS.BE_32(b, pos);
			int header = 8;
			// Size 1 means a 64-bit size follows the type, giving a 16-byte header; 00 00 00 01,
			// mdat, then 00 00 00 00 C0 00 00 00 gives an atom of 3 GiB. Size 0 means the atom
			// runs to the end of the enclosing range.
			if (size == 1 && pos + 16 <= end) {
				size = UTILS.BE_64(b, pos + 8).longValue();
				header = 16;
			} else if (size == 0) {
				size = end - pos;
			}
			// A size below the header would not move pos forward, and one past the end would read
			// outside the range; either ends the walk at this level, skipping any later siblings.
			if (size < header || pos + size > end)
				return;
			String type = new String(b, pos + 4, 4, StandardCharsets.ISO_8859_1);
			int body = pos + header;
			int next = (int) (pos + size);

			for (int i = 0; i < depth; i++)
				tree.append("  ");
			tree.append(type).append(" ").append(size).append("\n");

			// Entering a trak resets the per-track fields to empty strings, which also marks being
			// inside a track.
			if (type.equals("trak")) {
				trackHandler = "";
				trackCodec = "";
				trackResolution = "";
			} else if (type.equals("stco")) {
				stcoOffsets.add((long) pos);
			} else if (type.equals("co64")) {
				co64Offsets.add((long) pos);
			} else if (type.equals("mvhd") && body + 4 <= next) {
				readDuration(b, body, next);
			} else if (type.equals("hdlr") && body + 12 <= next && trackHandler != null) {
				// The hdlr body holds 4 bytes of version and flags and 4 predefined bytes, so the
				// handler type starts at body+8; any type other than vide or soun leaves the
				// handler empty, and endTrack then keeps nothing.
				String handler = new String(b, body + 8, 4, StandardCharsets.ISO_8859_1);
				if (handler.equals("vide") || handler.equals("soun"))
					trackHandler = handler;
			} else if (type.equals("stsd") && body + 16 <= next && trackHandler != null) {
				// The stsd body holds 4 bytes of version and flags and a 4-byte entry count, so
				// the first sample entry starts at body+8 with its format code at entry+4.
				int entry = body + 8;
				trackCodec = codecName(new String(b, entry + 4, 4, StandardCharsets.ISO_8859_1));
				// In a visual sample entry the width and height are 16-bit values at entry+32 and
				// entry+34, so bytes 01 40 00 F0 give 320x240; endTrack uses this only for a vide
				// track.
				if (entry + 36 <= next)
					trackResolution = ((b[entry + 32] & 0xff) << 8 | (b[entry + 33] & 0xff)) + "x"
							+ ((b[entry + 34] & 0xff) << 8 | (b[entry + 35] & 0xff));
			} else if (type.equals("rdrf") && body + 12 <= next) {
				// rdrf data begins after version and flags, the reference type and a 32-bit
				// length; that length is capped at the bytes left in the atom, and NULs are
				// removed from the text.
				int length = (int) Math.min(UTILS.BE_32(b, body + 8), next - body - 12);
				refUrls.add(new String(b, body + 12, length).replace("\0", "").trim());
			}

			if (CONTAINERS.contains(type)) {
				walk(b, body, next, depth + 1, tree);
				// endTrack runs after the children are walked, so the track's hdlr and stsd have
				// already been read.
				if (type.equals("trak"))
					endTrack();
			}
			pos = next;
		}
	}

	/** Keeps the first video and the first audio track walked. */
	private static void endTrack() {
		if (trackHandler.equals("vide") && videoCodec.length() == 0) {
			videoCodec = trackCodec;
			resolution = trackResolution;
		} else if (trackHandler.equals("soun") && audioCodec.length() == 0) {
			audioCodec = trackCodec;
		}
		// Back outside a track, so hdlr and stsd atoms between tracks are ignored.
		trackHandler = null;
	}

	private static void readDuration(byte[] b, int body, int end) {
		long timescale, length;
		// Version 1 mvhd has 64-bit creation and modification times, which puts the timescale at
		// +20 and a 64-bit duration at +24; version 0 has 32-bit fields, with the timescale at +12
		// and the duration at +16.
		if (b[body] == 1 && body + 32 <= end) {
			timescale = UTILS.BE_32(b, body + 20);
			length = UTILS.BE_64(b, body + 24).longValue();
		} else if (body + 20 <= end) {
			timescale = UTILS.BE_32(b, body + 12);
			length = UTILS.BE_32(b, body + 16);
		} else {
			return;
		}
		// A zero timescale leaves duration as it was. Timescale 1000 and length 61000 give 61 s,
		// shown as "01:01"; minutes are not folded into hours, so 3700 s gives "61:40".
		if (timescale > 0) {
			long seconds = length / timescale;
			duration = String.format("%02d:%02d", seconds / 60, seconds % 60);
		}
	}

	private static String codecName(String fourcc) {
		if (fourcc.equals("avc1"))
			return "h264";
		if (fourcc.equals("mp4v"))
			return "mpeg4";
		if (fourcc.equals("s263") || fourcc.equals("h263"))
			return "h263";
		if (fourcc.equals("mp4a"))
			return "aac";
		if (fourcc.equals("samr") || fourcc.equals("sawb"))
			return "amr";
		// An unknown code is returned trimmed, so "raw " becomes "raw".
		return fourcc.trim();
	}

	private static long[] toArray(Vector<Long> offsets) {
		long[] result = new long[offsets.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = offsets.get(i);
		return result;
	}
}
