/*
 * Plain Gson model: the parsed reply fills data, whose current and next entries describe the
 * element's two levels. Fields absent from the reply keep their defaults, null for objects and 0
 * or false for primitives.
 */
package syratia;

/**
 * A home element's current and next level, with their pictures, the coin bonus each gives and what
 * the next one costs.
 */
public class LevelAdditionResponse {
    /**
     * Null when the reply has no data object.
     */
    public LevelAdditionData data;

    public static class LevelAdditionData {
        /** Whether the element can be upgraded now. */
        public boolean canUpgrade;
        /** Set by the app: whether the check found both levels with their pictures. */
        public boolean success;
        /** 1 person, 2 house, 3 pet. */
        public int type;
        /**
         * The level the element has now; next is the one an upgrade would give.
         */
        public LevelAdditionItem current;
        public LevelAdditionItem next;
    }

    public static class LevelAdditionItem {
        public int type;
        public int level;
        /** Extra coins this level adds to the piggy bank. */
        public int additionValue;
        public String headImageUrl;
        public String bodyImageUrl;
        public String imageUrl;
        public String primaryResource;
        public String secondaryResource;
        public String resource;
        public String iconUrl;
        public String bgUrl;
        public int count;
        /** Coins the upgrade to this level costs. */
        public int goldCost;
        /** Videos the upgrade to this level takes instead. */
        public int adTimes;
    }
}
