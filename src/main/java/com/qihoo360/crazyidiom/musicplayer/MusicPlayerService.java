/*
 * Plays one looping background track at a time, and pauses or resumes it as the device's
 * music-stream volume crosses zero. startBgMusic sets up a VolumeMonitor and records the current
 * volume. setMusicVolume starts playback only when that volume is above zero, so startBgMusic has
 * to run first for the track to be heard. The methods share the wrapped player, the resource id it
 * was built from, the last known volume and a muted flag. Volume changes arrive through
 * onVolumeChanged, which pauses on mute and replays the current resource on unmute.
 */
package com.qihoo360.crazyidiom.musicplayer;

import android.content.Context;

import syratia.UserStatus;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.PrefsUtil;
import com.qihoo360.crazyidiom.common.interfaces.IMusicPlayerService;

@Route(path = "/music_player/MusicPlayerService")
public class MusicPlayerService implements IMusicPlayerService, VolumeMonitor.VolumeListener {

    private MediaPlayerWrapper player;
    /**
     * 0 means no track is loaded. isNewResource compares against this value, so a repeated request
     * for the same id keeps the running player.
     */
    private int currentResId = 0;
    private VolumeMonitor volumeMonitor;
    private int volume = 0;
    private boolean muted = false;

    @Override
    public void init(Context context) {

    }

    @Override
    public void bindMusicPlayer(Context context) {
        if (LogUtil.isDebug()) {
            LogUtil.e("MusicPlayerService", "stop: [context]");
        }
        if (player != null) {
            player.stop();
            player.release();
        }
        currentResId = 0;
    }

    private boolean isNewResource(int resId) {
        return currentResId != resId;
    }

    @Override
    public void setMusicVolume(Context context, int resId) {
        if (LogUtil.isDebug()) {
            LogUtil.e("MusicPlayerService", "play: [context, resId]" + resId);
        }

        if (UserStatus.isLimited()) {
            return;
        }

        // An id of 0 stops playback instead of playing.
        if (resId == 0) {
            bindMusicPlayer(context);
            return;
        }

        if (isNewResource(resId)) {
            currentResId = resId;
            if (player != null) {
                player.release();
            }
            player = MediaPlayerWrapper.create(context, resId);
            player.setLooping(true);
        }
        boolean auto = (Boolean) PrefsUtil.get("s_p_k_music_on", Boolean.FALSE);
        if (player != null && !player.isPlaying() && auto && volume > 0) {
            player.start();
        }

    }

    @Override
    public int getMusicVolume() {
        return currentResId;
    }

    @Override
    public void setMusicMode(Context context, int resId) {
        if (LogUtil.isDebug()) {
            LogUtil.e("MusicPlayerService", "pause: [context, resId]");
        }
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void onVolumeChanged(int volume) {
        this.volume = volume;
        boolean m = (volume <= 0);
        if (m == muted) {
            //没变
            return;
        }

        muted = m;
        if (muted) {
            PrefsUtil.put("s_p_k_system_volume_switch", Boolean.FALSE);
            setMusicMode(ContextUtils.getContext(), currentResId);
        } else {
            PrefsUtil.put("s_p_k_system_volume_switch", Boolean.TRUE);
            // With an unchanged id this only restarts the paused player; if the id is 0, it stops
            // playback instead.
            setMusicVolume(ContextUtils.getContext(), currentResId);
        }
    }

    @Override
    public void startBgMusic() {
        if (UserStatus.isLimited()) {
            return;
        }

        // The monitor is created once, and repeated calls only re-read the volume until
        // pauseBgMusic drops it.
        if (volumeMonitor == null) {
            volumeMonitor = new VolumeMonitor(ContextUtils.getAppContext());
            volumeMonitor.registerReceiver();
            volumeMonitor.setListener(this);
        }
        // getVolume returns -1 when no AudioManager exists, and that value counts as muted here.
        volume = volumeMonitor.getVolume();
        if (volume > 0) {
            muted = false;
            PrefsUtil.put("s_p_k_system_volume_switch", Boolean.TRUE);
        } else {
            muted = true;
            PrefsUtil.put("s_p_k_system_volume_switch", Boolean.FALSE);
        }
    }

    @Override
    public void pauseBgMusic() {
        if (volumeMonitor != null) {
            volumeMonitor.unregisterReceiver();
            volumeMonitor = null;
        }
    }
}
