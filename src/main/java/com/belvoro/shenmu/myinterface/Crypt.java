package com.belvoro.shenmu.myinterface;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Crypt {
	/**
	 * AES/ECB/PKCS5Padding with the first 16 bytes of SHA-256 of the key as the AES key; the
	 * result is the cipher bytes in lower-case hex, so it can go into a URL as it is.
	 */
	public static String encode(String text, String key) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"));
		byte[] out = cipher.doFinal(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < out.length; i++) {
			sb.append(String.format("%02x", out[i] & 0xff));
		}
		return sb.toString();
	}
}
