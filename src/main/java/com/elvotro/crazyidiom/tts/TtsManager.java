package com.elvotro.crazyidiom.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import syratia.UserStatus;

import com.qihoo.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton that owns one engine and replays the last text until stopped.
 */
public class TtsManager implements TtsEngine {

    private static volatile TtsManager instance;

    private TtsEngine engine;

    private String lastText;

    private TextToSpeech.OnUtteranceCompletedListener utteranceListener;

    private PlaybackCompletionListener completionListener;

    private List<TextToSpeech.OnInitListener> initListeners = new ArrayList<>();

    private boolean stopped;

    // 播放完成且未停止时，延迟重播上一段文本
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                speak(lastText, utteranceListener);
            }
        }
    };

    private TtsManager() {
        completionListener = new PlaybackCompletionListener();
    }

    /**
     * Listeners are called once and then dropped, so each must register again for a later init.
     */
    private void notifyInitListeners(int status) {
        for (TextToSpeech.OnInitListener listener : initListeners) {
            if (listener != null) {
                listener.onInit(status);
            }
        }
        initListeners.clear();
    }

    public static TtsManager getInstance() {
        if (instance == null) {
            synchronized (TtsManager.class) {
                if (instance == null) {
                    instance = new TtsManager();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isSpeaking() {
        if (engine == null) {
            return false;
        }
        return engine.isSpeaking();
    }

    @Override
    public void stop() {
        if (UserStatus.isTtsDisabled()) {
            if (LogUtil.isDebug()) {
                LogUtil.e("TTSHelper", "stopSpeak return");
            }
            return;
        }
        if (engine == null) {
            return;
        }
        if (utteranceListener != null) {
            // Clearing the listener stops the completion callback from reaching the caller after
            // stop.
            utteranceListener = null;
        }
        stopped = true;
        engine.stop();
        // Removes pending replays; without this a queued message would speak again after stop.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void speak(String text, TextToSpeech.OnUtteranceCompletedListener listener) {
        if (UserStatus.isTtsDisabled()) {
            if (LogUtil.isDebug()) {
                LogUtil.e("TTSHelper", "playText return");
            }
            return;
        }
        if (engine == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Remembered for the delayed replay loop.
        lastText = text;
        utteranceListener = listener;
        stopped = false;

        // The internal listener is passed so replay scheduling happens; the caller's listener is
        // invoked from it.
        engine.speak(text, completionListener);
    }

    @Override
    public boolean isReady() {
        if (engine == null) {
            return false;
        }
        return engine.isReady();
    }

    @Override
    public void init(Context context, final TextToSpeech.OnInitListener listener) {
        // Duplicates are skipped so a listener is notified only once per init.
        if (listener != null && !initListeners.contains(listener)) {
            initListeners.add(listener);
        }
        if (engine == null) {
            engine = new AndroidTtsEngine();
            engine.init(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (!engine.isReady()) {
                        notifyInitListeners(status);
                        // A failed engine is discarded so the next init call builds a fresh one.
                        engine = null;
                    } else {
                        notifyInitListeners(status);
                    }
                }
            });
        } else if (engine.isReady()) {
            notifyInitListeners(TextToSpeech.SUCCESS);
        }
    }

    class PlaybackCompletionListener implements TextToSpeech.OnUtteranceCompletedListener {

        @Override
        public void onUtteranceCompleted(String utteranceId) {
            if (utteranceListener != null) {
                utteranceListener.onUtteranceCompleted(utteranceId);
            }
            if (!stopped) {
                // Completion callbacks come from the TTS thread; posting via the main-looper
                // handler runs the replay on the main thread.
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        }
    }

    public boolean isStopped() {
        return stopped;
    }
}
