/*
 * Hashes a string with MD5 over its default-charset bytes and returns 32 lowercase hex characters,
 * or null if anything throws, such as a null input.
 */
package com.obdenix.xxuntong.util;

import java.security.MessageDigest;

public class PasswordEncoder {
	public static String md5(String plainStr) {
		String str = null;

		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			byte[] btInput = plainStr.getBytes();
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdInst.update(btInput);
			// 获得密文
			byte[] md = mdInst.digest();
			// 把密文转换成十六进制的字符串形式
			int j = md.length;
			char[] charStr = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The byte sign-extends to int, but >>> 4 and & 0xf keep only the high nibble, so
				// 0xAB (-85) yields 'a' here and 'b' on the next line.
				charStr[k++] = hexDigits[byte0 >>> 4 & 0xf];
				charStr[k++] = hexDigits[byte0 & 0xf];
			}
			str = new String(charStr);
		} catch (Exception e) {

		}

		return str;
	}
}
