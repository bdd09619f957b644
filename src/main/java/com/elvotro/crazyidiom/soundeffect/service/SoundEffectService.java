package com.elvotro.crazyidiom.soundeffect.service;

import android.content.Context;

import syratia.SoundEffectPlayer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;

@Route(path = "/sound_effect/SoundEffectService")
public class SoundEffectService implements ISoundEffectService {

    @Override
    public void playEffect(int resId, long delayMillis) {
        // Playback may be postponed by delayMillis.
        SoundEffectPlayer.getInstance().play(resId, delayMillis);
    }

    @Override
    public void init(Context context) {
        // Static init must run before getInstance is used by play or stop.
        SoundEffectPlayer.init();
    }

    @Override
    public void stop() {
        SoundEffectPlayer.getInstance().stop();
    }
}
