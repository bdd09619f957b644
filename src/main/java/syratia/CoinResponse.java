/*
 * Plain fields filled from the reply. data stays null when absent, so check code and data before
 * reading the counts.
 */
package syratia;

/**
 * Reply of the coin-grant requests: the coins paid straight to the user, the coins put into the
 * piggy bank and the user's new coin total.
 */
public class CoinResponse {
    public int code;
    public CoinInfo data;

    public static class CoinInfo {
        public int directCoins;
        public int storedCoins;
        public int coin;
    }
}
