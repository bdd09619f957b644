/*
 * Counts steps from the hardware step-counter sensor and keeps a running total in preferences.
 * start checks that the platform is KitKat or newer and has a step counter, then registers a
 * listener. Each event compares the sensor's cumulative value with the last value stored and adds
 * only positive differences to the total. getTodayStepCount and saveStepCount read and write that
 * total directly, and nothing in this class resets it.
 */
package syratia;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.PrefsUtil;

/**
 * 计步传感器
 */
public class StepSensorManager {

    public static final String[] ACTIVITY_PERMISSIONS = new String[]{"android.permission.ACTIVITY_RECOGNITION"};

    private volatile static StepSensorManager INSTANCE;
    private SensorManager sensorManager;
    /**
     * Stays false until start has run and found a sensor.
     */
    private boolean supported = false;
    private StepCounterListener stepListener;

    private StepSensorManager() {

        sensorManager = (SensorManager) ContextUtils.getContext().getSystemService(Context.SENSOR_SERVICE);
    }

    private boolean isStepSensorAvailable() {

        // Short-circuit order keeps getDefaultSensor from being called on a null manager.
        final boolean ret = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null;

        if (LogUtil.isDebug()) {
            LogUtil.debug("SysStepSdk", "support " + ret);
        }
        return ret;

    }

    public static StepSensorManager getInstance() {
        if (INSTANCE == null) {
            synchronized (StepSensorManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new StepSensorManager();
                }
            }
        }
        return INSTANCE;
    }

    public int getTodayStepCount() {
        return (int) PrefsUtil.get("SP_KEY_CUR_DAY_STEP_COUNT", 0);
    }

    public void start(Context context) {
        // Support is re-checked on every call, and each supported call registers a newly created
        // listener.
        supported = isStepSensorAvailable();
        if (isSupported()) {
            stepListener = new StepCounterListener();
            sensorManager.registerListener(stepListener, sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void saveStepCount(int stepCount) {
        PrefsUtil.put("SP_KEY_CUR_DAY_STEP_COUNT", stepCount);
    }

    public boolean isSupported() {
        return supported;
    }

    private class StepCounterListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {

            if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                int lastCount = (int) PrefsUtil.get("SP_KEY_LAST_STEP_COUNT", 0);
                // The step counter reports a cumulative count. Example: stored 1200 and event 1250
                // give delta 50, which is added to the total. If the event reports 30 instead, the
                // delta is negative and nothing is added. With nothing stored, the baseline is 0,
                // so the whole first reading is added.
                int curCount = (int) event.values[0];
                int delta = curCount - lastCount;
                // The baseline is saved even when delta is not positive, so after a drop to 30 the
                // next reading of 40 adds 10.
                PrefsUtil.put("SP_KEY_LAST_STEP_COUNT", curCount);
                if (delta > 0) {
                    int toStoreStepCount = StepSensorManager.this.getTodayStepCount() + delta;
                    StepSensorManager.this.saveStepCount(toStoreStepCount);
                }
            }
            if (LogUtil.isDebug()) {
                LogUtil.debug("SysStepSdk", "onSensorChanged " + event.sensor.getType() + " " + event.values[0] + " " + getTodayStepCount());
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }
}
