/*
 * Plain fields filled from the reply; info and tasks stay null when the reply omits them.
 */
package syratia;

import java.util.List;

/**
 * Reply of the account-info request: the user's coin and cash account and the coin tasks.
 */
public class GoldCoinResponse {
    public int code;
    public GoldCoinInfo info;

    public static class GoldCoinInfo {
        public int goldCoinCount;
        public int freeCoinCount;
        public int coinTotal;
        public int giftPackCount;
        /**
         * An int rather than a boolean, so the flag is read as a number.
         */
        public int cashEnabled;
        public float cashBalance;
        public List<GoldCoinTask> tasks;
    }

    public static class GoldCoinTask {
        /**
         * The task's name as a string, with value, count and extra as its three numbers.
         */
        public String key;
        public int value;
        public int count;
        public int extra;
    }
}
