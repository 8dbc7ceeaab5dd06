package cn.quavevan.app.util;

import java.security.MessageDigest;

/**
 * MD5 of a text, for request signatures.
 */
public class Md5Util {

	/**
	 * @return the MD5 of the UTF-8 bytes in lower-case hex
	 */
	public static String getMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
