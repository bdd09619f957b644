/*
 * Router-provided text-to-speech wrapper: check readiness and speaking state, speak text with an
 * Android completion listener, and stop speaking.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import android.speech.tts.TextToSpeech;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ITTSService extends IProvider {

    boolean isSpeaking();

    boolean isReady();

    void stopSpeaking();

    void speak(String content, TextToSpeech.OnUtteranceCompletedListener listener);
}
