/*
 * Loads the guess levels from the asset once, on the first getLevel, and serves them by number
 * from then on. Loading and lookup share the instance lock, so a prepareLevel running on one
 * thread makes a concurrent getLevel wait until the list is in memory. fetchLevel does not use the
 * cached list; it hands the reload to GuessBarrierRepository.
 */
package syratia;

import com.elvotro.crazy_idiom.idiom_guess.data.source.GuessBarrierRepository;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.LogUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The guess game's levels, read from assets/guess_levels.json: each level is an idiom (the
 * answer) and the characters offered for it. Level n is the n-th entry.
 */
public class LevelDataManager {

    private static final String TAG = "LevelDataManager";
    private static final String LEVELS_ASSET = "guess_levels.json";

    /** Error code of a level that is not in the data. */
    public static final int ERROR_NO_LEVEL = 404;

    private static final LevelDataManager INSTANCE = new LevelDataManager();

    /**
     * Null until a load succeeds; a failed read, or one that yields null, leaves it null, so the
     * next call tries the asset again.
     */
    private List<GuessLevel> levels;

    public interface Callback {
        void onErrorCode(int code);

        void onGameError(GameError error);

        void onErrorMessage(String message);
    }

    /** One level as stored in the asset. */
    public static class GuessLevel {
        public String idiom;
        public String options;
    }

    private LevelDataManager() {
    }

    public static LevelDataManager getInstance() {
        return INSTANCE;
    }

    /** The level, or null when the data has no such level. */
    public synchronized GuessLevel getLevel(int level) {
        if (levels == null) {
            try (InputStream in = ContextUtils.getAppContext().getAssets().open(LEVELS_ASSET)) {
                levels = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                        new TypeToken<List<GuessLevel>>() { }.getType());
            } catch (Exception e) {
                LogUtil.e(TAG, "getLevel", e);
                // Logged and returned as null, the same result as a missing level, so the caller
                // cannot tell the two apart.
                return null;
            }
        }
        // Levels count from 1: level 3 is index 2, and 0 or anything past the list's size gives
        // null.
        if (levels == null || level < 1 || level > levels.size()) {
            return null;
        }
        return levels.get(level - 1);
    }

    /**
     * Loads the level again for the screen that asked for it last (the picture's retry button); a
     * level not in the data is reported to the callback.
     */
    public void fetchLevel(int level, Callback callback) {
        GuessBarrierRepository.getInstance().reload(level, callback);
    }

    /** Reads the level ahead of its turn, so it is ready when it starts. */
    public void prepareLevel(int level) {
        // The result is dropped; only the loaded list is kept.
        getLevel(level);
    }
}
