package com.elvotro.crazyidiom.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qihoo360.crazyidiom.common.interfaces.ITTSService;

@Route(path = "/tts/TTSServiceImpl")
public class TTSServiceImpl implements ITTSService {

    @Override
    public boolean isReady() {
        // Delegates to the shared TtsManager; the engine there must be initialised separately,
        // since init here does nothing.
        return TtsManager.getInstance().isReady();
    }

    @Override
    public boolean isSpeaking() {
        return TtsManager.getInstance().isSpeaking();
    }

    @Override
    public void stopSpeaking() {
        TtsManager.getInstance().stop();
    }

    @Override
    public void speak(String text, TextToSpeech.OnUtteranceCompletedListener listener) {
        // Empty text or a disabled TTS setting makes this a no-op inside TtsManager.
        TtsManager.getInstance().speak(text,listener);
    }

    @Override
    public void init(Context context) {
    }
}
