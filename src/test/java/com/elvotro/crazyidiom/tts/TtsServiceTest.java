/*
 * Tests the TTS service reached through its route, and AndroidTtsEngine directly, with
 * Robolectric's ShadowTextToSpeech as the platform engine. Each test first clears TtsManager's
 * singleton so that init runs as in a new process. engineConnected fires the onInit callback,
 * which the shadow never fires by itself. Readiness depends on the languages registered with
 * addLanguageAvailability before the engine is created.
 */
package com.elvotro.crazyidiom.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.qihoo360.crazyidiom.common.interfaces.ITTSService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;

import syratia.Router;

/**
 * TTS as the program starts it (TtsManager.init at start, the service from its route): ready once
 * the platform engine has a Chinese voice, speaking through it and replaying until stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class TtsServiceTest {

    @Before
    public void freshProcess() throws Exception {
        // TtsManager.instance is static, so without this reset a later test would reuse an earlier
        // test's manager and engine.
        Field f = TtsManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private ITTSService startTts() {
        Application app = RuntimeEnvironment.getApplication();
        // The route table must be initialised before the service is looked up by its path.
        Router.init(app);
        TtsManager.getInstance().init(app, null);
        return (ITTSService) Router.getInstance().build("/tts/TTSServiceImpl").navigation();
    }

    /** The platform engine answers the binding (the shadow does not call back by itself). */
    private static TextToSpeech engineConnected() {
        // The engine created last by the code under test is the one that answers.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    @Test
    public void readySpeaksAndReplaysUntilStopped() {
        // Registering Locale.CHINA before start makes the language check pass, so onInit leaves
        // the service ready.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
        ITTSService tts = startTts();
        assertFalse(tts.isReady());
        TextToSpeech engine = engineConnected();
        assertTrue(tts.isReady());
        assertEquals(Locale.CHINA, shadowOf(engine).getCurrentLanguage());

        tts.speak("一马当先", null);
        assertEquals("一马当先", shadowOf(engine).getLastSpokenText());
        // the engine finishes the utterance: two seconds later the same text is spoken again
        shadowOf(Looper.getMainLooper()).idle();
        // Idling without moving the clock runs only work that is due now. The replay is two
        // seconds out, so one utterance is all there is so far.
        assertEquals(1, shadowOf(engine).getSpokenTextList().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two seconds of looper time the replay has spoken the text a second time.
        assertEquals(2, shadowOf(engine).getSpokenTextList().size());

        tts.stopSpeaking();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After stopSpeaking no further replay runs, even over five seconds.
        assertEquals(2, shadowOf(engine).getSpokenTextList().size());
    }

    @Test
    public void noChineseVoiceMeansNotReady() {
        // The one-element array lets the lambda record the status it receives.
        int[] state = new int[1];
        AndroidTtsEngine engine = new AndroidTtsEngine();
        engine.init(RuntimeEnvironment.getApplication(), status -> state[0] = status);
        engineConnected();
        assertFalse(engine.isReady());
        // -1 is the status the listener gets when there is no Chinese voice.
        assertEquals(-1, state[0]);
        engine.speak("一马当先", null);
        // speak on an engine that is not ready passes nothing to the platform engine.
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().isEmpty());
    }
}
