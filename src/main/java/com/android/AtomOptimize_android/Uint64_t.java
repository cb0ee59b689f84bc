/*
 * Holds a BigInteger in a mutable wrapper that starts at zero and can be loaded from a byte range
 * read as an unsigned big-endian number. AssignToBigInt replaces the held value with such a range,
 * while Addtobigint adds a range to it. add, subtract, Assign and assignBigInteger change the held
 * value; sum, max, shiftRight and the narrowing getters only read it.
 */
package com.android.AtomOptimize_android;

import android.util.Log;

import java.math.BigInteger;

public class Uint64_t{

	public Uint64_t(){
		
		// Sets the length of the zero array built below to 65.
		MAX_BITS_REQ =  8*8 + 1;
		final byte[] b = new byte[MAX_BITS_REQ];
		
		for(int i=0;i<MAX_BITS_REQ;i++){
			b[i]=0;
		}
		// A signum of 0 is accepted only because every byte is zero, so the result is zero.
		m_Bi =	new BigInteger(0,b);
		
		m_Bi = m_Bi.and(BigInteger.ZERO);
		
		if(MyDebug.debug) System.out.println("this.intvalue:" + m_Bi.intValue());
		if(MyDebug.debug)System.out.println("this.longValue:" + m_Bi.longValue());
		if(MyDebug.debug)System.out.println("this.bitCount:" + m_Bi.bitCount());
		if(MyDebug.debug)System.out.println("this.byteValue:" + m_Bi.byteValue());
		
	}
	public void AssignToBigInt(final byte[] b, final int st, final int end){
		
		if(MyDebug.debug) Log.i("MyUtils->Uint64_t:","---->AssignToBigInt()");
		// Copies the half-open range [st, end), so st == end gives an empty array and a zero
		// value, and end < st throws.
		final byte[] blocal = new byte[end-st];
		
		for(int i=st;i<end;i++){
			blocal[i-st] = b[i];
			if(MyDebug.debug) System.out.println("b["+i +"]->"+ b[i]);
		}
		// Zeroing before the add makes the result exactly the copied range: bytes {0x01, 0x02}
		// give 258.
		m_Bi = m_Bi.and(BigInteger.ZERO);
		BigInteger bi = new BigInteger(1,blocal);
		if(MyDebug.debug) System.out.println("bi->" + bi);
		if(MyDebug.debug) System.out.println("bi.intvalue:" + bi.intValue());
		if(MyDebug.debug) System.out.println("bi.longValue:" + bi.longValue());
		
		m_Bi = m_Bi.add(bi);
		if(MyDebug.debug) System.out.println("this->"+m_Bi);
	}
	
	public void Addtobigint(final byte[] b, final int st, final int end){
		
		final byte[] blocal = new byte[end-st];
		
		for(int i=st;i<end;i++){
			blocal[i-st] = b[i];
		}
		// Signum 1 reads the bytes as unsigned, so a held 10 plus bytes {0x01, 0x00} gives 266.
		final BigInteger bi = new BigInteger(1,blocal);
		m_Bi = m_Bi.add(bi);
	}
	
	/* Method definations */
	public int intValue(){
		// Keeps only the low 32 bits, so a value of 2^32 + 5 returns 5.
		return m_Bi.intValue();
	}
	public byte byteValue(){
		return m_Bi.byteValue();
	}
	public BigInteger abs(){
		return m_Bi.abs();
	}
	public short shortValue(){
		return m_Bi.shortValue();
	}
	public long longValue(){
		return m_Bi.longValue();
	}
	/**
	 * Unlike add below, returns the total without storing it.
	 */
	public BigInteger sum(final BigInteger arg_bi){
		return m_Bi.add(arg_bi);
	}
	public BigInteger add(final BigInteger arg_bi){
		m_Bi = m_Bi.add(arg_bi);
		return m_Bi;
	}
	public BigInteger subtract(final BigInteger arg_bi){
		m_Bi = m_Bi.subtract(arg_bi);
		return m_Bi;
	}
	public int compareTo(final BigInteger arg_bi){
		return m_Bi.compareTo(arg_bi);
	}
	public BigInteger max(final BigInteger arg_bi){
		return m_Bi.max(arg_bi);
	}
	public BigInteger shiftRight(final int i){
		return m_Bi.shiftRight(i);
	}
	public void Assign(final Uint64_t arg_v){
		m_Bi = m_Bi.and(BigInteger.ZERO);
		// BigInteger is immutable, so sharing arg_v's instance cannot let later changes to arg_v
		// leak into this value.
		m_Bi = m_Bi.add(arg_v.m_Bi);
	}
	public void assignBigInteger(BigInteger b){
		m_Bi = b;
	}
	BigInteger m_Bi;
	final int MAX_BITS_REQ;
}
