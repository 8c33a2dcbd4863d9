/*
 * Thin wrappers over android.util.Base64 with the DEFAULT flag. Encoded output is therefore
 * line-wrapped, and decoding throws IllegalArgumentException on malformed input.
 */
package com.zallalin.utils;

public class Base64 {

    public static byte[] encode(final byte[] input) {
        return android.util.Base64.encode(input, android.util.Base64.DEFAULT);
    }

    public static String encodeToString(final byte[] input) {
        return android.util.Base64.encodeToString(input, android.util.Base64.DEFAULT);
    }

  public static byte[] decode(String encoded) {
        return android.util.Base64.decode(encoded, android.util.Base64.DEFAULT);
    }

    public static byte[] decode(final byte[] input) {
        return android.util.Base64.decode(input, android.util.Base64.DEFAULT);
    }
}
