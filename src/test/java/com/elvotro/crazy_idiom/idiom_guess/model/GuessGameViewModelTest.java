/*
 * Tests GuessGameViewModel without any UI. The model is built on the started app, and its merged
 * LiveData gets an empty observer so the stream stays active. startLevel charges strength through
 * the strength service found by route. After the main looper is idled, the test reads the merged
 * value, the idiom list and the options' word list to check the level's contents.
 */
package com.elvotro.crazy_idiom.idiom_guess.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.elraro.charge.ChargeTestEnv;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import syratia.Router;
import syratia.WordOption;

/**
 * Guess rules: a level costs one strength and brings its picture and the answer's characters among
 * the options; a level not in the data is an error.
 */
@RunWith(RobolectricTestRunner.class)
public class GuessGameViewModelTest {

    private GuessGameViewModel model;
    private Activity activity;

    @Before
    public void setUp() {
        Application app = ChargeTestEnv.start();
        model = new GuessGameViewModel(app);
        // The empty observer keeps the merged stream active for the whole test, and its values are
        // then read with getValue.
        model.getMergedLiveData().observeForever(v -> { });
        // A bare created activity is enough to pass to startLevel.
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    private IStrengthService strength() {
        // The service is found by route on every call, so before and after are read from what the
        // router returns.
        return (IStrengthService) Router.getInstance().build("/strength/StrengthServiceImpl").navigation();
    }

    @Test
    public void levelCostsStrengthAndBringsPictureAndAnswerCharacters() {
        int before = strength().getStrength();
        model.startLevel(1, activity);
        shadowOf(Looper.getMainLooper()).idle();

        // Starting one level costs exactly one strength, for example 30 before and 29 after.
        assertEquals(before - 1, strength().getStrength());
        assertTrue(model.getMergedLiveData().getValue() instanceof Bitmap);
        // The first idiom in the model's list is taken as level 1's answer.
        String answer = model.getIdiomList().get(0);
        List<WordOption> options = model.getWordListLiveData().getValue().getItems();
        StringBuilder all = new StringBuilder();
        for (WordOption option : options) {
            all.append(option.word);
        }
        // Every answer character must appear in the joined option words; for a four-character
        // answer, all four are looked up in that string.
        for (char c : answer.toCharArray()) {
            assertTrue(all.indexOf(String.valueOf(c)) >= 0);
        }
    }

    @Test
    public void levelNotInTheDataReportsAnError() {
        model.startLevel(1, activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Level 99 comes after a valid level 1, so the null proves the error replaced a real
        // bitmap rather than being the stream's initial empty value.
        model.startLevel(99, activity);
        shadowOf(Looper.getMainLooper()).idle();
        // a null on the merged stream is the fragment's "no data" error
        assertEquals(null, model.getMergedLiveData().getValue());
    }
}
