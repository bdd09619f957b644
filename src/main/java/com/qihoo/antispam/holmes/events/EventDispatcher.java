/*
 * Forwards screen-on and time-tick broadcasts to registered listeners as the integer codes 2 and
 * 3. Each listener call runs as a separate task on an executor. register installs a receiver that
 * holds this dispatcher only weakly, then enables a fixed set of sensors and sets two collector
 * schedulers' intervals. Listeners live in a copy-on-write list, so addListener may run while a
 * broadcast is being dispatched. Each method first calls PatchProxy.proxy and, when the result's
 * isSupported is true, returns that result instead of running its own body.
 */
package com.qihoo.antispam.holmes.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.os.Build;

import com.qihoo.antispam.cell.ModuleHub;
import com.qihoo.antispam.cell.SensorCollector;
import com.qihoo.antispam.holmes.cloud.SafeRunnable;
import com.qihoo.antispam.holmes.cloud.ThreadPools;
import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;
import com.qihoo.antispam.robust.PatchProxyResult;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

public class EventDispatcher {
  public static ChangeQuickRedirect changeQuickRedirect;
  public interface Listener2 {
            void onEvent(int event);
        }

        private final List<Listener2> listeners;
        /**
         * Drives both the IntentFilter in register and the check in onReceive. A new action also
         * needs an entry in ACTION_CODES, or the get in execute returns null and the Integer
         * unboxing throws.
         */
        private static final String[] ACTIONS = {Intent.ACTION_SCREEN_ON, Intent.ACTION_TIME_TICK};

        private static final Map ACTION_CODES = new HashMap();

        static {
            ACTION_CODES.put(Intent.ACTION_SCREEN_ON, 2);
            ACTION_CODES.put(Intent.ACTION_TIME_TICK, 3);
        }

        private final ExecutorService executor = ThreadPools.createCachedExecutor();

        private static class ScreenEventReceiver extends BroadcastReceiver {
          public static ChangeQuickRedirect changeQuickRedirect;
            /**
             * Weak so that the receiver, registered on the application context, does not keep the
             * dispatcher alive; once the dispatcher is collected, broadcasts are dropped.
             */
            private final WeakReference owner;

            public ScreenEventReceiver(EventDispatcher owner) {
                this.owner = new WeakReference(owner);
            }

            @Override
            public void onReceive(Context context, final Intent intent) {
                if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 181, new Class[]{Context.class, Intent.class}, void.class).isSupported) {
                    return;
                }
                // Ignores any action outside ACTIONS even though the filter should already limit
                // delivery.
                List actions = Arrays.asList(ACTIONS);
                String action = intent.getAction();
                if (!actions.contains(action)) {
                    return;
                }

                EventDispatcher owner = (EventDispatcher) this.owner.get();
                if (owner == null) {
                    return;
                }

                // One task per listener per broadcast: with two listeners, a screen-on broadcast
                // submits two tasks, each calling onEvent(2).
                for (final Listener2 listener : owner.listeners) {

                    owner.executor.submit(new SafeRunnable() {
                        @Override
                        public int execute() {
                            PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 182, new Class[]{}, int.class);
                            if (result.isSupported) {
                                return (Integer) result.result;
                            }
                            // action is captured from the enclosing onReceive and mapped through
                            // ACTION_CODES when the task runs.
                            listener.onEvent((Integer) ACTION_CODES.get(action));
                            return 0;
                        }
                    });
                }
            }
        }

        public EventDispatcher() {
            // Iteration in onReceive walks a snapshot, so a listener added during dispatch is not
            // notified of that broadcast.
            this.listeners = new CopyOnWriteArrayList();
        }

        public void addListener(Listener2 listener) {
            if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 179, new Class[]{Listener2.class}, void.class).isSupported) {
                return;
            }
            listeners.add(listener);
        }

        public void register(Context appContext) {
            if (PatchProxy.proxy(new Object[]{appContext}, this, changeQuickRedirect, false, 180, new Class[]{Context.class}, void.class).isSupported) {
                return;
            }
            IntentFilter intentFilter = new IntentFilter();
            for (String action : ACTIONS) {
                intentFilter.addAction(action);
            }
            // The receiver is not kept, and each call registers a new one, so calling register
            // twice delivers every event twice.
            appContext.registerReceiver(new ScreenEventReceiver(this), intentFilter);
            SensorCollector sensorCollector = ModuleHub.getInstance(appContext).getSensorCollector();
            sensorCollector.enableSensorDefault(Sensor.TYPE_ORIENTATION);
            sensorCollector.enableSensor(Sensor.TYPE_ACCELEROMETER, true);
            sensorCollector.enableSensor(Sensor.TYPE_MAGNETIC_FIELD, true);
            sensorCollector.enableSensorDefault(Sensor.TYPE_GRAVITY);
            sensorCollector.enableSensorDefault(Sensor.TYPE_ROTATION_VECTOR);
            sensorCollector.enableSensorDefault(Sensor.TYPE_PRESSURE);
            sensorCollector.enableSensorDefault(Sensor.TYPE_GYROSCOPE);
            sensorCollector.enableSensorDefault(Sensor.TYPE_PROXIMITY);
            // Sensor.TYPE_STEP_COUNTER was added in API level 19, so it is enabled only from
            // KitKat on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                sensorCollector.enableSensorDefault(Sensor.TYPE_STEP_COUNTER);
            }
            // Both schedulers are given the same interval value.
            ModuleHub.getInstance(appContext).getCellInfoCollector().getScheduler().setInterval(600000);
            ModuleHub.getInstance(appContext).getInfoCollector().getScheduler().setInterval(600000);
        }
    }
