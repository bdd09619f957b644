/*
 * Nothing is heard until enableSensor is called. After that, the platform delivers readings to
 * onSensorChanged, which keeps one value array per sensor type and replaces it with each new
 * reading. toJson copies those arrays out as JSON. Both sides lock the same SparseArray because
 * readings and reads can come from different threads.
 */
package com.qihoo.antispam.cell;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to the enabled sensors and keeps the latest reading of each.
 */
public class SensorCollector implements SensorEventListener {

    private final SensorManager sensorManager;

    private final SparseArray<float[]> latest = new SparseArray<>();

    public SensorCollector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /** Listens to the device's default sensor of {@code type} at the normal rate. */
    public void enableSensorDefault(int type) {
        enableSensor(type, false);
    }

    /**
     * Listens to the device's default sensor of {@code type}; {@code fast} picks the game rate
     * instead of the normal one. A type the device lacks is skipped.
     */
    public void enableSensor(int type, boolean fast) {
        if (sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(type);
        if (sensor == null) {
            return;
        }
        sensorManager.registerListener(this, sensor,
                fast ? SensorManager.SENSOR_DELAY_GAME : SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized (latest) {
            // The values are cloned because the platform may reuse the event and its array for
            // later readings.
            latest.put(event.sensor.getType(), event.values.clone());
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** The latest reading of each sensor heard from: {"type": [values...]}. */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        synchronized (latest) {
            for (int i = 0; i < latest.size(); i++) {
                JSONArray values = new JSONArray();
                for (float value : latest.valueAt(i)) {
                    // Each float is widened to double for JSONArray.put, which throws
                    // JSONException on NaN or infinite values.
                    values.put((double) value);
                }
                // Keys are the type number as a string; for example, an accelerometer reading
                // becomes "1": [x, y, z].
                json.put(String.valueOf(latest.keyAt(i)), values);
            }
        }
        return json;
    }
}
