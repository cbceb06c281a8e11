/*
 * Encrypts text with AES under the fixed key in KEY and returns URL-safe Base64 without line
 * breaks.
 */
package com.renvovan.openportal.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密（应用打开网页时的校验码 vany）
 */
public class AesUtil {

	// 应用自己的密钥，16 字节
	private static final String KEY = "openportal201501";

	/**
	 * AES/ECB/PKCS5Padding 加密，输出 URL 安全的 Base64
	 */
	public static String encrypt(String content) throws Exception {
		SecretKeySpec key = new SecretKeySpec(KEY.getBytes("UTF-8"), "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// PKCS5 padding rounds up to 16-byte blocks: 20 bytes of UTF-8 input give 32 bytes of
		// output.
		byte[] result = cipher.doFinal(content.getBytes("UTF-8"));
		return Base64.encodeToString(result, Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
