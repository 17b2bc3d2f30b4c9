/*
 * Hashes text to a 32-character lowercase hex string. It encodes the text as UTF-8, takes its MD5
 * digest and writes each digest byte as two hex digits.
 */
package ixrelio.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    /**
     * Returns the lowercase hex MD5 digest of the UTF-8 bytes of text.
     */
    public static String crypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // MD5 gives 16 bytes, so the result is always 32 characters long.
            StringBuilder hex = new StringBuilder(digest.length * 2);
            // "%02x" writes a negative byte as its unsigned value, so -1 becomes "ff", and it pads
            // small values, so 10 becomes "0a".
            for (byte b : digest)
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this line is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
