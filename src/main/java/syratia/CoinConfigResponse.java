/*
 * Plain fields filled from the reply; items stays null when the reply carries no list.
 */
package syratia;

import java.util.List;

/**
 * Reply of the coin-config requests: one value per config item.
 */
public class CoinConfigResponse {
    public List<CoinConfigItem> items;

    public static class CoinConfigItem {
        public int configId;
        public int value;
        public int freeCoinCount;
        public int giftPackCount;
    }
}
