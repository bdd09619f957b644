package com.elvotro.crazyidiom.tts;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Wraps the platform TextToSpeech; every call is a no-op until state reaches 2.
 */
public class AndroidTtsEngine implements TtsEngine {

    private TextToSpeech textToSpeech;

    // 0 未初始化，1 初始化中，2 可用，-1 语言不可用，-2 系统版本过低
    private int state = 0;

    @Override
    public boolean isSpeaking() {
        if (!isReady()) {
            return false;
        }
        if (textToSpeech != null) {
            return textToSpeech.isSpeaking();
        }
        return false;
    }

    @Override
    public void stop() {
        if (!isReady()) {
            return;
        }
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
    }

    @Override
    public void speak(final String text, TextToSpeech.OnUtteranceCompletedListener listener) {
        if (!isReady()) {
            return;
        }
        if (textToSpeech != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textToSpeech.setOnUtteranceCompletedListener(listener);
                // The utterance id is the current time in milliseconds, unique only if calls
                // differ by at least one millisecond. Below Lollipop nothing is spoken.
                textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(System.currentTimeMillis()));
            }
        }
    }

    @Override
    public boolean isReady() {
        return state == 2;
    }

    @Override
    public void init(Context context, TextToSpeech.OnInitListener listener) {
        // Only the first call starts initialisation; later calls, including after failure, are
        // ignored and their listener is never called.
        if (state == 0) {
            state = 1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textToSpeech = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        // On a non-success status, state stays 1 and the listener receives 1, not
                        // the platform status.
                        if (status == TextToSpeech.SUCCESS) {
                            int result = textToSpeech.setLanguage(Locale.CHINA);
                            textToSpeech.setPitch(1.0f);
                            textToSpeech.setSpeechRate(1.0f);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                textToSpeech.setAudioAttributes(new AudioAttributes.Builder()
                                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                        .build()
                                );
                            }
                            //TTS does not have voice data.
                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                state = -1;
                                // Dropping the instance makes later calls no-ops even though state
                                // alone would already block them.
                                textToSpeech = null;
                            } else {
                                state = 2;
                            }
                        }
                        if (listener != null) {
                            // Listener receives the internal state code, not a TextToSpeech
                            // status.
                            listener.onInit(state);
                        }
                    }
                });
            } else {
                state = -2;
                if (listener != null) {
                    listener.onInit(-2);
                }
            }
        }
    }
}
