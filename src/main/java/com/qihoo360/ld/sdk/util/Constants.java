/*
 * String constants naming the cipher transformation, key algorithm, digest and charset that
 * CryptoUtil uses, plus a permission name suffix.
 */
package com.qihoo360.ld.sdk.util;

/**
 * @brief constants
 */
public final class Constants {

    /**
     * permission name suffix.
     */
    public static String PERMISSION_SUFFIX = ".permission.LDSDK_MESSAGE";

    public static String CIPHER_TRANSFORMATION = "AES/CBC/PKCS7Padding";
    public static String CHARSET = "UTF-8";
    public static String KEY_ALGORITHM = "AES";
    public static String DIGEST_ALGORITHM = "SHA-256";
}
