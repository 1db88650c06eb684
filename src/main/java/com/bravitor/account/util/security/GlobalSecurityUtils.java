/*
 * Computes an HMAC-SHA1 signature of a UTF-8 string and returns it either as raw bytes from
 * getHmacSHA1 or, through getSign, as a String built from Base64.encode of those bytes.
 */
package com.bravitor.account.util.security;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class GlobalSecurityUtils {
    private static final String HMAC_SHA1 = "HmacSHA1";
    private static final String UTF8 = "UTF8";

    /**
     * 返回字节数组
     *
     * @param source  源数据
     * @param openKey 开发商APP key
     * @return 字节数组，失败时为 null
     */
    public static byte[] getHmacSHA1(String source, String openKey) {
        byte[] returnByte = null;
        try {
            // 定义字节数组
            byte[] byteArrayHa = source.getBytes(UTF8);
            // The MAC key is openKey with an ampersand appended, so openKey "abc" signs with key
            // "abc&". A null openKey becomes "null&" through string concatenation.
            byte[] byteArrayKey = (openKey + "&").getBytes(UTF8);
            // 构建密钥
            SecretKeySpec signingKey = new SecretKeySpec(byteArrayKey,
                    HMAC_SHA1);
            // 获取HmacSHA1 Mac实例
            Mac mac = Mac.getInstance(HMAC_SHA1);
            mac.init(signingKey);
            // 生成签名并返回
            returnByte = mac.doFinal(byteArrayHa);
        } catch (Exception e) {
            // Any failure, such as a null source, is printed, and the method then returns null
            // instead of throwing.
            e.printStackTrace();
        }
        return returnByte;
    }

    public static String getSign(String source, String openKey) {
        byte[] byteArray = getHmacSHA1(source, openKey);
        return new String(Base64.encode(byteArray));
    }
}
