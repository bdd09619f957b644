/*
 * Once an interval is set, the collector's CollectScheduler runs collect over and over, and
 * getCells returns the array the last run left. Each run builds a new array and swaps it in with
 * one volatile write. Readers on other threads therefore see either the old snapshot or the new
 * one, never a half-filled array.
 */
package com.qihoo.antispam.cell;

import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import com.qihoo.antispam.holmes.cloud.SafeRunnable;

import org.json.JSONArray;

import java.util.List;

/**
 * Takes snapshots of the cells the phone sees, one {@link CellInfoCollector} summary per cell; the
 * location permission is needed, without it the snapshot stays empty.
 */
public class CellInfoCollector2 {

    private final Context context;

    private final CollectScheduler scheduler;

    private volatile JSONArray cells = new JSONArray();

    public CellInfoCollector2(Context context) {
        this.context = context;
        this.scheduler = new CollectScheduler(new SafeRunnable() {
            @Override
            protected int execute() {
                collect();
                return 0;
            }
        });
    }

    public CollectScheduler getScheduler() {
        return scheduler;
    }

    /** Replaces the snapshot with the cells seen now. */
    void collect() {
        JSONArray result = new JSONArray();
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service or a null list from getAllCellInfo gives an empty
            // snapshot, just as a denied permission does.
            List<CellInfo> infos = telephony == null ? null : telephony.getAllCellInfo();
            if (infos != null) {
                for (CellInfo info : infos) {
                    result.put(new CellInfoCollector(info).toJson());
                }
            }
        } catch (SecurityException e) {
            // no location permission: no cells
        }
        cells = result;
    }

    /** The last snapshot. */
    public JSONArray getCells() {
        return cells;
    }
}
