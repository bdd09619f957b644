package com.elvotro.crazyidiom.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * Common contract so TtsManager can delegate to any engine and expose the same calls.
 */
public interface TtsEngine {

    boolean isSpeaking();

    void stop();

    void speak(String text, TextToSpeech.OnUtteranceCompletedListener listener);

    boolean isReady();

    void init(Context context, TextToSpeech.OnInitListener listener);

}
