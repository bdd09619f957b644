/*
 * Builds an ad request URL whose device identifiers are RSA-encrypted with a public key read from
 * an asset. buildCpuUrl assembles the path and query, passes the IMEI, its MD5 and the Android id
 * through rsaEncrypt, and URL-encodes each result. rsaEncrypt encrypts the UTF-8 bytes block by
 * block with a shared Cipher and returns URL-safe Base64 text. loadPublicKey parses the PEM asset
 * once and stores the key in a static field, which rsaEncrypt also reads to get the block size.
 */
package com.qihoo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtils {

    /**
     * Shared across calls and created lazily; it is initialised again with the key before each
     * encryption.
     */
    private static Cipher cipher;
    private static RSAPublicKey publicKey;

    public static String rsaEncrypt(Context ctx, String srcData) {
        String dstData = null;
        // Returns null without encrypting when the input is empty or no key could be loaded.
        if (!TextUtils.isEmpty(srcData) && loadPublicKey(ctx) != null) {
            try {
                if (cipher == null) {
                    cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
                }
                cipher.init(Cipher.ENCRYPT_MODE, loadPublicKey(ctx));

                byte[] data = srcData.getBytes("UTF-8");
                // 分段加密
                int blockSize = publicKey.getModulus().bitLength() / 8;

                int inputLen = data.length;
                int offSet = 0;
                byte[] cache;
                int i = 0;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // 对数据分段加密
                while (inputLen - offSet > 0) {
                    // Each pass encrypts at most blockSize bytes, the modulus length in bytes (256
                    // for a 2048-bit key); with 40 input bytes, one doFinal covers bytes 0 to 40,
                    // then offSet becomes 256 and the loop ends.
                    if (inputLen - offSet > blockSize) {
                        cache = cipher.doFinal(data, offSet, blockSize);
                    } else {
                        cache = cipher.doFinal(data, offSet, inputLen - offSet);
                    }
                    out.write(cache, 0, cache.length);
                    i++;
                    offSet = i * blockSize;
                }
                byte[] encryptedData = out.toByteArray();
                out.close();
                // URL_SAFE without NO_WRAP still breaks long output into lines, which is why
                // newlines are removed next.
                byte[] encode = Base64.encode(encryptedData, android.util.Base64.URL_SAFE);
                dstData = new String(encode, "UTF-8").replaceAll("\n", "");// 加密后的字符串
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return dstData;
    }

    public static String buildCpuUrl(Context ctx, String subdomain, String appId, String scid) {
        try {
            StringBuffer url = new StringBuffer();
            // The path is the subdomain followed by the app id; the scid and the encrypted
            // identifiers follow as query parameters.
            url.append("https://cpu.baidu.com/");
            url.append(subdomain);
            url.append("/");
            url.append(appId);
            url.append("?scid=");
            url.append(scid);
            url.append("&im=");
            String rawImei = DeviceUtils.getImei(ContextUtils.getAppContext());
            // A null result from rsaEncrypt makes URLEncoder.encode throw, and the outer catch
            // then turns that into a null URL.
            String imei = URLEncoder.encode(rsaEncrypt(ctx, rawImei), "UTF-8");
            url.append(imei);
            // Hashes the raw IMEI, not the ciphertext.
            String imeiMd5 = Md5Utils.md5(rawImei);
            if (!TextUtils.isEmpty(imeiMd5)) {
                url.append("&imMd5=");
                url.append(URLEncoder.encode(rsaEncrypt(ctx, imeiMd5), "UTF-8"));
            }
            String aid = DeviceUtils.getAndroidId(ContextUtils.getAppContext());
            if (!TextUtils.isEmpty(aid) && aid.length() == 16) {
                url.append("&aid=");
                url.append(URLEncoder.encode(rsaEncrypt(ctx, aid), "UTF-8"));
            }
            return url.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static PublicKey loadPublicKey(Context context) {
        // The key is parsed once per process; later calls return the cached instance whatever
        // context they pass.
        if (publicKey != null) {
            return publicKey;
        }
        BufferedReader reader = null;
        String rsaKey = "";
        try {
            InputStream is = context.getApplicationContext().getAssets().open("baidu_rsa_public_key.pem");
            InputStreamReader isr = new InputStreamReader(is);
            reader = new BufferedReader(isr);
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined back with newlines so the header removal below can match the
                // header's trailing newline.
                rsaKey += line + "\n";
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing or unreadable asset leaves rsaKey empty, and the method returns null.
        if (TextUtils.isEmpty(rsaKey)) {
            return null;
        }
        try {
            // Only the PEM header and footer are removed; the remaining newlines go to the Base64
            // decoder, and the decoded bytes are read as an X.509 encoded key.
            byte[] buffer = Base64.decode(rsaKey.replace("-----BEGIN PUBLIC KEY-----\n", "").replace("-----END PUBLIC KEY-----", ""), android.util.Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            publicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        // Stays null if parsing failed, so the next call tries reading the asset again.
        return publicKey;
    }
}
