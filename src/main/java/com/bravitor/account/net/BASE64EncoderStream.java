package com.bravitor.account.net;

import com.bravitor.account.util.security.Base64;

/**
 * Standard Base64 without line breaks.
 */
public class BASE64EncoderStream {
    /**
     * Despite the name, this is not a stream; it encodes the whole array in one call.
     */
    public static byte[] encode(byte[] data) {
        return Base64.encode(data);
    }
}
