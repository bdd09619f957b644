/*
 * Stores, per game type, the highest passed level under its own preference key, plus a few cloud
 * config values under keys built from the step. passedKey maps the three known types to keys and
 * returns null for any other, which makes reads give 0 and writes do nothing. getMaxLevel returns
 * fixed constants, not counts read from the assets.
 */
package syratia;

import com.qihoo.utils.PrefsUtil;

/**
 * Level progress of each game type, kept in preferences: 1 idiom solitaire, 2 guess from picture,
 * 4 quiz. The maximum level of a type is the number of levels the app ships for it.
 */
public class LevelProgress {

    private static final String KEY_SOLITAIRE_PASSED = "s_p_k_idiom_solitaire_passed_level";
    private static final String KEY_GUESS_PASSED = "s_p_k_idiom_guess_passed_level";
    private static final String KEY_ANSWER_PASSED = "s_p_k_idiom_answer_passed_level";
    private static final String KEY_GAME_CONF = "s_p_k_game_conf_";

    /** Levels in assets/levels.zip and levels_extension.zip. */
    private static final int SOLITAIRE_LEVELS = 5;
    /** Levels in assets/guess_levels.json. */
    private static final int GUESS_LEVELS = 5;
    /** Questions in assets/idiom_answer.db. */
    private static final int ANSWER_LEVELS = 5;

    private LevelProgress() {
    }

    private static String passedKey(int type) {
        switch (type) {
            case 1:
                return KEY_SOLITAIRE_PASSED;
            case 2:
                return KEY_GUESS_PASSED;
            case 4:
                return KEY_ANSWER_PASSED;
            default:
                return null;
        }
    }

    /** Highest level passed in the given game type; 0 before the first pass or for an unknown type. */
    public static int getPassedLevel(int type) {
        String key = passedKey(type);
        return key == null ? 0 : (int) PrefsUtil.get(key, 0);
    }

    public static int getMaxLevel(int type) {
        switch (type) {
            case 1:
                return SOLITAIRE_LEVELS;
            case 2:
                return GUESS_LEVELS;
            case 4:
                return ANSWER_LEVELS;
            default:
                return 0;
        }
    }

    /** Records that the level of the given type was passed; progress never goes back. */
    public static void update(int level, int type) {
        String key = passedKey(type);
        // Only a higher level is written: with 7 stored, update(5, 1) leaves 7 and update(9, 1)
        // stores 9.
        if (key != null && level > getPassedLevel(type)) {
            PrefsUtil.put(key, level);
        }
    }

    /** The progress reported for the type: its highest passed level, at least the given one. */
    public static int compute(int level, int type) {
        // For example, level 3 with 7 passed reports 7, and level 9 with 7 passed reports 9
        // without storing it.
        return Math.max(level, getPassedLevel(type));
    }

    /**
     * The cloud config's level ad scenes ({@code ad_scene_keep}: the same list of scenes and their
     * levels as the user group's {@code scene}); an absent value keeps the scenes already loaded.
     */
    public static void updateLevelConfig(String sceneJson) {
        // An empty string counts as absent too.
        if (sceneJson != null && !sceneJson.isEmpty()) {
            GameFlowHelper.loadLevelConfig(sceneJson);
        }
    }

    /** Index of a game type's entry in the cloud game config: the game type itself. */
    public static int getStepIndex(int gameType) {
        // Identity mapping, so step indexes and game types are the same numbers.
        return gameType;
    }

    /** The cloud game config of a game type: its level, hint count and count, kept in preferences. */
    public static void setStepValue(int step, int level) {
        // Keys join the prefix, the step and a suffix: step 2 gives "s_p_k_game_conf_2_level".
        PrefsUtil.put(KEY_GAME_CONF + step + "_level", level);
    }

    public static void setStepCount(int step, int tipCount) {
        // Stores the hint count under the _tip_num suffix.
        PrefsUtil.put(KEY_GAME_CONF + step + "_tip_num", tipCount);
    }

    public static void setStepBonus(int step, int count) {
        // Stores the count under the _num suffix.
        PrefsUtil.put(KEY_GAME_CONF + step + "_num", count);
    }

    /** Coin task type of a game's level reward; each game type is its own task. */
    public static int getTaskType(int gameType) {
        // Identity mapping, like getStepIndex.
        return gameType;
    }

    /**
     * Whether a level's reward task may be claimed: the level is at least 1 and not above the
     * highest level passed in any game type.
     */
    public static boolean isLevelValid(int level) {
        // Takes the best progress across the three types: with 4, 10 and 0 passed, levels 1 to 10
        // are valid and 11 is not.
        int passed = Math.max(getPassedLevel(1), Math.max(getPassedLevel(2), getPassedLevel(4)));
        return level >= 1 && level <= passed;
    }
}
