package syratia;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CloudConfigResponse {

    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public Data data;

    /**
     * Payload of the reply. Any nested object can be null when its key is absent, so readers must
     * check before dereferencing.
     */
    public static class Data {

        /**
         * Stays 0 when the key is absent, because primitives get no default here.
         */
        @SerializedName("cur_time")
        public long curTime;
        @SerializedName("user_ad_status")
        public int userAdStatus;
        @SerializedName("behavior_recall")
        public BehaviorRecall behaviorRecall;
        @SerializedName("adv_conf")
        public AdvConf advConf;
        @SerializedName("area_shield_ad")
        public AreaShieldAd areaShieldAd;
        @SerializedName("game")
        public Game game;
        @SerializedName("hb_conf")
        public HbConf hbConf;
        @SerializedName("ad_scene_keep")
        public String adSceneKeep;
        @SerializedName("promote_popup_window")
        public PromotePopupWindow promotePopupWindow;
        @SerializedName("hb_popup_window")
        public HbPopupWindow hbPopupWindow;
        @SerializedName("fragment_popup_window")
        public FragmentPopupWindow fragmentPopupWindow;
        @SerializedName("lock_screen")
        public LockScreen lockScreen;
        @SerializedName("privacy_pop_window")
        public PrivacyPopupWindow privacyPopWindow;
        /**
         * Element type is left open, so entries must be cast by whoever reads them.
         */
        @SerializedName("common_recall")
        public List<?> commonRecall;
        @SerializedName("game_conf")
        public List<GameConf> gameConf;
        @SerializedName("unlock_withdraw_level")
        public List<?> unlockWithdrawLevel;
    }

    public static class BehaviorRecall {

        @SerializedName("onoff")
        public String onoff;
    }

    public static class AdvConf {

        @SerializedName("onoff")
        public String onoff;
    }

    public static class AreaShieldAd {

        @SerializedName("ad_status")
        public int adStatus;
    }

    public static class Game {

        @SerializedName("power_value")
        public int powerValue;
        @SerializedName("pop_step")
        public int popStep;
        @SerializedName("rand_award_time_interval")
        public int randAwardTimeInterval;
        /**
         * Used when the payload omits game_switch_step, since the parser leaves this initializer
         * in place.
         */
        @SerializedName("game_switch_step")
        public int gameSwitchStep = 4;
        /**
         * Defaults to 100 when game_switch_split_level is absent from the payload.
         */
        @SerializedName("game_switch_split_level")
        public int gameSwitchSplitLevel = 100;
        @SerializedName("second_game_switch_step")
        public int secondGameSwitchStep = 4;
    }

    public static class HbConf {

        @SerializedName("first_max_hb_cash")
        public int firstMaxHbCash;
        @SerializedName("max_hb_cash")
        public int maxHbCash;
        /**
         * Defaults to 1 when onoff is missing, unlike the String onoff switches on the other
         * config classes.
         */
        @SerializedName("onoff")
        public int onoff = 1;
    }

    public static class PromotePopupWindow {

        /**
         * Kept as raw strings; this class does no parsing or checking of the time window.
         */
        @SerializedName("start_time")
        public String startTime;
        @SerializedName("end_time")
        public String endTime;
        @SerializedName("pop_times")
        public int popTimes;
        @SerializedName("pop_time_interval")
        public int popTimeInterval;
        @SerializedName("pop_tips")
        public List<?> popTips;
    }

    public static class HbPopupWindow {

        @SerializedName("start_time")
        public String startTime;
        @SerializedName("end_time")
        public String endTime;
        @SerializedName("pop_times")
        public int popTimes;
        @SerializedName("pop_time_interval")
        public int popTimeInterval;
        @SerializedName("give_up_reward_times")
        public int giveUpRewardTimes;
        @SerializedName("new_reward")
        public int newReward;
        @SerializedName("other_reward")
        public int otherReward;
    }

    public static class FragmentPopupWindow {

        @SerializedName("start_time")
        public String startTime;
        @SerializedName("end_time")
        public String endTime;
        @SerializedName("pop_times")
        public int popTimes;
        @SerializedName("pop_time_interval")
        public int popTimeInterval;
    }

    public static class LockScreen {

        @SerializedName("lock_screen_switch")
        public String lockScreenSwitch;
        @SerializedName("lock_screen_text")
        public String lockScreenText;
    }

    public static class PrivacyPopupWindow {

        @SerializedName("interstitial_ad_switch")
        public String interstitialAdSwitch;
        @SerializedName("wifi_pop_switch")
        public String wifiPopSwitch;
        @SerializedName("game_upgrade_switch")
        public String gameUpgradeSwitch;
        @SerializedName("install_uninstall_pop_sw")
        public String installUninstallPopSw;
        @SerializedName("power_pop_switch")
        public String powerPopSwitch;
    }

    /**
     * One entry of the game_conf list; int fields left out of the payload read as 0.
     */
    public static class GameConf {

        @SerializedName("game_type")
        public int gameType;
        @SerializedName("game_name")
        public String gameName;
        @SerializedName("level")
        public int level;
        @SerializedName("tip_num")
        public int tipNum;
        @SerializedName("num")
        public int num;
    }
}
