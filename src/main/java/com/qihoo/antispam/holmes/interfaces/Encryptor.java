package com.qihoo.antispam.holmes.interfaces;

import android.content.Context;

import org.json.JSONObject;

/**
 * Encrypts the upload payload.
 */
public interface Encryptor {

    /** Encrypts {@code payload} and puts the fields to send into {@code out}. */
    void buildEncryptData(Context context, JSONObject payload, JSONObject out) throws Exception;
}
