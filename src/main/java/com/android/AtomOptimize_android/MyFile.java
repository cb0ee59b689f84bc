/*
 * Wraps one input and one output file in a C stdio-style API with modes, fread, seek, ftell and
 * feof. createFile must be called first: it stores the mode that read and write check, and it sets
 * file_r, which seek and feof use. read and every seek branch keep currPosition as their own count
 * of consumed bytes, and ftell and feof report that count rather than asking the stream.
 * FileInputStream cannot move backwards, so absolute, backward and end-relative seeks close the
 * input stream, reopen it and skip forward from byte 0.
 */
package com.android.AtomOptimize_android;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyFile {
	File file_r;
	File file_w;

	final int SEEK_SET = 0;
	final int SEEK_CUR = 1;
	final int SEEK_END = 2;

	FileInputStream fis;
	FileOutputStream fos;

	long currPosition = 0;
	String m_mode;

	final String READ_MODE = "r";
	final String WRITE_MODE = "w";

	/**
	 * The mode is matched case-insensitively. Read mode returns null if the file cannot be opened.
	 * Write mode creates the file when it is absent and opens a FileOutputStream, which truncates
	 * it. It returns file_w even when opening the stream failed. Any other mode returns null.
	 */
	public File createFile(String file_name, String mode) {

		m_mode = mode;

		if (mode.equalsIgnoreCase(READ_MODE)) {
			file_r = new File(file_name);

			try {
				fis = new FileInputStream(file_r);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			}
			return file_r;

		} else if (mode.equalsIgnoreCase(WRITE_MODE)) {
			file_w = new File(file_name);
			if (!file_w.exists()) {
				try {
					file_w.createNewFile();
					System.out.println("New file is created with the name:"
							+ file_name);
				} catch (IOException e) {
					System.out.println("Got Exception at creating file!!!");
					e.printStackTrace();
				}
			}

			try {
				fos = new FileOutputStream(file_w);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			return file_w;

		} else {
			return null;
		}

	}

	/**
	 * Converts units to bytes and returns only whole units read, so unit_size must be nonzero:
	 * with unit_size 4 and 3 units it asks for 12 bytes, and if 10 arrive it returns 2.
	 */
	public int fread(byte[] byte_data, int unit_size, int no_units_req) {
		int nReadBytes;
		nReadBytes = read(byte_data, unit_size * no_units_req);

		return (nReadBytes / unit_size);

	}

	/**
	 * Returns the bytes actually read, which can be fewer than requested at end of file or after
	 * an exception. It returns -1 unless m_mode is exactly "r".
	 */
	public int read(byte[] byte_data, int no_of_bytes_to_read) {
		int bytesToRead = 512;
		int nReadInthisReq;// bytes read by a single request
		int nReadBytes = 0;
		int offSet = 0;

		if (m_mode.equals(READ_MODE))// read mode
		{
			try {
				// The loop stops once currPosition equals the file length, so feof only works
				// while every read also advances currPosition.
				while (!feof() && (no_of_bytes_to_read - nReadBytes) > 0) {
					// Reads at most 512 bytes per call: a request for 1300 bytes is served as 512,
					// 512, then 276.
					if ((no_of_bytes_to_read - nReadBytes) >= 512) {
						bytesToRead = 512;
					} else {
						bytesToRead = no_of_bytes_to_read - nReadBytes;
					}

					// Do our chunk read here
					nReadInthisReq = fis.read(byte_data, offSet, bytesToRead);
					// fis.read can return fewer bytes than asked, so the buffer offset and the
					// position advance by the actual count.
					nReadBytes += nReadInthisReq;
					offSet += nReadInthisReq;
					currPosition += nReadInthisReq;

				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}

		} else {
			nReadBytes = -1;
		}

		return nReadBytes;
	}

	/**
	 * Returns null if not in write mode or if the data is null. Otherwise it writes the first
	 * no_of_bytes_to_write bytes and returns the same array, even when the stream is null or the
	 * write threw.
	 */
	public byte[] write(byte[] byte_data, int no_of_bytes_to_write) {

		try {

			if (!m_mode.equalsIgnoreCase(WRITE_MODE)) {
				return null;
			}
			if (byte_data == null) {
				System.out
						.println("data is null, so unable to write to a file");
				return null;

			}

			if (fos != null) {
				fos.write(byte_data, 0, no_of_bytes_to_write);

			} else {

				System.out.println("file output stream is null!!!");

			}

		} catch (Exception e) {
			System.out.println("Exception got at writing into file");
			e.printStackTrace();
		}
		return byte_data;

	}

	public long ftell() {

		return currPosition;
	}

	// Moves the input position like fseek: SEEK_SET from the beginning,
	// SEEK_CUR relative to the current position, SEEK_END from the end.
	public long seek(int no_of_bytes, int position) {

		// Reopens the stream to reach an absolute position. currPosition becomes what skip
		// actually returned, which can be less than requested.
		if (position == SEEK_SET) {
			try {
				fis.close();

				fis = new FileInputStream(file_r);
				currPosition = fis.skip(no_of_bytes);

			} catch (IOException e) {
				System.out.println("Exception got at SEEK_SET");
				e.printStackTrace();
			}
		}
		if (position == SEEK_CUR) {
			try {

				if (MyDebug.debug) {
					System.out.println("forward skipping to " + no_of_bytes
							+ " bytes.");
				}

				// bkw skip case
				if (no_of_bytes < 0) {

					// determine no of bytes to be skip from beg
					long skipfromBeg = currPosition + no_of_bytes;
					// Backward move: the target is computed from the start of the file, e.g. at
					// position 1000 an offset of -200 reopens the stream and skips 800.
					fis.close();
					fis = new FileInputStream(file_r);
					currPosition = 0;

					long nskipInthisCall = 0;
					long skippedSofar = 0;
					// skip may skip fewer bytes than asked, so the loop repeats until the target
					// is reached, and stops early if skip returns 0.
					while ((skipfromBeg - skippedSofar) > 0) {
						nskipInthisCall = fis.skip(skipfromBeg - skippedSofar);
						if (nskipInthisCall > 0) {
							skippedSofar += nskipInthisCall;
							currPosition += nskipInthisCall;
						} else {
							if (MyDebug.debug) {
								System.out.println("SEEK_CUR with"
										+ no_of_bytes + ".. is FAILED \n");
							}
							break;
						}

					}

				} else {// fwd skip case

					// Forward move skips from the current position, with the same retry loop as
					// the backward case.
					long nskipInthisCall = 0;
					long skipRequired = no_of_bytes;
					long skippedSofar = 0;
					while ((skipRequired - skippedSofar) > 0) {
						nskipInthisCall = fis.skip(skipRequired - skippedSofar);
						if (nskipInthisCall > 0) {
							skippedSofar += nskipInthisCall;
							currPosition += nskipInthisCall;
						} else {
							if (MyDebug.debug) {
								System.out.println("SEEK_CUR with"
										+ no_of_bytes + ".. is FAILED \n");
							}
							break;
						}

					}
				}

			} catch (IOException e) {

				System.out.println("Exception got at SEEK_CUR" + e);
				System.out.println("Exception got at SEEK_CUR" + e.toString());

				e.printStackTrace();

			}
		} else if (position == SEEK_END) {
			if (fis != null) {
				try {

					fis.close();
					fis = new FileInputStream(file_r);
					currPosition = 0;

					// Only zero or negative offsets are honoured: length 5000 with -8 skips to
					// 4992. A positive offset just prints an error and leaves the stream reopened
					// at 0 with currPosition 0.
					if (no_of_bytes <= 0) {
						// determine no of bytes to be skip from beg
						long TobeSkippedFromBeg = file_r.length()
								+ no_of_bytes;

						long nskipInthisCall = 0;
						long skippedSofar = 0;
						while ((TobeSkippedFromBeg - skippedSofar) > 0) {
							nskipInthisCall = fis.skip(TobeSkippedFromBeg
									- skippedSofar);
							if (nskipInthisCall > 0) {
								skippedSofar += nskipInthisCall;
								currPosition += nskipInthisCall;
							} else {
								if (MyDebug.debug) {
									System.out.println("SEEK_CUR with"
											+ no_of_bytes + ".. is FAILED \n");
								}
								break;
							}

						}

					} else {
						System.err
								.println("Should not be called\nERROR DANGER BHUTHAM DEYYAM");
					}

				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}

		return currPosition;

	}

	public void closeOutFile() {

		if (fos != null) {

			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public void closeInFile() {

		if (fis != null) {

			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Closes both streams but leaves the fields set, so the close methods can be called again.
	 */
	public void closeAll() {

		if (fis != null) {

			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (fos != null) {

			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Depends on file_r, so it is only meaningful after createFile in read mode.
	 */
	public boolean feof() {
		return (currPosition == file_r.length());
	}

	/**
	 * The int cast keeps the result exact only for files under 2^31 bytes.
	 */
	public int inputfileSize() {
		return (int) file_r.length();
	}

	public long outputfileSize() {
		return file_w.length();
	}

}
