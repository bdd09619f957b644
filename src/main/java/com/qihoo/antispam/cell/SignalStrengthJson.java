/*
 * A static helper with a private constructor. It writes into the caller's JSONObject and returns
 * nothing, overwriting any "Dbm", "AsuLevel" or "Level" already there.
 */
package com.qihoo.antispam.cell;

import android.telephony.CellSignalStrength;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes the signal strength of one cell into its detail JSON.
 */
public class SignalStrengthJson {

    private SignalStrengthJson() {
    }

    /** Puts "Dbm", "AsuLevel" and "Level" of the strength into {@code json}. */
    public static void putSignalStrength(CellSignalStrength strength, JSONObject json) throws JSONException {
        json.put("Dbm", strength.getDbm());
        json.put("AsuLevel", strength.getAsuLevel());
        json.put("Level", strength.getLevel());
    }
}
