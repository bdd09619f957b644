/*
 * Declares the Retrofit endpoints for cash, red-packet and coin rewards, together with the Gson
 * types their replies map into. Each method returns an unexecuted Call, so nothing reaches the
 * network until the caller runs execute or enqueue. Every endpoint is a GET, and its arguments
 * travel as query parameters. The withdraw, receive, reward-coin and task-award calls share
 * WithdrawResponse, while the two red-packet info families share UserHbInfoResponse and
 * GenHbInfoResponse. RewardConfig and Amount_conf_list describe a tiered reward setup that can
 * also be built locally through RewardConfig's constructor.
 */
package com.qihoo360.crazyidiom.common.net.api;

import com.google.gson.annotations.SerializedName;

import com.qihoo360.crazyidiom.appdata.account.model.CashRedBagInfo;
import com.qihoo360.crazyidiom.appdata.account.model.CashTaskInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CashServiceApi {

    /**
     * Shared reply envelope: code and msg report the outcome, and data carries the amount and the
     * coin total.
     */
    class WithdrawResponse {
        @SerializedName("code")
        public int code;
        @SerializedName("msg")
        public String msg;
        @SerializedName("data")
        public WithdrawData data;
    }

    class WithdrawData {
        public String amount;
        public int coinTotal;
    }

    class UserHbInfoResponse {
        @SerializedName("data")
        public CashTaskInfo data;
    }

    class GenHbInfoResponse {
        @SerializedName("data")
        public CashRedBagInfo data;
    }

    /**
     * The path has no leading slash, so Retrofit resolves it under the base URL's path, as it does
     * for rewardCoins. The slash-prefixed paths resolve from the host root.
     */
    @GET("activity/directWithdraw")
    Call<WithdrawResponse> directWithdraw(@Query("amount") int amount, @Query("account_type") int account_type, @Query("withdraw_period") int withdrawPeriod, @Query("withdraw_type") int withdrawType, @Query("oaid") String oaid);

    @GET("/crazyIdiom/hbWithdraw")
    Call<WithdrawResponse> hbWithdraw(@Query("amount") int amount, @Query("account_type") int account_type);

    @GET("/activity/getUserHbInfo")
    Call<UserHbInfoResponse> getActivityUserHbInfo();

    @GET("/activity/genHbInfo")
    Call<GenHbInfoResponse> getActivityHbInfo(@Query("source") int source);

    /**
     * Claims the red packet identified by hb_id and forwards the integer arguments unchanged as
     * query values.
     */
    @GET("/activity/recvHb")
    Call<WithdrawResponse> receiveHb(@Query("hb_id") String id, @Query("double_bonus") int bonus, @Query("source") int source, @Query("task_id") int taskId);

    /**
     * Wraps a list of RewardConfig entries. toString prints the list through each entry's own
     * toString.
     */
    class ShortWithdrawWrapper {
        @SerializedName("code")
        public int code;
        @SerializedName("msg")
        public String msg;
        @SerializedName("data")
        public List<RewardConfig> data;

        @Override
        public String toString() {
            return "ShortWithdrawWrapper{" +
                    "code=" + code +
                    ", msg='" + msg + '\'' +
                    ", data=" + data +
                    '}';
        }
    }

    class RewardConfig {
        private float ad_interval;
        private List<Amount_conf_list> amount_conf_list;
        private float share_ratio;
        /**
         * This class has no no-argument constructor, so Gson may create instances without running
         * any constructor. In that case this default is not applied, and type stays null when the
         * JSON omits it.
         */
        private String type = RewardConfig.TYPE_STATIC;
        private int withdraw_period;
        /**
         * Type values are the strings "1" and "2", so comparisons need equals rather than ==.
         */
        public static final String TYPE_STATIC = "1";
        public static final String TYPE_DY = "2";

        /**
         * Builds a single-tier config: one Amount_conf_list that starts at 0 with the given
         * amount, while end, level and withdraw_period stay 0. For example, new RewardConfig(0.3f,
         * 0.5f, 2f) yields one tier with amount 0.3, start 0 and end 0.
         */
        public RewardConfig(float amount, float shareRatio, float adInterval) {
            this.ad_interval = adInterval;
            this.share_ratio = shareRatio;

            amount_conf_list = new ArrayList<>();
            // The local variable shares the field's name, so the field has to be reached through
            // this.amount_conf_list.
            Amount_conf_list amount_conf_list = new Amount_conf_list();
            amount_conf_list.amount = amount;
            amount_conf_list.start = 0;
            this.amount_conf_list.add(amount_conf_list);
        }

        public float getAd_interval() {
            return ad_interval;
        }

        public List<Amount_conf_list> getAmount_conf_list() {
            return amount_conf_list;
        }

        public float getShare_ratio() {
            return share_ratio;
        }

        public String getType() {
            return type;
        }

        public int getWithdraw_period() {
            return withdraw_period;
        }

        public void setAd_interval(float ad_interval) {
            this.ad_interval = ad_interval;
        }

        public void setAmount_conf_list(List<Amount_conf_list> amount_conf_list) {
            this.amount_conf_list = amount_conf_list;
        }

        public void setShare_ratio(float share_ratio) {
            this.share_ratio = share_ratio;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setWithdraw_period(int withdraw_period) {
            this.withdraw_period = withdraw_period;
        }

        @Override
        public String toString() {
            return "RewardConfig{" +
                    "ad_interval=" + ad_interval +
                    ", amount_conf_list=" + amount_conf_list +
                    ", share_ratio=" + share_ratio +
                    ", type='" + type + '\'' +
                    ", withdraw_period=" + withdraw_period +
                    '}';
        }
    }

    class Amount_conf_list {

        private float ad_interval;
        private float amount;

        @SerializedName("end")
        private int end;
        private int level;
        private float share_ratio;

        @SerializedName("start")
        private int start;

        public float getAd_interval() {
            return ad_interval;
        }

        public float getAmount() {
            return amount;
        }

        public int getEnd() {
            return end;
        }

        public int getLevel() {
            return level;
        }

        public float getShare_ratio() {
            return share_ratio;
        }

        public int getStart() {
            return start;
        }

        public void setAd_interval(float ad_interval) {
            this.ad_interval = ad_interval;
        }

        public void setAmount(float amount) {
            this.amount = amount;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setShare_ratio(float share_ratio) {
            this.share_ratio = share_ratio;
        }

        public void setStart(int start) {
            this.start = start;
        }

        @Override
        public String toString() {
            return "Amount_conf_list{" +
                    "amount=" + amount +
                    ", start=" + start +
                    ", end=" + end +
                    ", ad_interval=" + ad_interval +
                    ", share_ratio=" + share_ratio +
                    ", level=" + level +
                    '}';
        }
    }

    @GET("crazyIdiom/rewardCoins")
    Call<WithdrawResponse> rewardCoins(@Query("coins") int coins);

    /**
     * The /answer endpoints send device_id and key as query values on every call, unlike the
     * /activity ones.
     */
    @GET("/answer/genHbInfo")
    Call<GenHbInfoResponse> getAnswerHbInfo(@Query("device_id") String deviceId, @Query("key") String key, @Query("eid") int eid);

    @GET("/answer/getUserHbInfo")
    Call<UserHbInfoResponse> getAnswerUserHbInfo(@Query("device_id") String device_id, @Query("key") String key);

    /**
     * Performs a task and claims its award in one request, combining a task_id with the hb_id,
     * double_bonus and source values that receiveHb also takes.
     */
    @GET("/answer/doTaskAndRecvAward")
    Call<WithdrawResponse> doTaskAndRecvAward(@Query("device_id") String device_id, @Query("key") String key, @Query("task_id") int taskId, @Query("hb_id") String id, @Query("double_bonus") int bonus, @Query("source") int source);

}
