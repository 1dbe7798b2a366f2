/*
 * Builds two lookup tables for the codes 0–5 and 257–259: one holds a running CRC-32 value per
 * code, the other the SHA-1 hex string of the code's decimal text. The constructor fills both
 * tables, and the getters only read the SHA-1 table.
 */
package com.velvovik.appinfo;

import com.velvovik.crypto.Sha1Util;

import java.util.HashMap;
import java.util.zip.CRC32;

public final class ChecksumTable {

	/**
	 * Static, so every ChecksumTable instance feeds the same checksum, and values from a second
	 * instance start from the state the first one left.
	 */
	public static CRC32 crc=new CRC32();
	
	public HashMap <Integer, Long> crcByCode = new HashMap <Integer, Long>();
	public HashMap <Integer, String> sha1ByCode = new HashMap <Integer, String>();
	
	public ChecksumTable(){

		// The order of these puts matters: each stored CRC covers every byte fed so far, so on
		// first construction code 1 holds the CRC of bytes {0,1}.
		crcByCode.put(0, crcOf(0));
		crcByCode.put(1, crcOf(1));
		crcByCode.put(2, crcOf(2));
		crcByCode.put(3, crcOf(3));
		crcByCode.put(4, crcOf(4));
		crcByCode.put(5, crcOf(5));
		// CRC32.update(int) uses only the low eight bits, so 257 feeds byte 1, 258 byte 2 and 259
		// byte 3.
		crcByCode.put(257, crcOf(257));
		crcByCode.put(258, crcOf(258));
		crcByCode.put(259, crcOf(259));
		
		// Hashes the decimal text, so code 0 is stored as the SHA-1 of "0".
		sha1ByCode.put(0, sha1(0+""));
		sha1ByCode.put(1, sha1(1+""));
		sha1ByCode.put(2, sha1(2+""));
		sha1ByCode.put(3, sha1(3+""));
		sha1ByCode.put(4, sha1(4+""));
		sha1ByCode.put(5, sha1(5+""));
		sha1ByCode.put(257, sha1(257+""));
		sha1ByCode.put(258, sha1(258+""));
		sha1ByCode.put(259, sha1(259+""));
	}
	
	// the shared CRC keeps accumulating across calls
	private static Long crcOf(int code){
		crc.update(code);
		return crc.getValue();
	}
	
	public static String sha1(String input){
		return Sha1Util.sha1(input);
	}
	
	
	public final String getHashZero(){
		return sha1ByCode.get(0);
	}
	
	public final String getHashOne(){
		return sha1ByCode.get(1);
	}
		
	public final String getHashTwo(){
		return sha1ByCode.get(2);
	}
		
	public final String getHashThree(){
		return sha1ByCode.get(3);
	}
	
	public final String getHashFour(){
		return sha1ByCode.get(4);
	}
	
	public final String getHashFive(){
		return sha1ByCode.get(5);
	}

	public final String getHash257(){
		return sha1ByCode.get(257);
	}
	
	public final String getHash258(){
		return sha1ByCode.get(258);
	}

	public final String getHash259(){
		return sha1ByCode.get(259);
	}
	
}
