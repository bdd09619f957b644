package syratia;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response wrapper for random rewards. The fields are bound by their SerializedName names.
 */
public class RandomRewardData {

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String message;

    @SerializedName("data")
    public List<RandomRewardBean> randomRewardList;

    @Override
    public String toString() {
        return "RandomRewardData{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", randomRewardList=" + randomRewardList +
                '}';
    }

    public static class RandomRewardBean {
        @SerializedName("task_id")
        public int taskId;

        @SerializedName("coin_type")
        public int coinType;

        /**
         * rewardIndex has no SerializedName, so it is filled locally rather than from the response.
         */
        public int rewardIndex;

        @Override
        public String toString() {
            // The labels differ from the field names: rewardId prints taskId and rewardType prints
            // coinType.
            return "RandomRewardBean{" +
                    "rewardId=" + taskId +
                    ", rewardType=" + coinType +
                    ", rewardIndex=" + rewardIndex +
                    '}';
        }
    }
}
