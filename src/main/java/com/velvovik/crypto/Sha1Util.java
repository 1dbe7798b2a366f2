/*
 * Returns the SHA-1 digest of a string as lowercase hex. It returns an empty string if the SHA-1
 * algorithm is unavailable.
 */
package com.velvovik.crypto;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Sha1Util {
	
    public static String sha1( String input ) {
        String sha1hash = "";
        try {
             MessageDigest msg2 = MessageDigest.getInstance( "SHA1" );
             // getBytes() uses the platform default charset, so non-ASCII input may hash
             // differently across devices.
             msg2.update(input.getBytes());
                // BigInteger drops leading zero digits, so the result can be shorter than 40
                // characters.
                sha1hash = new BigInteger( 1, msg2.digest() ).toString( 16 );
        } catch (NoSuchAlgorithmException e) {
        }
        return sha1hash ;
    }
}
