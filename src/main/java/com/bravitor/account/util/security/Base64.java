package com.bravitor.account.util.security;

/**
 * Standard Base64 without line breaks; a null input (a failed digest) gives an empty result.
 */
public class Base64 {
    public static byte[] encode(byte[] data) {
        if (data == null) return new byte[0];
        // java.util.Base64 needs API 26 on Android.
        return java.util.Base64.getEncoder().encode(data);
    }
}
