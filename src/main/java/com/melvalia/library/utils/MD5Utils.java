/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex, two digits per
 * byte.
 */
package com.melvalia.library.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /** the MD5 of the UTF-8 bytes of str, as 32 lower-case hex digits */
    public static String Md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff makes the byte unsigned, so -1 becomes "ff", and %02x pads small
                // values, e.g. 10 becomes "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is rethrown unchecked and not
            // declared.
            throw new IllegalStateException(e);
        }
    }
}
