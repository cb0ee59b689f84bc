/*
 * Moves a QuickTime or MP4 moov atom from the end of a file to the front, placing it after ftyp,
 * so that a reader meets the index before the media data. main walks the top-level atom headers of
 * the input and reads ftyp and the final moov into memory. It then adds the moov size to every
 * stco and co64 chunk offset inside moov and, in mode 2, writes ftyp, the patched moov and then
 * the bytes that lay between them. The setters steer main: verification mode only checks whether
 * moov is last, m_methMode picks how stco and co64 atoms are located, and m_mode decides whether
 * output is written. main returns 0, 1 or ATOM_OPT_REQUIRED_FOR_THIS_URL and leaves its results in
 * the public fields.
 */
package com.android.AtomOptimize_android;

import android.util.Log;

import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;

import mp4.util.Mp4Dump;

public class AtomOptimize
{
	/**
	 * Returned by main in verification mode when moov turned out to be the last readable top-level
	 * atom of the input.
	 */
	public static final int ATOM_OPT_REQUIRED_FOR_THIS_URL = 555;

	/**
	 * Holds the whole moov atom, header included, once main has read it; after patching it carries
	 * the shifted chunk offsets, and main sets it to null on the error paths after it is read and
	 * after writing.
	 */
	public byte moov_atom[];
	
	/**
	 * When true, main reads and dumps moov where it finds it and returns before any patching or
	 * writing.
	 */
	boolean	m_Verification_mode = false;
	/**
	 * Only 2 makes main reopen the input and write the output file; any other value stops after
	 * patching.
	 */
	int		m_mode = -1;
	int		m_methMode = -1; /*1 - old method, 2 - new method*/
	
	public void setVerification_mode(boolean m_v_mode){	m_Verification_mode = m_v_mode;	}

	public void setmode(int mode) {	m_mode = mode;	}
	
	public void setOld_new_method(int method_mode) { m_methMode = method_mode; }

