/*
 * Keeps encoded string values and a counter kept as text, where the count is the number of
 * characters. increment appends "1", decrement drops the last character, and clear empties every
 * field.
 */
package com.velvovik.appinfo;

public final class Settings2
{
	
	private String packageName= "com.example.app";
	private String encodedKeyB= "NTYwMjMyNTA1";
	private String encodedKeyC= "MzI4NDcxMjk0";
	private String encodedKeyD= "UIHHOI34H59U90345K";
	private String encodedKeyE= "AHSDFW4D5FG3SFD4GF";
	private String token= "MTY2MDc1NTk4OA==";
	private String counter="11111";
	
	public final String getToken(){
		return token;
	}
	
	public final void clear(){
		encodedKeyB= "";
		encodedKeyD= "";
		encodedKeyC= "";
		encodedKeyE= "";
		token= "";
		counter="";
	}
	
	
	public final void increment(){
		// "11111" becomes "111111".
		counter= counter + "" +1 ;
	}
	
	
	public final long counterHash(){
		return counter.hashCode();
	}
	
	public final void decrement(){
		// On an empty counter, for example after clear, substring(0, -1) throws
		// StringIndexOutOfBoundsException.
		counter=counter.substring(0, counter.length()-1);
	}
	
	
}
