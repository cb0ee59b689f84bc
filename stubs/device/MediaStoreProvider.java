/*
 * Stand-in for the device's media store (authority "media"), which Robolectric lacks: a video row
 * for each video file and an audio row for each audio file of one folder, the device's SD card,
 * and content://media/external/{video,audio}/media/ID opens that file for reading.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class MediaStoreProvider extends ContentProvider {

	private static final String[][] MIME_TYPES = { { ".mp4", "video/mp4" }, { ".m4v", "video/mp4" },
			{ ".3gp", "video/3gpp" }, { ".wmv", "video/x-ms-wmv" }, { ".mp3", "audio/mpeg" },
			{ ".m4a", "audio/mp4" }, { ".wav", "audio/x-wav" }, { ".ogg", "application/ogg" },
			{ ".wma", "audio/x-ms-wma" }, { ".amr", "audio/amr" }, { ".mid", "audio/midi" } };

	private File folder;

	/** Registers a media store over folder with the app's content resolver. */
	public static MediaStoreProvider install(File folder) {
		MediaStoreProvider store = Robolectric.buildContentProvider(MediaStoreProvider.class).create("media").get();
		store.folder = folder;
		return store;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/** The folder's media files, sorted by name; a file's id is its place in this list, from 1. */
	private File[] files() {
		File[] files = folder.listFiles();
		if (files == null)
			return new File[0];
		Arrays.sort(files);
		return files;
	}

	static String mimeType(String name) {
		for (String[] type : MIME_TYPES) {
			if (name.toLowerCase().endsWith(type[0]))
				return type[1];
		}
		return null;
	}

	private static boolean isVideo(Uri uri) {
		return uri.getPathSegments().contains("video");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		boolean video = isVideo(uri);
		MatrixCursor rows = new MatrixCursor(projection);
		File[] files = files();
		for (int i = 0; i < files.length; i++) {
			String mime = mimeType(files[i].getName());
			if (mime == null || mime.startsWith("video") != video)
				continue;
			String name = files[i].getName();
			MatrixCursor.RowBuilder row = rows.newRow();
			// The id is the file's place in the sorted listing, so adding or removing a file
			// renumbers the others, unlike the lasting row ids of the real store.
			row.add("_id", String.valueOf(i + 1));
			row.add("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
			row.add("date_added", String.valueOf(files[i].lastModified() / 1000));
			row.add("_size", String.valueOf(files[i].length()));
			row.add("_display_name", name);
			row.add("mime_type", mime);
			row.add("duration", String.valueOf(durationMs(files[i])));
		}
		return rows;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File[] files = files();
		int id = Integer.parseInt(uri.getLastPathSegment());
		String mime = id < 1 || id > files.length ? null : mimeType(files[id - 1].getName());
		if (mime == null || mime.startsWith("video") != isVideo(uri))
			throw new FileNotFoundException(uri.toString());
		return ParcelFileDescriptor.open(files[id - 1], ParcelFileDescriptor.MODE_READ_ONLY);
	}

	/** Read from the header where that is simple (WAV); 0 for other files. */
	static long durationMs(File file) {
		// Files other than WAV get a duration of 0, whereas the real store records each file's own
		// length.
		if (!file.getName().toLowerCase().endsWith(".wav"))
			return 0;
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			byte[] header = new byte[12];
			in.readFully(header);
			if (!new String(header, 0, 4, "ISO-8859-1").equals("RIFF") || !new String(header, 8, 4, "ISO-8859-1").equals("WAVE"))
				return 0;
			long byteRate = 0;
			while (in.getFilePointer() + 8 <= in.length()) {
				byte[] chunk = new byte[8];
				in.readFully(chunk);
				String id = new String(chunk, 0, 4, "ISO-8859-1");
				long size = le32(chunk, 4);
				if (id.equals("fmt ")) {
					byte[] fmt = new byte[12];
					in.readFully(fmt);
					byteRate = le32(fmt, 8);
					in.seek(in.getFilePointer() + size - 12);
				} else if (id.equals("data")) {
					return byteRate > 0 ? size * 1000 / byteRate : 0;
				} else {
					in.seek(in.getFilePointer() + size);
				}
			}
		} catch (IOException e) {
			System.out.println("MediaStoreProvider: can't read " + file + ": " + e);
		}
		return 0;
	}

	private static long le32(byte[] b, int pos) {
		return (b[pos] & 0xffL) | (b[pos + 1] & 0xffL) << 8 | (b[pos + 2] & 0xffL) << 16 | (b[pos + 3] & 0xffL) << 24;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
