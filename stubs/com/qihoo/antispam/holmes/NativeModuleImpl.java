// Stand-in for the Java entry of the native library libHolmes.so, which can't be had: it encrypts
// the upload payload and keeps the id the server answers an upload with, in plain Java.
package com.qihoo.antispam.holmes;

import android.content.Context;
import android.util.Base64;

import com.qihoo.antispam.holmes.interfaces.Encryptor;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Payload encryption: AES/CBC/PKCS5Padding under the key MD5(appkey + m2), both of which the upload
 * form also carries, with a random IV. The output holds "iv" and "data", both Base64.
 */
public class NativeModuleImpl implements Encryptor {

    private static Context appContext;

    public NativeModuleImpl(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public void buildEncryptData(Context context, JSONObject payload, JSONObject out) throws Exception {
        JSONObject base = payload.getJSONObject("d");
        byte[] key = MessageDigest.getInstance("MD5")
                .digest((base.optString("$appkey") + base.optString("$m2")).getBytes(StandardCharsets.UTF_8));
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] data = cipher.doFinal(payload.toString().getBytes(StandardCharsets.UTF_8));
        out.put("iv", Base64.encodeToString(iv, Base64.NO_WRAP));
        out.put("data", Base64.encodeToString(data, Base64.NO_WRAP));
    }

    /** Keeps the id the server answered an upload with, per app key, in the "holmes" preferences. */
    public static void SaveID(String serverText, String appKey) {
        Context context = appContext;
        if (context == null) {
            return;
        }
        context.getSharedPreferences("holmes", Context.MODE_PRIVATE).edit()
                .putString("sid_" + appKey, serverText.trim()).apply();
    }
}
