/*
 * A process-wide singleton that turns a level number into callback events, all run on the caller's
 * thread before loadBarrierData returns. The level data comes from LevelDataManager and the
 * picture from the app's assets. Options are delivered first, then either the picture or an error.
 * The last callback is kept so that reload can repeat a load for the same listener.
 */
package com.elvotro.crazy_idiom.idiom_guess.data.source;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import syratia.LevelDataManager;
import syratia.WordOption;

/**
 * Builds a guess level for the screen: the answer idiom, its characters mixed among the offered
 * ones (the same order each time for a level), and the level's picture from
 * assets/guess_pic/question&lt;level&gt;.png.
 */
public class GuessBarrierRepository {

    private static final String TAG = "GuessBarrierRepository";

    private static final GuessBarrierRepository INSTANCE = new GuessBarrierRepository();

    /**
     * Set on every load, including failed ones, and never cleared here.
     */
    private LoadCallback lastCallback;

    public interface LoadCallback {
        void onDataLoaded(List<WordOption> wordList, List<String> idiomList);

        void onImageLoaded(Bitmap bitmap);
    }

    private GuessBarrierRepository() {
    }

    public static GuessBarrierRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Delivers the level's options and answer, then its picture. A level not in the data, or one
     * without a readable picture, is reported through errorCallback.
     */
    public void loadBarrierData(int level, LoadCallback callback, LevelDataManager.Callback errorCallback) {
        lastCallback = callback;
        LevelDataManager.GuessLevel data = LevelDataManager.getInstance().getLevel(level);
        if (data == null) {
            errorCallback.onErrorCode(LevelDataManager.ERROR_NO_LEVEL);
            return;
        }
        List<String> chars = new ArrayList<>();
        for (int i = 0; i < data.options.length(); i++) {
            chars.add(String.valueOf(data.options.charAt(i)));
        }
        // Seeding the Random with the level makes the shuffle repeat: every load of level 3 puts
        // its characters in the same order.
        Collections.shuffle(chars, new Random(level));
        List<WordOption> options = new ArrayList<>();
        for (int i = 0; i < chars.size(); i++) {
            // Each option keeps its position after the shuffle as its index, from 0 to length - 1.
            options.add(new WordOption(chars.get(i), i));
        }
        List<String> idioms = new ArrayList<>();
        idioms.add(data.idiom);
        callback.onDataLoaded(options, idioms);

        Bitmap bitmap = null;
        // A missing file makes open throw, and the exception is logged. Try-with-resources closes
        // the stream either way.
        try (InputStream in = ContextUtils.getAppContext().getAssets().open("guess_pic/question" + level + ".png")) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LogUtil.e(TAG, "loadBarrierData", e);
        }
        if (bitmap != null) {
            callback.onImageLoaded(bitmap);
        } else {
            // An unreadable picture also ends here, because decodeStream then gives null. The data
            // has already been delivered, so a caller can get onDataLoaded followed by onErrorCode
            // for the same level.
            errorCallback.onErrorCode(LevelDataManager.ERROR_NO_LEVEL);
        }
    }

    /** Loads the level again for the callback of the last load. */
    public void reload(int level, LevelDataManager.Callback callback) {
        if (lastCallback != null) {
            loadBarrierData(level, lastCallback, callback);
        }
    }
}
