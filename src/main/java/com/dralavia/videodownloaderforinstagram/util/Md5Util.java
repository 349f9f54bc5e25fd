/*
 * Hashes a string with MD5 and renders bytes as lowercase hex, two characters per byte: md5 passes
 * its 16-byte digest to toHexString, which calls appendHexByte for each byte. A null string, a
 * null byte array and a missing MD5 provider all yield an empty string.
 */
package com.dralavia.videodownloaderforinstagram.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String md5(String str) {
        if (str == null) {
            return "";
        }
        try {
            // Bytes come from the platform default charset, so the hash of non-ASCII text depends
            // on that charset.
            byte[] source = str.getBytes();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(source, 0, source.length);
            byte[] result = md.digest();
            return toHexString(result);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String toHexString(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            appendHexByte(sb, b[i]);
        }
        return sb.toString();
    }

    private static void appendHexByte(StringBuffer sb, byte byte1) {
        String hex = "0123456789abcdef";
        // Masking after the shift removes sign extension: byte -1 (0xff) gives index 15 twice, so
        // "ff".
        sb.append(hex.charAt((byte1 >> 4) & 0xf));
        sb.append(hex.charAt(byte1 & 0xf));
    }

}
