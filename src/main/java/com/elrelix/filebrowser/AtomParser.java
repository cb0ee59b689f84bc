/*
 * Scans the top-level atoms of a QuickTime or MP4 stream opened from a content Uri, all inside the
 * constructor, until it reaches the moov atom. Each pass reads an 8-byte header through read,
 * takes the size from the first four bytes and the type from the last four, then either discards
 * the body with skip or loads it with readAtomData. The ftyp body is kept in ftyp_atom, and the
 * moov body is handed to Mp4Dump. read, skip and readAtomData all consume the one shared stream
 * is, so a header read must always be followed by exactly one body read or skip.
 */
package com.elrelix.filebrowser;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.AtomOptimize_android.MyUtils;
import com.android.AtomOptimize_android.Uint64_t;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

import mp4.util.Mp4Dump;

public class AtomParser {
	Context cntx;
	String TAG="";
	InputStream is;
	
	/**
	 * Size of the atom whose header was read last, counting its 8 header bytes, since every body
	 * length is this minus ATOM_PREAMBLE_SIZE; reused for each atom.
	 */
	Uint64_t atom_size;
	long atom_type;
	
    MyUtils utils=new MyUtils();
	/**
	 * Each constant is compared against BE_32 of header bytes 4 to 7.
	 */
	final long FREE_ATOM= utils.BE_FOURCC('f', 'r', 'e', 'e');
	final long JUNK_ATOM= utils.BE_FOURCC('j', 'u', 'n', 'k');
	final long MDAT_ATOM= utils.BE_FOURCC('m', 'd', 'a', 't');
	final long MOOV_ATOM= utils.BE_FOURCC('m', 'o', 'o', 'v');
	final long PNOT_ATOM= utils.BE_FOURCC('p', 'n', 'o', 't');
	final long SKIP_ATOM= utils.BE_FOURCC('s', 'k', 'i', 'p');
	final long WIDE_ATOM= utils.BE_FOURCC('w', 'i', 'd', 'e');
	final long PICT_ATOM= utils.BE_FOURCC('P', 'I', 'C', 'T');
	final long FTYP_ATOM= utils.BE_FOURCC('f', 't', 'y', 'p');
	final long CMOV_ATOM= utils.BE_FOURCC('c', 'm', 'o', 'v');
	final long STCO_ATOM= utils.BE_FOURCC('s', 't', 'c', 'o');
	final long CO64_ATOM= utils.BE_FOURCC('c', 'o', '6', '4');
	/**
	 * Includes the 8-byte header, unlike ftyp_atom_size, which holds only the body length.
	 */
	public Uint64_t moov_atom_size;
	/**
	 * Null on every path once the constructor finishes: it is cleared after the loop, and the
	 * early returns happen before moov is reached.
	 */
	public byte[] moov_atom;
	public Uint64_t ftyp_atom_size;
	public byte[] ftyp_atom;
	
	final int ATOM_PREAMBLE_SIZE= 8;
	/**
	 * Upper bound on the buffer readAtomData allocates at once (512 KiB).
	 */
	final int COPY_BUFFER_SIZE= (512*1024);
	final int SEEK_SET = 0;
	final int SEEK_CUR = 1;
	final int SEEK_END = 2;
	/**
	 * Chunk size skip uses when discarding atom bodies.
	 */
	final int MAX_BYTE_ARRAY_SIZE= 32700;
	
	/**
	 * One buffer reused for every 8-byte atom header.
	 */
	byte [] atom_bytes= new byte[ATOM_PREAMBLE_SIZE];
	int bytes_to_copy;
	
