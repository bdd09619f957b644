package syratia;

import java.util.List;

/**
 * Top-level server reply; code and msg are read by the response converter before the body is
 * bound.
 */
public class AnswerGameResponse {

    @JsonName("data")
    public GameData gameData;
    @JsonName("code")
    public int code;
    @JsonName("msg")
    public String msg;

    /**
     * Account totals plus the per-game list; gameInfo stays null when the reply omits it.
     */
    public static class GameData {

        @JsonName("withdraw_times")
        public int withdrawTimes;
        @JsonName("account_coins")
        public int accountCoins;
        @JsonName("account_cash")
        public float accountCash;
        @JsonName("exchange_rate")
        public int exchangeRate;
        @JsonName("recv_able")
        public int recvAble;
        @JsonName("saving_pot_coins")
        public int savingPotCoins;
        @JsonName("game_info")
        public List<GameInfo> gameInfo;

    }

    /**
     * One entry per game type, giving level, tip count and num.
     */
    public static class GameInfo {

        @JsonName("game_name")
        public String gameName;
        @JsonName("game_type")
        public int gameType;
        @JsonName("level")
        public int level;
        @JsonName("tip_num")
        public int tipNum;
        @JsonName("num")
        public int num;

    }
}
