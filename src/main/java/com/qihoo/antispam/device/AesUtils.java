/*
 * Symmetric AES/CBC/PKCS5 helpers that turn a UTF-8 string into Base64 ciphertext bytes and back.
 * Both directions take the same Base64-encoded key string. Any failure is logged through LogUtils
 * and returned as null instead of being thrown.
 */
package com.qihoo.antispam.device;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密工具类
 */
public class AesUtils {
    static String key = "1234567812345678";

    /**
     * 加密
     *
     * @param content  加密的字符串
     */
    public static byte[] encrypt (String content, String base64_key) {
        try {
            // The decoded key bytes act as both the AES key and the CBC IV. So base64_key must
            // decode to exactly 16 bytes; any other length makes init throw, which ends in a null
            // return.
            byte[] iv = Base64.decode(base64_key.getBytes("UTF-8"), Base64.NO_WRAP);
            IvParameterSpec zeroIv = new IvParameterSpec(iv);
            SecretKeySpec key = new SecretKeySpec(iv, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
            // The result is the Base64 text of the ciphertext as bytes, without line breaks, which
            // is the form decrypt expects as content.
            byte[] encryptedData = Base64.encode(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
            return encryptedData;
        }catch (Exception e){
            LogUtils.error(e,e.toString());
        }
        return null;
    }
    /**
     * 解密
     *
     * @param content  待解密内容
     */
    public static String decrypt (String content, String base64_key) {
        try {
            byte[] iv = Base64.decode(base64_key.getBytes("UTF-8"), Base64.NO_WRAP);
            IvParameterSpec zeroIv = new IvParameterSpec(iv);
            SecretKeySpec key = new SecretKeySpec(iv, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
            byte[] decryptedData = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
            return new String(decryptedData, "UTF-8");
        }catch (Exception e){
            LogUtils.error(e,"decrypt");
        }
        return null;
    }
}
