/*
 * Gson-mapped shape of an answer-game reply, with a code and msg at top level and the payload
 * under data, which holds account balances and a list of per-game entries. The JSON keys come from
 * the SerializedName annotations, so the Java field names can be renamed but the keys cannot.
 */
package syratia;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AnswerGameResponse {

    @SerializedName("data")
    public GameData gameData;
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;

    public static class GameData {

        @SerializedName("withdraw_times")
        public int withdrawTimes;
        @SerializedName("account_coins")
        public int accountCoins;
        @SerializedName("account_cash")
        public float accountCash;
        @SerializedName("exchange_rate")
        public int exchangeRate;
        @SerializedName("recv_able")
        public int recvAble;
        @SerializedName("saving_pot_coins")
        public int savingPotCoins;
        /**
         * Gson leaves this null when the reply has no game_info key, so callers must check before
         * iterating.
         */
        @SerializedName("game_info")
        public List<GameInfo> gameInfo;

    }

    public static class GameInfo {

        @SerializedName("game_name")
        public String gameName;
        @SerializedName("game_type")
        public int gameType;
        @SerializedName("level")
        public int level;
        @SerializedName("tip_num")
        public int tipNum;
        @SerializedName("num")
        public int num;

    }
}
