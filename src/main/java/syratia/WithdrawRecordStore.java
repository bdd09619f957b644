/*
 * Stores short-withdrawal records as one Gson-encoded list under a single key in private
 * preferences. Both methods are synchronized on the single instance, so save's read,
 * replace-or-append and write cannot interleave with another call in this process. Each read
 * parses a fresh list, so callers may change what getRecords returns without affecting what is
 * stored.
 */
package syratia;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qihoo.utils.ContextUtils;
import com.qihoo360.crazyidiom.common.model.RedPacketProgress;

import java.util.ArrayList;
import java.util.List;

/**
 * Short-withdrawal records (completed periods, type 200, and withdrawn ones, type 100), kept as a
 * JSON list in the "sp_f_short_rw" preferences. Saving a record whose id is already stored
 * replaces it, so a completed period turns into a withdrawn one in place.
 */
public class WithdrawRecordStore {
    private static final String SP_NAME = "sp_f_short_rw";
    private static final String KEY_RECORDS = "SP_KEY_SHORTWITHDRAWAL_RECORDS";
    private static final WithdrawRecordStore INSTANCE = new WithdrawRecordStore();

    public static WithdrawRecordStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        // Fetched from the app context on every call rather than kept in a field.
        return ContextUtils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public synchronized List<RedPacketProgress> getRecords() {
        String json = prefs().getString(KEY_RECORDS, null);
        // No stored list yet gives a new empty, mutable list.
        if (json == null) {
            return new ArrayList<>();
        }
        List<RedPacketProgress> records = new Gson().fromJson(json, new TypeToken<List<RedPacketProgress>>() {
        }.getType());
        // Gson returns null when the stored text holds no JSON value; that is also treated as an
        // empty list. Malformed JSON makes Gson throw instead.
        return records != null ? records : new ArrayList<>();
    }

    public synchronized void save(RedPacketProgress record) {
        List<RedPacketProgress> records = getRecords();
        for (int i = 0; i < records.size(); i++) {
            RedPacketProgress old = records.get(i);
            // A stored record with a null id never matches, and nothing matches a new record whose
            // id is null, so such records are always appended. Example: stored [id "a", type 200],
            // save(id "a", type 100) replaces index 0 and the list keeps one entry.
            if (old.id != null && old.id.equals(record.id)) {
                records.set(i, record);
                // apply updates the in-memory preferences at once and writes to disk later, so an
                // immediate getRecords already sees the change.
                prefs().edit().putString(KEY_RECORDS, new Gson().toJson(records)).apply();
                return;
            }
        }
        records.add(record);
        prefs().edit().putString(KEY_RECORDS, new Gson().toJson(records)).apply();
    }
}
