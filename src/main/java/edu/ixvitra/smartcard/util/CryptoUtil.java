/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, and returns ciphertext as
 * Base64 without line breaks. Both directions hash the caller's key with MD5 into a 32-character
 * lowercase hex string and use its UTF-8 bytes as the AES key, always with the same IV. A string
 * encrypted by encryptAes with a given key therefore decrypts with decryptAes and that same key.
 * The hex, Base64 and MD5 helpers are public and can be used on their own.
 */
package edu.ixvitra.smartcard.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

	/**
	 * The hex digest passed in is 32 ASCII characters, so the key is 32 bytes and the cipher runs
	 * as AES-256.
	 */
	private static SecretKeySpec createKey(String key) throws UnsupportedEncodingException{
		SecretKeySpec secretKeySpec = new SecretKeySpec(key
				.getBytes("utf-8"), "AES");
		return secretKeySpec;
	}
	
	/**
	 * The IV is the 16 UTF-8 bytes of a constant string, matching the AES block size, and it is
	 * the same on every call.
	 */
	private static IvParameterSpec createIv() throws UnsupportedEncodingException{
		IvParameterSpec ivParameterSpec = new IvParameterSpec("0102030405060708"
				.getBytes("utf-8"));
		return ivParameterSpec;
	}
	
	public static String encryptAes(String string, String key) throws UnsupportedEncodingException, 
	IllegalAccessException, InvalidAlgorithmParameterException, InvalidKeyException, 
	NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		// A null key throws NullPointerException inside md5 before this check. An empty result
		// comes only from md5 or digestMd5 swallowing an exception.
		String realKey = md5(key);
		if(TextUtils.isEmpty(realKey)){
			throw new IllegalAccessException("key is empty");
		}
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, createKey(realKey), createIv());
		byte[] byteSource = cipher.doFinal(string.getBytes("utf-8"));
		return toBase64(byteSource);
	}
	
	public static String decryptAes(String string, String key) throws UnsupportedEncodingException, 
	IllegalAccessException, InvalidAlgorithmParameterException, InvalidKeyException, 
	NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		String realKey = md5(key);
		if(TextUtils.isEmpty(realKey)){
			throw new IllegalAccessException("key is empty");
		}
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, createKey(realKey), createIv());
		// Text that is not Base64 typically fails in decoding with IllegalArgumentException. A
		// wrong key or altered data typically fails here with BadPaddingException or
		// IllegalBlockSizeException.
		byte[] byteSource = cipher.doFinal(fromBase64(string));
		return new String(byteSource, "utf-8");
	}
	
    public static String toBase64(byte[] b) throws UnsupportedEncodingException {
        return new String(Base64.encode(b, Base64.NO_WRAP), "utf-8");
    }
    
    public static byte[] fromBase64(String s) throws UnsupportedEncodingException {
        byte[] key = s.getBytes("utf-8");
        byte[] bb = Base64.decode(key, Base64.NO_WRAP);
        return bb;
    }
    
    public static String md5(String string){
    	String content = "";
    	try {
			content = digestMd5(string.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	return content;
    }
    private static String digestMd5(byte[] source){
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(source);
            byte[] bKey = messageDigest.digest();
            return toHex(bKey, "");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
    
    public static String toHex(byte digest[], String separator) {
        StringBuilder ret = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff stops negative bytes from sign-extending. Byte -1 becomes 255 and
            // prints as ff, while byte 10 prints as a, which the next step pads to 0a.
            String s = Integer.toHexString(b & 0xff);
            if (s.length() == 1) {
                ret.append('0');
            }
            // The separator follows every byte, including the last. md5 passes an empty separator,
            // so its output is exactly 32 characters.
            ret.append(s).append(separator);
        }
        return ret.toString();
    }
}
