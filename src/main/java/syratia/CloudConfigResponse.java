/*
 * Gson model of a cloud configuration reply: a status code, a message and a data payload that
 * groups ad, game, reward-cash, popup, lock-screen and recall settings. Each field is bound to its
 * JSON key through @SerializedName, so Java names can differ from the keys, and only the
 * annotation decides what is read. Missing keys leave ints at 0 and strings and objects at null,
 * except where a field has an initializer.
 */
package syratia;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CloudConfigResponse {

    /**
     * data is null when the reply has no data key, so read it only after a null check.
     */
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public ConfigData data;

    public static class ConfigData {

        /**
         * Declared long so large time values don't overflow an int.
         */
        @SerializedName("cur_time")
        public long serverTime;
        @SerializedName("user_ad_status")
        public int userAdStatus;
        @SerializedName("behavior_recall")
        public BehaviorRecall behaviorRecall;
        @SerializedName("adv_conf")
        public AdvConf advConf;
        @SerializedName("area_shield_ad")
        public AreaShieldAd adConfig;
        @SerializedName("game")
        public Game strengthConfig;
        @SerializedName("hb_conf")
        public HbConf cashConfig;
        /**
         * Kept as the raw string from ad_scene_keep rather than as a typed object.
         */
        @SerializedName("ad_scene_keep")
        public String progressConfig;
        @SerializedName("promote_popup_window")
        public PromotePopupConfig promotePopupConfig;
        @SerializedName("hb_popup_window")
        public HbPopupConfig hbPopupConfig;
        @SerializedName("fragment_popup_window")
        public ChipWindowData chipWindowData;
        @SerializedName("lock_screen")
        public LockScreenConfig lockScreenConfig;
        @SerializedName("privacy_pop_window")
        public PopupConfigData popupConfig;
        /**
         * Wildcard element type: Gson fills these lists with untyped values such as maps, strings
         * and numbers instead of model objects.
         */
        @SerializedName("common_recall")
        public List<?> commonRecall;
        @SerializedName("game_conf")
        public List<GameConfig> gameConfigs;
        @SerializedName("unlock_withdraw_level")
        public List<?> unlockWithdrawLevels;
    }

    public static class BehaviorRecall {

        /**
         * The onoff switches here and in AdvConf are strings, while HbConf reads the same key as
         * an int.
         */
        @SerializedName("onoff")
        public String onoff;
    }

    public static class AdvConf {

        @SerializedName("onoff")
        public String onoff;
    }

    public static class AreaShieldAd {

        @SerializedName("ad_status")
        public int jumpPlay;
    }

    public static class Game {

        @SerializedName("power_value")
        public int strengthMax;
        @SerializedName("pop_step")
        public int answerPopStep;
        @SerializedName("rand_award_time_interval")
        public int randomRewardInterval;
        /**
         * These defaults (4, 100 and 4) stay in place when their keys are absent, because Gson
         * builds the object through its no-argument constructor before filling the fields.
         */
        @SerializedName("game_switch_step")
        public int mixtureStep = 4;
        @SerializedName("game_switch_split_level")
        public int mixtureCount = 100;
        @SerializedName("second_game_switch_step")
        public int mixtureLevel = 4;
    }

    public static class HbConf {

        @SerializedName("first_max_hb_cash")
        public int primary;
        @SerializedName("max_hb_cash")
        public int secondary;
        /**
         * onoff defaults to 1 when the key is missing, while the two cash limits default to 0.
         */
        @SerializedName("onoff")
        public int extra = 1;
    }

    public static class PromotePopupConfig {

        /**
         * Start and end times are kept as unparsed strings. The same four popup fields recur in
         * HbPopupConfig and ChipWindowData.
         */
        @SerializedName("start_time")
        public String startTime;
        @SerializedName("end_time")
        public String endTime;
        @SerializedName("pop_times")
        public int maxCountsPerDay;
        @SerializedName("pop_time_interval")
        public int intervalTime;
        @SerializedName("pop_tips")
        public List<?> contents;
    }

    public static class HbPopupConfig {

        @SerializedName("start_time")
        public String startTime;
        @SerializedName("end_time")
        public String endTime;
        @SerializedName("pop_times")
        public int maxCountsPerDay;
        @SerializedName("pop_time_interval")
        public int intervalTime;
        @SerializedName("give_up_reward_times")
        public int giveUpRewardStep;
        @SerializedName("new_reward")
        public int newRewardLevel;
        @SerializedName("other_reward")
        public int otherRewardLevel;
    }

    public static class ChipWindowData {

        @SerializedName("start_time")
        public String startTime;
        @SerializedName("end_time")
        public String endTime;
        @SerializedName("pop_times")
        public int maxCountsPerDay;
        @SerializedName("pop_time_interval")
        public int intervalTime;
    }

    public static class LockScreenConfig {

        /**
         * Switch states here and in PopupConfigData are strings, not booleans, so any check must
         * compare string values.
         */
        @SerializedName("lock_screen_switch")
        public String switchState;
        @SerializedName("lock_screen_text")
        public String text;
    }

    public static class PopupConfigData {

        @SerializedName("interstitial_ad_switch")
        public String barrierSwitch;
        @SerializedName("wifi_pop_switch")
        public String wifiSwitch;
        @SerializedName("game_upgrade_switch")
        public String upgradeSwitch;
        @SerializedName("install_uninstall_pop_sw")
        public String installSwitch;
        @SerializedName("power_pop_switch")
        public String chargeSwitch;
    }

    /**
     * One entry of game_conf. The fields key, value, count and bonus map to game_type, level,
     * tip_num and num.
     */
    public static class GameConfig {

        @SerializedName("game_type")
        public int key;
        @SerializedName("game_name")
        public String gameName;
        @SerializedName("level")
        public int value;
        @SerializedName("tip_num")
        public int count;
        @SerializedName("num")
        public int bonus;
    }
}