	/**
	 * Set once moov is loaded; it ends the scan, so atoms after moov are never read.
	 */
	boolean isMoovGotten= false;
	public AtomParser(Context cntx_temp, Uri uri_temp)
	{
		ftyp_atom= null;
		atom_type=0;
		atom_size= new Uint64_t();
		moov_atom_size= new Uint64_t();
		ftyp_atom_size= new Uint64_t();
		
		cntx= cntx_temp;
		TAG= this.getClass().getSimpleName();
		
		
		
		// If opening fails, is stays null; read then catches the resulting exception and returns
		// 0, so the scan loop never runs.
		try {
			is= cntx.getContentResolver().openInputStream(uri_temp);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
			totalBytesRead=0;
			while(isMoovGotten== false && read(atom_bytes, ATOM_PREAMBLE_SIZE, 1)==1)//don't remove ==1 
			{
				
				atom_size.AssignToBigInt(atom_bytes, 0, 4);
				atom_type=utils.BE_32(atom_bytes, 4);
				
				// Any type outside this list ends the scan; the stream is still closed after the
				// loop.
				if (atom_type!= FREE_ATOM &&
						  atom_type!= JUNK_ATOM &&
						  atom_type!= MDAT_ATOM &&
						  atom_type!= MOOV_ATOM &&
						  atom_type!= PNOT_ATOM &&
						  atom_type!= SKIP_ATOM &&
						  atom_type!= WIDE_ATOM &&
						  atom_type!= PICT_ATOM &&
						  atom_type!= FTYP_ATOM) {
							System.out.println
							  ("encountered non-QT top-level atom (is this a Quicktime file?)\n");
							
							break;
				}

				if(atom_type== FREE_ATOM)
				{
					System.out.println("FREE_ATOM (long value):" + atom_size.longValue());
					// A body is skipped only when the size exceeds 8; a size of 8 or less skips
					// nothing, and the next header is read straight after.
					if(atom_size.longValue()-ATOM_PREAMBLE_SIZE>0)
					{
						Log.i(TAG,"NUM OF BYTES SKIPPED FOR FREE ARE->"+skip(atom_size.longValue()-ATOM_PREAMBLE_SIZE));
					}
					
				}
				if(atom_type== JUNK_ATOM)
				{
					System.out.println("JUNK_ATOM (long value):" + atom_size.longValue());
					if(atom_size.longValue()-ATOM_PREAMBLE_SIZE>0)
					{
						Log.i(TAG,"NUM OF BYTES SKIPPED FOR JUNK ARE->"+skip(atom_size.longValue()-ATOM_PREAMBLE_SIZE));
					}
				}
				
				if(atom_type== PNOT_ATOM)
				{
					System.out.println("PNOT_ATOM (long value):" + atom_size.longValue());
					if(atom_size.longValue()-ATOM_PREAMBLE_SIZE>0)
					{
						Log.i(TAG,"NUM OF BYTES SKIPPED FOR pnot ARE->"+skip(atom_size.longValue()-ATOM_PREAMBLE_SIZE));
					}
					
				}
				if(atom_type== SKIP_ATOM)
				{
					System.out.println("SKIP_ATOM (long value):" + atom_size.longValue());
					if(atom_size.longValue()-ATOM_PREAMBLE_SIZE>0)
					{
						Log.i(TAG,"NUM OF BYTES SKIPPED FOR SKIP ARE->"+skip(atom_size.longValue()-ATOM_PREAMBLE_SIZE));
					}
				}
				if(atom_type== WIDE_ATOM)
				{
					System.out.println("WIDE_ATOM (long value):" + atom_size.longValue());
					if(atom_size.longValue()-ATOM_PREAMBLE_SIZE>0)
					{
						Log.i(TAG,"NUM OF BYTES SKIPPED FOR WIDE ARE->"+skip(atom_size.longValue()-ATOM_PREAMBLE_SIZE));
					}
				}
				if(atom_type== PICT_ATOM)
				{
					System.out.println("PICT_ATOM (long value):" + atom_size.longValue());
					if(atom_size.longValue()-ATOM_PREAMBLE_SIZE>0)
					{
						Log.i(TAG,"NUM OF BYTES SKIPPED FOR PICT ARE->"+skip(atom_size.longValue()-ATOM_PREAMBLE_SIZE));
					}
				}
				if(atom_type== FTYP_ATOM)
				{
					
					// Keeps only the body length, e.g. a 32-byte ftyp atom gives 24.
					ftyp_atom_size.Assign(atom_size);
					ftyp_atom_size.subtract(BigInteger.valueOf(ATOM_PREAMBLE_SIZE));
					
					
					long ftyp_length= atom_size.longValue()- ATOM_PREAMBLE_SIZE;
					// On a bad length the stream is closed and the constructor returns, skipping
					// the cleanup after the loop.
					if (ftyp_length < 0 || ftyp_length > Integer.MAX_VALUE) {
						  System.out.println
							("could not allocate 0x%llX byte for ftyp atom\n"+atom_size);
						  	try {
								is.close();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							return;
						}
					ftyp_atom= readAtomData(ftyp_length);
					if (ftyp_atom == null) {
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						  System.out.println
							("infile.fread(ftyp_atom, atom_size.intValue(),1)!= 1\nFAILED");
						 return;
						}
					
				}
				if(atom_type==MDAT_ATOM)
				{
					//skip mdat atom
					if(atom_size.longValue()-ATOM_PREAMBLE_SIZE>0)
					{
						Log.i(TAG,"NUM OF BYTES SKIPPED FOR MDAT ARE->"+skip(atom_size.longValue()-ATOM_PREAMBLE_SIZE));
					}
				}
				// Loading moov consumes its whole body, and the flag set next stops the scan.
				if(atom_type==MOOV_ATOM)
				{
					parseMoovData();
					isMoovGotten= true;
				}
			}
		
		// Releases the moov bytes and the header buffer before the stream is closed.
		moov_atom= null;
		atom_bytes= null;
		try {
			if (is != null)
				is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	// skips the given number of bytes by reading them in chunks of at most MAX_BYTE_ARRAY_SIZE
	private long skip(long numOfBytesToSkip)
	{
		long totalBytesSkipped=0;
		try {
			
			Log.i(TAG,"numOfBytesToSkip= "+numOfBytesToSkip);
			byte[] b;
			if(numOfBytesToSkip>MAX_BYTE_ARRAY_SIZE)
			{
				b= new byte[MAX_BYTE_ARRAY_SIZE];
			
				// Example: 100000 bytes gives j = 3 full chunks of 32700 (98100 bytes) and rem =
				// 1900.
				long rem= numOfBytesToSkip%MAX_BYTE_ARRAY_SIZE;
				int j= (int)(numOfBytesToSkip/MAX_BYTE_ARRAY_SIZE);
				Log.i(this.getClass().getSimpleName(),"j="+j);
				for(int i=0;i<j;i++)
				{
					// read returns a unit count, 1 per complete chunk, so the total counts
					// finished chunks rather than bytes: 4 in the example above.
					totalBytesSkipped+=read(b, MAX_BYTE_ARRAY_SIZE,1);
					
				}
				totalBytesSkipped+=read(b, (int)rem,1);
			}
			else
			{
				// Skips no larger than one chunk allocate exactly the skip size.
				b= new byte[(int) numOfBytesToSkip];
				totalBytesSkipped+=read(b, (int)numOfBytesToSkip,1);
			}
			b=null;
		} catch (Exception e) {
			Log.i(TAG,"GOt exception at skip->"+e);
		}
		
		
		
		return totalBytesSkipped;
	}
	
	private void parseMoovData()
	{
		// Copies the full size, header included.
		moov_atom_size.Assign(atom_size);
		// The 8 header bytes are already read, so only the moov's contents remain.
		moov_atom= readAtomData(moov_atom_size.longValue()- ATOM_PREAMBLE_SIZE);
		// A short stream leaves moov_atom null, and the dump is skipped.
		if (moov_atom != null)
			Mp4Dump.main_new(moov_atom,"/sdcard/out_from_moovAtom1.txt");
	}
	// reads exactly length bytes in chunks, returns null if the length is out of range or the stream ends early
	private byte[] readAtomData(long length)
	{
		if (length < 0 || length > Integer.MAX_VALUE)
			return null;
		// Example: 1,200,000 bytes is read as chunks of 524288, 524288 and 151424; a length of 0
		// returns an empty array, not null.
		int chunkSize= (int)Math.min(length, COPY_BUFFER_SIZE);
		ByteArrayOutputStream out= new ByteArrayOutputStream(chunkSize);
		byte[] chunk= new byte[chunkSize];
		long remaining= length;
		while (remaining > 0)
		{
			int n= (int)Math.min(remaining, chunkSize);
			if (read(chunk, n, 1)!= 1)
				return null;
			out.write(chunk, 0, n);
			remaining-= n;
		}
		return out.toByteArray();
	}
	/**
	 * Holds the byte count of the most recent read call only; each call overwrites it.
	 */
	long totalBytesRead=0;
	// reads up to unit_size*no_units_req bytes and returns the number of complete units read
	private int read(byte[] byte_data,int unit_size,int no_units_req)
	{
		
        
		int offSet=0;
        int readBytes=0;
        int nReadInthisReq=0;
        int no_of_bytes_to_read= unit_size*no_units_req;
        
        // InputStream.read may return fewer bytes than asked, so the loop repeats until all are
        // in, the stream ends (-1) or an exception occurs.
        while(no_of_bytes_to_read-readBytes >0)
        {
        	int bytesToRead= no_of_bytes_to_read-readBytes;
        	try {
        		nReadInthisReq= is.read(byte_data, offSet,bytesToRead );
        		if(nReadInthisReq<0)
        			break;
        		readBytes+= nReadInthisReq;
				offSet+= nReadInthisReq;
			} catch (Exception e) {
				e.printStackTrace();
				
				Log.i(getClass().getSimpleName(),"offSet="+offSet);
				Log.i(getClass().getSimpleName(),"bytesToRead="+bytesToRead);
				Log.i(getClass().getSimpleName(),"no_of_bytes_to_read="+no_of_bytes_to_read);
				Log.i(getClass().getSimpleName(),"readBytes="+readBytes);
				Log.i(getClass().getSimpleName(),"no_of_bytes_to_read="+no_of_bytes_to_read);
				Log.i(getClass().getSimpleName(),"nReadInthisReq="+nReadInthisReq);
				break;
			}
        }
        
        totalBytesRead= readBytes;
        // Integer division counts only complete units: with unit_size 8, a 5-byte tail at the end
        // of the stream gives 0, which is how callers detect a short read.
        return readBytes/unit_size;
	}
	
}
