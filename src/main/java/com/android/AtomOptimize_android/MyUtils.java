/*
 * Big-endian decoding helpers for binary headers. They pack four characters into a four-character
 * code and read unsigned 32-bit values as long and 64-bit values as BigInteger inside a Uint64_t.
 */
package com.android.AtomOptimize_android;

import java.math.BigInteger;

public class MyUtils {

	public long BE_FOURCC(char ch0, char ch1, char ch2, char ch3) {
		// Only the low 8 bits of each char are used. ch0 is widened to long before the shift, so
		// 0x80 gives 0x80000000 as a positive value.
		return ((long) (ch0 & 0xff) << 24) | ((ch1 & 0xff) << 16) | ((ch2 & 0xff) << 8) | (ch3 & 0xff);
	}// end of BE_FOURCC

	public Uint64_t BE_64(byte[] x) {
		// A signum of 1 reads the bytes as an unsigned magnitude, so a leading 0xFF byte does not
		// make the value negative.
		BigInteger bi_64 = new BigInteger(1, x);
		Uint64_t ui64 = new Uint64_t();
		ui64.m_Bi = ui64.m_Bi.add(bi_64);
		return ui64;
	}

	public Uint64_t BE_64(byte[] x, long stIndex_l) {
		int stIndex = (int) stIndex_l;

		byte[] blocal = new byte[8];
		// Copies 8 bytes starting at stIndex, so stIndex + 8 must not exceed x.length.
		for (int i = stIndex; i < stIndex + 8; i++) {
			blocal[i - stIndex] = x[i];
		}

		Uint64_t ui64 = new Uint64_t();
		BigInteger bi = new BigInteger(1, blocal);
		ui64.m_Bi = ui64.m_Bi.add(bi);
		return ui64;
	}// end of BE_64

	public long BE_32(byte[] x, int st) {
		long value = (((x[st] & 0xff) << 24) | ((x[st + 1] & 0xff) << 16) | ((x[st + 2] & 0xff) << 8) | ((x[st + 3] & 0xff)));
		// The int expression goes negative when the top byte is 0x80 or more. The mask restores
		// the unsigned value, e.g. FF FF FF FE gives 4294967294.
		value &= 0xffffffffL;
		return value;
	}

	public long BE_32(byte[] x, long st) {
		long value = (((x[(int) st] & 0xff) << 24) | ((x[(int) (st + 1)] & 0xff) << 16) | ((x[(int) (st + 2)] & 0xff) << 8) | ((x[(int) (st + 3)] & 0xff)));
		value &= 0xffffffffL;
		return value;
	}

	public BigInteger GetIntToBI(int i) {
		return (new BigInteger(i + ""));
	}

	public BigInteger GetLongToBI(long l) {
		return (new BigInteger(l + ""));
	}

}// end of MyUtils.java
