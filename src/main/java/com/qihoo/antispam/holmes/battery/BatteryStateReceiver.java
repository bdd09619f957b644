/*
 * Records battery charge state, temperature and technology into a JSONObject under the keys nq13,
 * nq14 and nq16. Only the keys named in the list given to the constructor are written.
 * collectBatteryState reads the sticky battery broadcast once and fills the result at once.
 * onReceive does the same from a delivered intent when this object is registered as a receiver,
 * then unregisters itself. Both paths share the keys list and the result field, and create the
 * result object lazily when it is null.
 */
package com.qihoo.antispam.holmes.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;

import com.qihoo.antispam.device.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电池状态收集
 */
public class BatteryStateReceiver extends BroadcastReceiver {

    /**
     * Raw list whose elements are cast to String. Only nq13, nq14 and nq16 produce entries, and
     * the switch skips any other key.
     */
    private List keys;
    /**
     * Filled by both collection paths, and created on the first write when it is null.
     */
    private JSONObject result;

    public BatteryStateReceiver(List keys, JSONObject result) {
        this.keys = keys;
        this.result = result;
    }

    public void collectBatteryState(Context context){
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            // With a null receiver nothing is registered: the call only returns the current sticky
            // ACTION_BATTERY_CHANGED intent, or null if there is none, and the branches below
            // treat null as missing data.
            Intent batteryStatus = context.registerReceiver(null, filter);
            boolean isCharging;
            if (keys.size() > 0) {
                for (Object key : keys) {
                    // A non-String element throws ClassCastException here, which the outer catch
                    // absorbs, so no key after it is recorded.
                    switch ((String) key) {
                        case "nq13":
                            isCharging = false;
                            if (batteryStatus != null) {
                                try {
                                    int state = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                                    LogUtils.debug(null, "isCharging:"+state);
                                    // Charging and full both count as charging. Discharging, not
                                    // charging and the UNKNOWN default all give false.
                                    isCharging = (state == BatteryManager.BATTERY_STATUS_CHARGING
                                            || state == BatteryManager.BATTERY_STATUS_FULL);
                                } catch (Exception e) {
                                }
                            }
                            try {
                                if (result == null)
                                    result = new JSONObject();
                                result.put("nq13", isCharging);
                            } catch (JSONException e) {
                            }
                            break;
                        case "nq14":
                            // Stays 1 when there is no battery intent, whereas a missing extra
                            // yields 0/10 = 0.
                            int temperature = 1;
                            if (batteryStatus != null) {
                                try {
                                    // EXTRA_TEMPERATURE is in tenths of a degree Celsius, and
                                    // integer division truncates, so 315 becomes 31.
                                    temperature = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)/10;
                                } catch (Exception e) {
                                }
                            }
                            try {
                                if (result == null)
                                    result = new JSONObject();
                                result.put("nq14", temperature);
                            } catch (JSONException e) {
                            }
                            break;
                        case "nq16":
                            String type = "";
                            if (batteryStatus != null) {
                                try {
                                    type = batteryStatus.getStringExtra(BatteryManager
                                            .EXTRA_TECHNOLOGY);
                                } catch (Exception e) {
                                }
                            }
                            try {
                                if (result == null)
                                    result = new JSONObject();
                                // getStringExtra returns null when the extra is absent. Null and
                                // empty are both stored as an empty string, so put never drops the
                                // nq16 key.
                                if (TextUtils.isEmpty(type))
                                    type = "";
                                result.put("nq16", type);
                            } catch (JSONException e) {
                            }
                            break;
                    }
                }
            }
        }catch (Exception e){
            // stop collecting; the unregister below still runs
        }
        try {
            context.unregisterReceiver(null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the battery-changed broadcast carries the extras read below, and any other action
        // falls through to the defaults branch.
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            if (keys.size() > 0) {
                boolean isCharging;
                for (Object key : keys) {
                    switch ((String) key) {
                        case "nq13":
                            isCharging = false;
                            try {
                                int state = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                                LogUtils.debug(null, "isCharging:"+state);
                                isCharging = (state == BatteryManager.BATTERY_STATUS_CHARGING
                                        || state == BatteryManager.BATTERY_STATUS_FULL);
                            } catch (Exception e) {
                            }
                            try {
                                if (result == null)
                                    result = new JSONObject();
                                result.put("nq13", isCharging);
                            } catch (JSONException e) {
                            }
                            break;
                        case "nq14":
                            // Here the intent always exists, so a missing extra gives 0, and the
                            // initial 1 survives only if getIntExtra throws.
                            int temperature = 1;
                            try {
                                temperature = intent.getIntExtra(
                                        BatteryManager.EXTRA_TEMPERATURE, 0)/10;
                            } catch (Exception e) {
                            }
                            try {
                                if (result == null)
                                    result = new JSONObject();
                                result.put("nq14", temperature);
                            } catch (JSONException e) {
                            }
                            break;
                        case "nq16":
                            String type = "";
                            try {
                                type = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
                            } catch (Exception e) {
                            }
                            try {
                                if (result == null)
                                    result = new JSONObject();
                                if (TextUtils.isEmpty(type))
                                    type = "";
                                result.put("nq16", type);
                            } catch (JSONException e) {
                            }
                            break;
                    }
                }
            }
            try {
                // Unregistering after the first battery broadcast makes this a one-shot read.
                // Android throws IllegalArgumentException if this receiver was not registered, and
                // that is caught here.
                context.unregisterReceiver(this);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            // These defaults differ from the battery path: temperature is 0 here, while
            // collectBatteryState stores 1 when no battery intent exists.
            try {
                if (result == null)
                    result = new JSONObject();
                result.put("nq13", false);
                result.put("nq14", 0);
                result.put("nq16", "");
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }
}