	/**
	 * Copy of the ftyp atom with its own header, so it can be written out unchanged; stays null if
	 * the walk never meets ftyp.
	 */
	public byte[] ftyp_atom = null;
	public Uint64_t moov_atom_size = new Uint64_t();
	public Uint64_t ftyp_atom_size = new Uint64_t();
	/**
	 * First set to the file position where moov starts, which is the number of bytes in front of
	 * it; in mode 2 it is reduced by start_offset and then counted down as data is copied.
	 */
	public Uint64_t last_offset = new Uint64_t();
	/**
	 * File position just past the ftyp atom, where the copy of the remaining data starts.
	 */
	public Uint64_t start_offset = new Uint64_t();
	/**
	 * Expects exactly three args: args[0] only labels the log, args[1] is opened as input and
	 * args[2] as output. Returns 1 on a bad size, a failed read or a compressed moov, and 0 on
	 * wrong usage, when moov is not last, or after finishing.
	 */
	public int main(String [] args)
	{
	    MyUtils utils = new MyUtils();
	    // These codes are compared against utils.BE_32 of the four type bytes of a header, so both
	    // sides rely on the same big-endian packing.
	    long FREE_ATOM = utils.BE_FOURCC('f', 'r', 'e', 'e');
	    long JUNK_ATOM = utils.BE_FOURCC('j', 'u', 'n', 'k');
	    long MDAT_ATOM = utils.BE_FOURCC('m', 'd', 'a', 't');
	    long MOOV_ATOM = utils.BE_FOURCC('m', 'o', 'o', 'v');
	    long PNOT_ATOM = utils.BE_FOURCC('p', 'n', 'o', 't');
	    long SKIP_ATOM = utils.BE_FOURCC('s', 'k', 'i', 'p');
	    long WIDE_ATOM = utils.BE_FOURCC('w', 'i', 'd', 'e');
	    long PICT_ATOM = utils.BE_FOURCC('P', 'I', 'C', 'T');
	    long FTYP_ATOM = utils.BE_FOURCC('f', 't', 'y', 'p');

	    long CMOV_ATOM = utils.BE_FOURCC('c', 'm', 'o', 'v');
	    long STCO_ATOM = utils.BE_FOURCC('s', 't', 'c', 'o');
	    long CO64_ATOM = utils.BE_FOURCC('c', 'o', '6', '4');
	    // 512 KiB staging buffer (256 * 2048 bytes) for copying the data behind ftyp in chunks.
	    byte copy_buffer[] = new byte[256 * 2048];
	    long offset_count;
	    int bytes_to_copy;
		
		// Header buffer holding a 4-byte size and then a 4-byte type; it is reused for the 8-byte
		// extended size.
		byte[] atom_bytes = new byte[8];
	    long atom_type=0;
	    Uint64_t atom_size = new Uint64_t();
	    Uint64_t current_offset = new Uint64_t();
		
		// i is the read position inside moov_atom while patching; j counts the entries of one
		// offset table.
		Uint64_t  i = new Uint64_t(), j = new Uint64_t();
		
		if (args.length == 3)
		{
			HttpFile infile = new HttpFile();
			MyFile outfile = new MyFile();
			infile.createFile(args[1], "r");
			System.out.println("=============================================");
			System.out.println("==============READING ATOMS================== for "+args[0]);
			System.out.println("=============================================");

			
			/* traverse through the atoms in the file to make sure that 'moov'
			 * is at the end */
			while (!infile.feof())
			{
				// A short read ends the walk; atom_type then keeps the type of the previous
				// header, and the moov check after the loop relies on that.
				if (infile.fread(atom_bytes, 8, 1) != 1)
				{
					Log.i("AtomOptimize", "BREAK AT VERY FIRST.");
					break;
				}
				atom_size.AssignToBigInt(atom_bytes, 0, 4);
				Log.i("AtomOptimize", "atom_size.intvalue ->"+atom_size.intValue());
				if (MyDebug.debug)
					Log.i("AtomOptimize", "atom_size.bytevalue ->"+atom_size.byteValue());
				if (MyDebug.debug)
					Log.i("AtomOptimize", "atom_size.abs ->"+atom_size.abs());
				
				// The type is taken from header bytes 4 to 7.
				atom_type = utils.BE_32(atom_bytes, 4);
				Log.i("AtomOptimize", "atom_type->"+atom_type);

				/* only QuickTime top-level atoms are accepted */
				if (atom_type == FREE_ATOM || atom_type == JUNK_ATOM
						|| atom_type == MDAT_ATOM || atom_type == MOOV_ATOM
						|| atom_type == PNOT_ATOM || atom_type == SKIP_ATOM
						|| atom_type == WIDE_ATOM || atom_type == PICT_ATOM
						|| atom_type == FTYP_ATOM) 
				{
					if (atom_type == FREE_ATOM)
					{
						Log.i("AtomOptimize", "FTYP_ATOM.longValue ->"+FTYP_ATOM);
						System.out.println("FTYP_ATOM (long value):"+atom_size.longValue());
					}
					if (atom_type == FTYP_ATOM)
					{
						Log.i("AtomOptimize", "FTYP_ATOM.longValue ->"+FTYP_ATOM);
						System.out.println("FTYP_ATOM (long value):"+atom_size.longValue());
					}
					if (atom_type == MDAT_ATOM)
					{
						Log.i("AtomOptimize", "MDAT_ATOM.longValue ->"+MDAT_ATOM);
						System.out.println("MDAT_ATOM (long value):"+atom_size.longValue());
					}
					if (atom_type == MOOV_ATOM) 
					{
						Log.i("AtomOptimize", "MOOV_ATOM.longValue ->"+MOOV_ATOM);
						System.out.println("MOOV_ATOM (long value):"+atom_size.longValue());
						
						// In verification mode moov is read and dumped where it is found and the
						// walk goes on; atom_type stays MOOV only if nothing readable follows, and
						// main then returns ATOM_OPT_REQUIRED_FOR_THIS_URL.
						if (m_Verification_mode) {
							/*get the moov atom here and call Mp4Dump.main_new()*/
							if (atom_size.longValue() < 8 || atom_size.longValue() > Integer.MAX_VALUE) {
								System.out.println(" bad atom size\n");
								infile.closeInFile();
								return 1;
							}
							moov_atom_size.Assign(atom_size);
							moov_atom = new byte[moov_atom_size.intValue()];
							// Steps back over the 8 header bytes just read, so that moov_atom
							// starts with the atom's own size and type.
							infile.seek(-8, infile.SEEK_CUR);
							System.out.println("Reading moov data now, "+"("+atom_size.intValue()+") bytes!!!");
							infile.fread(moov_atom, atom_size.intValue(), 1);
							Mp4Dump.main_new(moov_atom,
									"/sdcard/out_from_moovAtom1.txt");
							continue;
						}
					}
					if (atom_type == FTYP_ATOM) {
						
						if (MyDebug.debug)
						    System.out.println("atom type is FTYP.");
						ftyp_atom_size.Assign(atom_size);
						if (MyDebug.debug)
							System.out.println("ftyp_atom_size (int value):" + ftyp_atom_size.intValue());
						if (MyDebug.debug)
							System.out.println("ftyp_atom_size (short value):"+ftyp_atom_size.shortValue());
						if (atom_size.longValue() < 8 || atom_size.longValue() > Integer.MAX_VALUE) {
							System.out.println(" bad atom size\n");
							infile.closeInFile();
							return 1;
						}
						ftyp_atom = new byte[ftyp_atom_size.intValue()];
						if (ftyp_atom == null) {
							System.out.println("could not allocate 0x%llX byte for ftyp atom\n"+atom_size);
							infile.closeInFile();

							return 1;
						}
						// Same step back as for moov, so that ftyp_atom holds the complete atom.
						infile.seek(-8, infile.SEEK_CUR);
						if(infile.fread(ftyp_atom, atom_size.intValue(), 1) != 1) {
							ftyp_atom = null;
							infile.closeInFile();
							System.out.println("infile.fread(ftyp_atom, atom_size.intValue(),1)!= 1\nFAILED");
							return 1;
						}
						// ftell now points just past ftyp; the writer seeks here and copies from
						// this point on.
						start_offset.assignBigInteger( utils.GetLongToBI(infile.ftell()));
						continue;
					} else {
						// A size field of 1 announces a 64-bit size in the next 8 bytes; any other
						// value is the whole atom length including its 8-byte header, so seeking
						// size-8 lands on the next header. Example: an mdat of size 1000 whose
						// header was read at offset 32 makes the reader skip 992 bytes to offset
						// 1032.
						if (atom_size.intValue() != 1) {
							/* 32-bit; a size below 8 (0: up to the end of the file) ends the walk */
							if (atom_size.longValue() < 8)
								break;
						    infile.seek(atom_size.longValue()-8, infile.SEEK_CUR);
							continue;
						}
						if (infile.fread(atom_bytes, 8, 1) != 1) {
							break;
						}
						/* 64-bit size follows the atom header */
						atom_size=(utils.BE_64(atom_bytes));
						// Subtracts 16 because the 8-byte header and the 8-byte extended size have
						// both been consumed.
						infile.seek(atom_size.longValue() - 16, infile.SEEK_CUR);
						
					}
				}
				else
				{
					// An unknown type ends the walk; atom_type is then not MOOV, so main returns 0
					// below without touching anything.
					System.out.println("encountered non-QT top-level atom (is this a Quicktime file?)\n");
					break;
				}
			}

			// Only a file whose last readable top-level atom is moov gets patched.
			if (atom_type != MOOV_ATOM) {
				System.out.println("last atom in file was not a moov atom\n");
				infile.closeInFile();
				return 0;

			}
			if (m_Verification_mode) {
				infile.closeInFile();
				return ATOM_OPT_REQUIRED_FOR_THIS_URL;
			}
			if (atom_size.longValue() < 8 || atom_size.longValue() > Integer.MAX_VALUE) {
				System.out.println(" bad atom size\n");
				infile.closeInFile();
				return 1;
			}
			/* moov atom was, in fact, the last atom in the chunk; load the whole
			 * moov atom */
			infile.seek(-atom_size.intValue(), infile.SEEK_END);
			// In that example last_offset is 1032, the number of bytes in front of moov.
			last_offset.assignBigInteger(utils.GetLongToBI(infile.ftell()));
			

			moov_atom_size.Assign(atom_size);

			moov_atom = new byte[moov_atom_size.intValue()];
			if (moov_atom == null) {
				System.out.println("could not allocate 0x%llX byte for moov atom\n"+atom_size);
				infile.closeInFile();
				return 1;
			}

			if (infile.fread(moov_atom, atom_size.intValue(), 1) != 1) {
				System.out.println("AtomOptimize.java->returning 1");
				System.out.println("AtomOptimize.java->returning 1");
				System.out.println("AtomOptimize.java->returning 1");
				System.out.println("AtomOptimize.java->returning 1");
				System.out.println("AtomOptimize.java->returning 1");
				System.out.println("AtomOptimize.java->returning 1");
				System.out.println("AtomOptimize.java->returning 1");
				moov_atom = null;
				infile.closeInFile();
				return 1;
			}

			/* compressed moov atoms are not supported */
			if (utils.BE_32(moov_atom, 12) == CMOV_ATOM) {
				System.out.println("this utility does not support compressed moov atoms yet\n");
				moov_atom = null;
				infile.closeInFile();
				return 1;
			}
			
			// close the input file; it is reopened later for copying the data
			infile.closeInFile();

			PrintTime();
			long [] stcoindexarray = null;
			long [] co64indexarray = null;
			// Mp4Dump parses the moov bytes and writes a dump to the given path; the index arrays
			// taken from it afterwards are used only by method 2.
			Mp4Dump.main_new(moov_atom, "/sdcard/out_from_moovAtom1.txt");
			stcoindexarray = Mp4Dump.GetStcoData(stcoindexarray);
			co64indexarray = Mp4Dump.GetCo64Data(co64indexarray);
			PrintTime();

			/* crawl through the moov chunk in search of stco or co64 atoms */
			
			long curr_moov_atom_size = moov_atom_size.longValue()-4;
			if (MyDebug.debug) System.out.println("curr_moov_atom_size -> moov_atom_size.longValue()-4: "+curr_moov_atom_size);
			
			 Calendar c = Calendar.getInstance();

		     Date d = c.getTime();

		     if (MyDebug.debug) System.out.println("BEGIN TIME -> " + d.getHours() + ":" + d.getMinutes() + ":" + d.getSeconds() +" Milliseconds:"+System.currentTimeMillis());
		     // count only drives a debug progress message every 10000 scanned bytes.
		     int count = 4;
		     if (m_methMode == 1)
		     {
			     System.out.println("********************************* Executing methohd 1 *******88********************************");
				 // Method 1 scans moov one byte at a time for the stco and co64 type codes,
				 // starting at 4, which is the type field of moov itself.
				 i.m_Bi =  utils.GetIntToBI( 4);
			
					while (i.longValue()  < curr_moov_atom_size) 
					{
						if((count % 10000==0) && (MyDebug.debug)) System.out.println("COUNT VALUE IS :"+count);
						count++;
						atom_type = utils.BE_32(moov_atom, i.intValue());
			
						if (atom_type == STCO_ATOM) 
						{
							System.out.println("i.m_Bi (int) :"+i.m_Bi.intValue());
							System.out.println("i.m_Bi (long) :"+i.m_Bi.longValue());
							if (MyDebug.debug) System.out.println(" patching stco atom...\n");
			
							 Calendar c2 = Calendar.getInstance();
	
						     Date d2 = c2.getTime();
	
						     System.out.println("Found STCO_ATOM at END TIME -> " + d2.getHours() + ":" + d2.getMinutes() + ":" + d2.getSeconds() +" Milliseconds:"+System.currentTimeMillis());
	
							// i points at the type, so the size sits in the 4 bytes before it and
							// the atom spans i-4 to i-4+size.
							atom_size.AssignToBigInt(moov_atom, i.intValue() - 4,i.intValue());
			
							if ((i.longValue() + atom_size.longValue() - 4) > moov_atom_size.longValue()) 
							{
								if (MyDebug.debug) System.out.println(" bad atom size\n");
								if (MyDebug.debug) System.out.println("--this is data to analyze.. if u have to think abt it\n");
								if (MyDebug.debug) System.out.println("moov_atom_size.longValue()-->"+moov_atom_size.longValue());
								if (MyDebug.debug) System.out.println("atom_size.longValue()-->"+atom_size.longValue());
								if (MyDebug.debug) System.out.println("i.longValue()-->"+i.longValue());
			
								moov_atom = null;
								return 1;
							}
							
							if (MyDebug.debug) System.out.println(" Alex, you are lucky,...its working some how... atom size\n");
			
							// After the type come 4 bytes of version and flags, the 4-byte entry
							// count at i+8, and then the entries from i+12.
							if (i.longValue() + 12 > moov_atom_size.longValue()) {
								moov_atom = null;
								return 1;
							}
							offset_count = utils.BE_32(moov_atom, i.intValue()+8);
							if (i.longValue() + 12 + offset_count * 4 > moov_atom_size.longValue()) {
								if (MyDebug.debug) System.out.println(" bad atom size\n");
								moov_atom = null;
								return 1;
							}
			
							if (MyDebug.debug) System.out.println(" Alex, HEART OPs are going to be conducted:-->"+offset_count);
							// Debug output is switched off for the per-entry loop and, in this
							// method, stays off for the rest of the run.
							MyDebug.debug = false;
							
							for (j.m_Bi = BigInteger.ZERO ; j.longValue()  < offset_count; j.add(BigInteger.ONE)) 
							{
								// Each 32-bit chunk offset gets moov_atom_size added, because
								// writing moov before the data moves every media byte forward by
								// that many bytes. Example: an entry of 40 with a 500-byte moov
								// becomes 540 and is stored back big-endian.
								long st_s = i.longValue() + 12 + (j.longValue() * 4);
								current_offset.AssignToBigInt(moov_atom,(int)(st_s), (int)(st_s + 4));
								current_offset.add(moov_atom_size.m_Bi);
			
								long current_offset_l = current_offset.longValue();
								moov_atom[(int)(0+st_s)] = (byte)((current_offset_l >> 24) & 0xFF);
								moov_atom[(int)(1+st_s)] = (byte)((current_offset_l >> 16) & 0xFF);
								moov_atom[(int)(2+st_s)] = (byte)((current_offset_l >>  8) & 0xFF);
								moov_atom[(int)(3+st_s)] = (byte)((current_offset_l >>  0) & 0xFF);
			
							}
							if (MyDebug.debug) System.out.println(" [2]Alex, you are lucky,...its working some how... atom size\n");
							// Skips the rest of this atom; with the i+1 below, the scan resumes at
							// i+size-3. Example: an stco at i=100 with size 24 ends at 120, and
							// scanning resumes at 121.
							i.add(atom_size.m_Bi.subtract(utils.GetIntToBI( 4)));
						} 
						else if (atom_type == CO64_ATOM) 
						{
							System.out.println(" patching co64 atom...\n");
			
							// co64 has the same header layout as stco, but each entry is 8 bytes
							// long.
							atom_size.m_Bi = utils.GetLongToBI(utils.BE_32(moov_atom, i.intValue() - 4));
			
							if (i.sum(atom_size.m_Bi).subtract(utils.GetIntToBI(4))
									.compareTo(moov_atom_size.m_Bi) > 0) {
			
								System.out.println(" bad atom size\n");
								moov_atom = null;
								return 1;
							}
			
							if (i.longValue() + 12 > moov_atom_size.longValue()) {
								System.out.println(" bad atom size\n");
								moov_atom = null;
								return 1;
							}
							offset_count = utils.BE_32(moov_atom, i.sum(utils.GetIntToBI( 8)).intValue());
							if (i.longValue() + 12 + offset_count * 8 > moov_atom_size.longValue()) {
								System.out.println(" bad atom size\n");
								moov_atom = null;
								return 1;
							}
			
							for (j.m_Bi = utils.GetIntToBI( 0); j.longValue()  < offset_count;
									j.add(utils.GetIntToBI( 1))) {
								long curindex = i.longValue() + 12 + (j.longValue() * 8);
								// BE_64 yields a new value that replaces current_offset; the sum
								// is written back as 8 big-endian bytes.
								current_offset = utils.BE_64(moov_atom, curindex);
								current_offset.add(moov_atom_size.m_Bi);
			
								long current_offset_long = current_offset.longValue();
			
								moov_atom[(int)(0+curindex)] = (byte)((current_offset_long >> 56) & 0xFF);
								moov_atom[(int)(1+curindex)] = (byte)((current_offset_long >> 48) & 0xFF);
								moov_atom[(int)(2+curindex)] = (byte)((current_offset_long >> 40) & 0xFF);
								moov_atom[(int)(3+curindex)] = (byte)((current_offset_long >> 32) & 0xFF);
								moov_atom[(int)(4+curindex)] = (byte)((current_offset_long >> 24) & 0xFF);
								moov_atom[(int)(5+curindex)] = (byte)((current_offset_long >> 16) & 0xFF);
								moov_atom[(int)(6+curindex)] = (byte)((current_offset_long >>  8) & 0xFF);
								moov_atom[(int)(7+curindex)] = (byte)((current_offset_long >>  0) & 0xFF);
			
							}
							 i.add(atom_size.subtract(utils.GetIntToBI(4)));
						}
						i.add(BigInteger.ONE);
					}
			
				}
	
				else if (m_methMode == 2)
				{
					// Method 2 goes straight to each atom position supplied by Mp4Dump instead of
					// scanning; 4 is added to reach the type field, and the type is checked before
					// anything is patched.
					System.err.println("Method:2 -- is running\n");
	
					for (int m = 0; m < stcoindexarray.length; m++)
					{
						
						i.m_Bi =  utils.GetLongToBI(stcoindexarray[m]);
						i.m_Bi = i.m_Bi.add(new BigInteger("4"));
						System.err.println("stcoindexarray[m]:"+stcoindexarray[m]);
						System.err.println("i.m_Bi:"+i.longValue());
						atom_type = utils.BE_32(moov_atom, i.longValue());
						System.err.println("atom_type:"+atom_type);
						System.err.println("STCO_ATOM:"+STCO_ATOM);
						if (atom_type == STCO_ATOM){
							System.err.println("atom_type == STCO_ATOM"+"==>"+(atom_type == STCO_ATOM));
							if (MyDebug.debug) System.out.println(" patching stco atom...\n");
			
							PrintTime();
							atom_size.AssignToBigInt(moov_atom, i.intValue()- 4, i.intValue());
			
							if ((i.longValue()+ atom_size.longValue() - 4) > moov_atom_size.longValue())
							{
								if (MyDebug.debug) System.out.println(" bad atom size\n");
								if (MyDebug.debug) System.out.println("--this is data to analyze.. if u have to think abt it\n");
								if (MyDebug.debug) System.out.println("moov_atom_size.longValue()-->"+moov_atom_size.longValue());
								if (MyDebug.debug) System.out.println("atom_size.longValue()-->"+atom_size.longValue());
								if (MyDebug.debug) System.out.println("i.longValue()-->"+i.longValue());
			
								moov_atom = null;
								return 1;
							}
							if (MyDebug.debug) System.out.println(" Alex, you are lucky,...its working some how... atom size\n");
			
							if (i.longValue() + 12 > moov_atom_size.longValue()) {
								moov_atom = null;
								return 1;
							}
							offset_count = utils.BE_32(moov_atom, i.intValue()+ 8);
							if (i.longValue() + 12 + offset_count * 4 > moov_atom_size.longValue()) {
								if (MyDebug.debug) System.out.println(" bad atom size\n");
								moov_atom = null;
								return 1;
							}
			
							if (MyDebug.debug)System.out.println(" Alex, HEART OPs are going to be conducted:-->"+offset_count);
							MyDebug.debug = false;
			
							for (j.m_Bi = BigInteger.ZERO ; j.longValue() < offset_count; j.add(BigInteger.ONE)) 
							{
								long st_s = i.longValue()+ 12 + (j.longValue() * 4);
								current_offset.AssignToBigInt(moov_atom,(int)(st_s), (int)(st_s + 4));
								current_offset.add(moov_atom_size.m_Bi);
			
								long current_offset_l = current_offset.longValue();
								moov_atom[(int)(0+st_s)] = (byte)((current_offset_l >> 24) & 0xFF);
								moov_atom[(int)(1+st_s)] = (byte)((current_offset_l >> 16) & 0xFF);
								moov_atom[(int)(2+st_s)] = (byte)((current_offset_l >>  8) & 0xFF);
								moov_atom[(int)(3+st_s)] = (byte)((current_offset_l >>  0) & 0xFF);

							}//for index j
							// Debug output is forced back on after the entry loop, whatever it was
							// before.
							MyDebug.debug = true;

							if (MyDebug.debug)
								System.out.println(" [2]Alex, you are lucky,...its working some how... atom size\n");
						}//stco_atom
					}//for stco
					
					// Same direct lookup for co64 atoms, using 8-byte entries.
					for (int n = 0; n < co64indexarray.length; n++)
					{
						
						i.m_Bi =  utils.GetLongToBI(co64indexarray[n]);
						i.m_Bi = i.m_Bi.add(new BigInteger("4"));
						System.err.println("co64indexarray[m]:"+co64indexarray[n]);
						System.err.println("i.m_Bi:"+i.longValue());
						atom_type = utils.BE_32(moov_atom, i.longValue());
						System.err.println("atom_type:"+atom_type);
						System.err.println("STCO_ATOM:"+STCO_ATOM);
						if (atom_type == CO64_ATOM) 
						{
							System.out.println(" patching co64 atom...\n");
			
							atom_size.m_Bi = utils.GetLongToBI(utils.BE_32(moov_atom, i.intValue()- 4));
			
							if (i.sum(atom_size.m_Bi).subtract(utils.GetIntToBI(4))
									.compareTo(moov_atom_size.m_Bi) > 0) {
			
								System.out.println(" bad atom size\n");
								moov_atom = null;
								return 1;
							}
			
							if (i.longValue() + 12 > moov_atom_size.longValue()) {
								System.out.println(" bad atom size\n");
								moov_atom = null;
								return 1;
							}
							offset_count = utils.BE_32(moov_atom, i.sum(utils.GetIntToBI( 8)).intValue());
							if (i.longValue() + 12 + offset_count * 8 > moov_atom_size.longValue()) {
								System.out.println(" bad atom size\n");
								moov_atom = null;
								return 1;
							}
			
							for (j.m_Bi = utils.GetIntToBI( 0); j.longValue()  < offset_count;
									j.add(utils.GetIntToBI( 1))) {
								long curindex = i.longValue() + 12 + (j.longValue() * 8);
								current_offset = utils.BE_64(moov_atom, curindex);
								current_offset.add(moov_atom_size.m_Bi);
			
								long current_offset_long = current_offset.longValue();
			
								moov_atom[(int)(0+curindex)] = (byte)((current_offset_long >> 56) & 0xFF);
								moov_atom[(int)(1+curindex)] = (byte)((current_offset_long >> 48) & 0xFF);
								moov_atom[(int)(2+curindex)] = (byte)((current_offset_long >> 40) & 0xFF);
								moov_atom[(int)(3+curindex)] = (byte)((current_offset_long >> 32) & 0xFF);
								moov_atom[(int)(4+curindex)] = (byte)((current_offset_long >> 24) & 0xFF);
								moov_atom[(int)(5+curindex)] = (byte)((current_offset_long >> 16) & 0xFF);
								moov_atom[(int)(6+curindex)] = (byte)((current_offset_long >>  8) & 0xFF);
								moov_atom[(int)(7+curindex)] = (byte)((current_offset_long >>  0) & 0xFF);
			
							}
							 i.add(atom_size.subtract(utils.GetIntToBI(4)));
						}
				
					}//for co64
			
				}
			
			// Only mode 2 writes; with any other mode main returns 0 further down, and the caller
			// finds the patched moov in moov_atom.
			if (m_mode == 2){

				/* re-open the input file for data input */
				infile.createFile(args[1], "r");
				if (infile == null) {
						moov_atom = null;
						return 1;
				}
				// With ftyp read, copying starts right after it and last_offset shrinks to the
				// bytes between ftyp and moov: 1032 - 32 = 1000 in the example above.
				if (start_offset.longValue() > 0) {
					infile.seek(start_offset.intValue(), infile.SEEK_SET);

					last_offset.subtract(start_offset.m_Bi);

				}
				/* re-open the output file */
				outfile.createFile(args[2], "w");
				System.out.println("=============================================");
				System.out.println("==============WRITING ATOMS==================");
				System.out.println("=============================================");
				if (outfile == null) {
					moov_atom = null;
					return 1;
				}
				
				System.out.println("ftype_atom_size is: "+ftyp_atom_size.intValue());
				
				// ftyp goes first, then the patched moov, then the copied data, so the output is
				// as long as the input.
				if ( ftyp_atom_size.intValue() > 0) {

					System.out.println(" writing ftyp atom...\n");
					outfile.write(ftyp_atom, ftyp_atom_size.intValue());
				}

				System.out.println("After writing fytp, the output file size is:"+ outfile.outputfileSize());

				System.out.println("moov atom size:"+moov_atom_size.intValue());

				System.out.println(" writing moov atom...\n");
				outfile.write(moov_atom, moov_atom_size.intValue());

				System.out.println("After writing moov, the output file size is:"+ outfile.outputfileSize());
				/* copy the remainder of the infile, last_offset bytes */
				System.out.println(" copying rest of file...\n");

				System.out.println("last_offset.m_Bi.longValue() ->"+last_offset.m_Bi.longValue());

				infile.inputfileSize();

				int myi = 0;
				// Copies last_offset bytes in chunks of at most 524288; a short read returns 1 and
				// leaves the output file truncated.
				while  (last_offset.m_Bi.longValue() > 0)
				{
					if (last_offset.compareTo(utils.GetIntToBI(256 * 2048)) > 0)
						bytes_to_copy = 256 * 2048;
					else
						bytes_to_copy = last_offset.intValue();
					// myi sums the bytes copied and is only printed.
					myi+=bytes_to_copy;
					if(infile.fread(copy_buffer, bytes_to_copy,1)!= 1)
					{
						System.out.println("reading the media data failed, the output file is incomplete");
						infile.closeInFile();
						outfile.closeOutFile();
						moov_atom = null;
						return 1;
					}
					
					outfile.write(copy_buffer, bytes_to_copy);

					last_offset.subtract(utils.GetIntToBI( bytes_to_copy));
				}
				System.out.println("WRITING IS COMPLETED, VERIFY THE NEW MEDIA FILE!!!");
				System.out.println("myi value is:"+myi);
				System.out.println("LAST OFFSET VALUE IS: "+last_offset.m_Bi.longValue());
				System.out.println("After writing last_offset data, the output file size is:"+ outfile.outputfileSize());
				infile.closeInFile();
				outfile.closeOutFile();
				
				moov_atom = null;
				if (ftyp_atom_size.intValue() > 0) ftyp_atom = null;
				return 0;
			}
		}
		else
		{
			System.out.println("Usage: qt-faststart <infile.mov> <outfile.mov>\n");
			return 0;
		}

		
		
		return 0;
	}
	/**
	 * Prints the wall-clock hour, minute and second plus epoch milliseconds; main calls it around
	 * the Mp4Dump parse to time it.
	 */
	public void PrintTime()
	{
		 Calendar c2 = Calendar.getInstance();
	     Date d2 = c2.getTime();
	     System.out.println("TIME -> " + d2.getHours() + ":" + d2.getMinutes() + ":" + d2.getSeconds() +" Milliseconds:"+System.currentTimeMillis());
	}
}
