package syratia;

import java.util.List;

public class CloudConfigResponse {

    @JsonName("code")
    public int code;
    @JsonName("msg")
    public String msg;
    @JsonName("data")
    public Data data;

    /**
     * Payload of the reply. Any nested object can be null when its key is absent, so readers must
     * check before dereferencing.
     */
    public static class Data {

        /**
         * Stays 0 when the key is absent, because primitives get no default here.
         */
        @JsonName("cur_time")
        public long curTime;
        @JsonName("user_ad_status")
        public int userAdStatus;
        @JsonName("behavior_recall")
        public BehaviorRecall behaviorRecall;
        @JsonName("adv_conf")
        public AdvConf advConf;
        @JsonName("area_shield_ad")
        public AreaShieldAd areaShieldAd;
        @JsonName("game")
        public Game game;
        @JsonName("hb_conf")
        public HbConf hbConf;
        @JsonName("ad_scene_keep")
        public String adSceneKeep;
        @JsonName("promote_popup_window")
        public PromotePopupWindow promotePopupWindow;
        @JsonName("hb_popup_window")
        public HbPopupWindow hbPopupWindow;
        @JsonName("fragment_popup_window")
        public FragmentPopupWindow fragmentPopupWindow;
        @JsonName("lock_screen")
        public LockScreen lockScreen;
        @JsonName("privacy_pop_window")
        public PrivacyPopupWindow privacyPopWindow;
        /**
         * Element type is left open, so entries must be cast by whoever reads them.
         */
        @JsonName("common_recall")
        public List<?> commonRecall;
        @JsonName("game_conf")
        public List<GameConf> gameConf;
        @JsonName("unlock_withdraw_level")
        public List<?> unlockWithdrawLevel;
    }

    public static class BehaviorRecall {

        @JsonName("onoff")
        public String onoff;
    }

    public static class AdvConf {

        @JsonName("onoff")
        public String onoff;
    }

    public static class AreaShieldAd {

        @JsonName("ad_status")
        public int adStatus;
    }

    public static class Game {

        @JsonName("power_value")
        public int powerValue;
        @JsonName("pop_step")
        public int popStep;
        @JsonName("rand_award_time_interval")
        public int randAwardTimeInterval;
        /**
         * Used when the payload omits game_switch_step, since the parser leaves this initializer
         * in place.
         */
        @JsonName("game_switch_step")
        public int gameSwitchStep = 4;
        /**
         * Defaults to 100 when game_switch_split_level is absent from the payload.
         */
        @JsonName("game_switch_split_level")
        public int gameSwitchSplitLevel = 100;
        @JsonName("second_game_switch_step")
        public int secondGameSwitchStep = 4;
    }

    public static class HbConf {

        @JsonName("first_max_hb_cash")
        public int firstMaxHbCash;
        @JsonName("max_hb_cash")
        public int maxHbCash;
        /**
         * Defaults to 1 when onoff is missing, unlike the String onoff switches on the other
         * config classes.
         */
        @JsonName("onoff")
        public int onoff = 1;
    }

    public static class PromotePopupWindow {

        /**
         * Kept as raw strings; this class does no parsing or checking of the time window.
         */
        @JsonName("start_time")
        public String startTime;
        @JsonName("end_time")
        public String endTime;
        @JsonName("pop_times")
        public int popTimes;
        @JsonName("pop_time_interval")
        public int popTimeInterval;
        @JsonName("pop_tips")
        public List<?> popTips;
    }

    public static class HbPopupWindow {

        @JsonName("start_time")
        public String startTime;
        @JsonName("end_time")
        public String endTime;
        @JsonName("pop_times")
        public int popTimes;
        @JsonName("pop_time_interval")
        public int popTimeInterval;
        @JsonName("give_up_reward_times")
        public int giveUpRewardTimes;
        @JsonName("new_reward")
        public int newReward;
        @JsonName("other_reward")
        public int otherReward;
    }

    public static class FragmentPopupWindow {

        @JsonName("start_time")
        public String startTime;
        @JsonName("end_time")
        public String endTime;
        @JsonName("pop_times")
        public int popTimes;
        @JsonName("pop_time_interval")
        public int popTimeInterval;
    }

    public static class LockScreen {

        @JsonName("lock_screen_switch")
        public String lockScreenSwitch;
        @JsonName("lock_screen_text")
        public String lockScreenText;
    }

    public static class PrivacyPopupWindow {

        @JsonName("interstitial_ad_switch")
        public String interstitialAdSwitch;
        @JsonName("wifi_pop_switch")
        public String wifiPopSwitch;
        @JsonName("game_upgrade_switch")
        public String gameUpgradeSwitch;
        @JsonName("install_uninstall_pop_sw")
        public String installUninstallPopSw;
        @JsonName("power_pop_switch")
        public String powerPopSwitch;
    }

    /**
     * One entry of the game_conf list; int fields left out of the payload read as 0.
     */
    public static class GameConf {

        @JsonName("game_type")
        public int gameType;
        @JsonName("game_name")
        public String gameName;
        @JsonName("level")
        public int level;
        @JsonName("tip_num")
        public int tipNum;
        @JsonName("num")
        public int num;
    }
}
