/*
 * Decrypts Base64-encoded text with AES in CBC mode with PKCS5 padding, using the class's fixed
 * key and fixed 16-byte IV, and returns the plaintext decoded as UTF-8. Each checked crypto or
 * encoding failure is printed and mapped to an empty string, so callers get the same result for a
 * failure as for an empty plaintext.
 */
package com.example.youthmedia_a12.core.tools;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {
	static String key = "YOUR_AES_KEY_16B";
	static byte[] ivBytes = new byte[] { 0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF, 0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF };
	
	public static String decrypt(String sSrc) {
		try {
			// The key string's UTF-8 bytes are used directly, so it must encode to 16, 24 or 32
			// bytes or init fails and "" is returned.
			byte[] raw = key.getBytes("UTF-8");

			byte[] encrypted1 = Base64.decode(sSrc.getBytes("UTF-8"), Base64.DEFAULT);
			AlgorithmParameterSpec iv = new IvParameterSpec(ivBytes);
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
			byte[] original = cipher.doFinal(encrypted1);

			return new String(original, "UTF-8");
		} catch (InvalidKeyException e1) {
			e1.printStackTrace();
			return "";
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
			return "";
		} catch (NoSuchPaddingException e1) {
			e1.printStackTrace();
			return "";
		} catch (InvalidAlgorithmParameterException e1) {
			e1.printStackTrace();
			return "";
		} catch (IllegalBlockSizeException e1) {
			e1.printStackTrace();
			return "";
		} catch (BadPaddingException e1) {
			e1.printStackTrace();
			return "";
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return "";
		}
	}
	

}
