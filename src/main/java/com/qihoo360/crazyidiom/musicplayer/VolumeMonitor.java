/*
 * Watches the system volume broadcast and reports the current music-stream level to a single
 * listener. registerReceiver must be called before any events arrive, and setListener supplies the
 * target; unregisterReceiver undoes both. The nested receiver holds its monitor only weakly. It
 * reads the level from the AudioManager rather than from the broadcast, and passes on only values
 * of zero and above.
 */
package com.qihoo360.crazyidiom.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.lang.ref.WeakReference;

public class VolumeMonitor {

    private AudioManager audioManager;
    private Context context;

    public VolumeMonitor(Context context) {
        this.context = context;
        // The AudioManager comes from the application context, while registering and unregistering
        // use the context passed in.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public int getVolume() {
        // Returns -1 when no AudioManager was obtained; the receiver skips negative values.
        return audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : -1;
    }

    public VolumeListener getListener() {
        return listener;
    }

    private VolumeListener listener;

    public void setListener(VolumeListener listener) {
        this.listener = listener;
    }

    private VolumeReceiver receiver;
    private boolean registered = false;

    public void registerReceiver() {
        // Each call builds a new receiver, and unregisterReceiver removes only the latest one.
        receiver = new VolumeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        context.registerReceiver(receiver, filter);
        registered = true;
    }

    public void unregisterReceiver() {
        // Returns early when nothing is registered, so a second call does nothing.
        if (!registered) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
            // These are cleared only after a successful unregister; if it throws, the flag stays
            // true and the listener is kept.
            listener = null;
            registered = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class VolumeReceiver extends BroadcastReceiver {
        /**
         * Weak, so a registered receiver does not keep its monitor reachable; once the monitor is
         * collected, broadcasts are ignored.
         */
        private WeakReference<VolumeMonitor> owner;

        public VolumeReceiver(VolumeMonitor monitor) {
            owner = new WeakReference<>(monitor);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
                return;
            }
            // Broadcasts for other streams, or without this extra (read as -1), are ignored.
            int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
            if (streamType == AudioManager.STREAM_MUSIC) {
                VolumeMonitor monitor = owner.get();
                if (monitor == null) {
                    return;
                }
                VolumeListener listener = monitor.getListener();
                if (listener != null) {
                    int volume = monitor.getVolume();
                    if (volume >= 0) {
                        listener.onVolumeChanged(volume);
                    }
                }

            }
        }
    }

    public interface VolumeListener {
        public void onVolumeChanged(int volume);
    }
}
