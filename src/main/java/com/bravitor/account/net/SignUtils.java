/*
 * Computes HMAC-SHA1 signatures with the javax.crypto Mac API. The result is returned either as a
 * string produced by BASE64EncoderStream.encode or as lowercase hex. The three-part getSign
 * overload signs appID, json and ext joined by &.
 */
package com.bravitor.account.net;

import com.bravitor.account.util.YDLogger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtils {
	private static final String HMAC_SHA1 = "HmacSHA1";

	private static final String UTF8 = "UTF-8";
	
	/**
	 * Keys the MAC with openKey followed by &; returns null if any step throws.
	 */
	private static byte[] getHmacSHA1(String sourceText , String openKey) {

		byte[] data = null ;
		try {
			data = (sourceText).getBytes(UTF8); // 待处理数据
			byte[] key = (openKey + "&").getBytes(UTF8); // 密钥
			SecretKeySpec signingKey = new SecretKeySpec(key, HMAC_SHA1);
			Mac mac = Mac.getInstance(HMAC_SHA1);
			mac.init(signingKey);
			return mac.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	private static String getSign(final byte[] sign) {

		String r = new String(BASE64EncoderStream.encode(sign));
		YDLogger.self("sign:" + r);

		return r;
	}
	
	public static String getSign(String appID, String json, String ext, String openKey) {
		String sourceText = appID + "&" + json + "&" + ext;
		return getSign(getHmacSHA1(sourceText, openKey));
	}
	
	public static String getSign(String sourceText, String openKey) {
		return getSign(getHmacSHA1(sourceText, openKey));
	}
	
	/**
	 * Unlike getSign, the key is openKey without a trailing &, and the digest is hex-encoded.
	 * Returns an empty string on failure.
	 */
	public static String getSign16(String sourceText, String openKey) {
		// 待处理数据
		String sign = "";
		try {
			byte[] data = (sourceText).getBytes(UTF8);
			byte[] key = openKey.getBytes(UTF8);
			SecretKeySpec signingKey = new SecretKeySpec(key, HMAC_SHA1);
			Mac mac = Mac.getInstance(HMAC_SHA1);
			mac.init(signingKey);
			sign = bytesToHexString(mac.doFinal(data)).toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sign;
	}

	/**
	 * Writes two lowercase hex digits per byte. Masking with 0xFF turns byte -1 into 255, giving
	 * ff, and padding turns 0x0A into 0a. Null or empty input returns null.
	 */
	public static String bytesToHexString(byte[] src){
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

}
