/*
 * Encrypts and decrypts text with AES in CBC mode. The key comes from SHA-256 over the
 * Base64-decoded password, and the IV comes from SdkInfo.ivSpec applied to DeviceInfo.getKey.
 * getToken builds the password that DeviceInfo.encryptString passes in: a Base64 string of fixed
 * SDK values, computed once and cached. A round trip only works when both sides use the same
 * password and the same DeviceInfo key.
 */
package com.qihoo360.ld.sdk.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil {
    private static final boolean DEBUG = Logger.logEnabled;

    private static String token = "";

    /**
     * The password must be valid Base64 because it is decoded first. The 32-byte SHA-256 digest
     * becomes a 256-bit AES key whatever the password's length.
     */
    private static SecretKeySpec deriveKey(String password) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest digest = MessageDigest.getInstance(Constants.DIGEST_ALGORITHM);
        byte[] bytes = Base64.decode(password, Base64.NO_WRAP);
        digest.update(bytes, 0, bytes.length);
        byte[] key = digest.digest();
        return new SecretKeySpec(key, Constants.KEY_ALGORITHM);
    }

    /**
     * 加密报文内容
     */
    public static byte[] encrypt(String password, String plainTxt) throws GeneralSecurityException {
        try {
            SecretKeySpec key = deriveKey(password);
            Cipher cipher = Cipher.getInstance(Constants.CIPHER_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, SdkInfo.ivSpec(DeviceInfo.getKey()));
            // The plain text is encoded as UTF-8 and the raw ciphertext is returned, padded to a
            // multiple of 16 bytes.
            return cipher.doFinal(plainTxt.getBytes(Constants.CHARSET));
        } catch (UnsupportedEncodingException e) {
            Logger.log("UnsupportedEncodingException", e);
            // Wraps the charset error so callers deal with a single exception type.
            throw new GeneralSecurityException(e);
        }

    }

    /**
     * 解密报文内容
     */
    public static String decrypt(String password, byte[] cipherText) throws GeneralSecurityException {
        try {
            SecretKeySpec key = deriveKey(password);
            Cipher cipher = Cipher.getInstance(Constants.CIPHER_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, SdkInfo.ivSpec(DeviceInfo.getKey()));
            // When the key, IV or ciphertext don't match what was used to encrypt, doFinal throws
            // a GeneralSecurityException such as BadPaddingException.
            return new String(cipher.doFinal(cipherText), Constants.CHARSET);
        } catch (UnsupportedEncodingException e) {
            Logger.log("UnsupportedEncodingException", e);
            throw new GeneralSecurityException(e);
        }

    }

    public static String getToken() {
        // 结果做缓存
        if (!token.isEmpty()) {
            return token;
        }

        String reserved = DeviceInfo.getReserved();
        // The password depends on SdkInfo.getVersion, so a version change yields a different key,
        // and rows encrypted before it no longer decrypt with the new one.
        String msg = "360" + SdkInfo.getVersion() + DeviceInfo.getFixedTag() + reserved;
        try {
            token = Base64.encodeToString(msg.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            Logger.log("UnsupportedEncodingException", e);
        }

        return token;
    }
}
