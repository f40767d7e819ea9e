/*
 * Hashes a string to the lowercase hex MD5 of its UTF-8 bytes; a missing MD5 algorithm becomes an
 * unchecked exception.
 */
package cn.belnono.jupiter.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * 返回字符串UTF-8编码的MD5值（32位小写十六进制）
	 */
	public static String encrypt(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns negative bytes into 0 to 255, and %02x pads to two
				// digits, so -1 becomes ff and 10 becomes 0a, always giving 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
