/*
 * Gson model of a response: numeric code, message and a list of withdrawal records, each field
 * bound to its JSON key through @SerializedName, so names such as accountType map to keys such as
 * account_type.
 */
package syratia;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiResult {

    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public List<WithdrawRecord> data;

    public static class WithdrawRecord {
        @SerializedName("id")
        public int id;

        @SerializedName("state")
        public int state;

        @SerializedName("amount")
        public int amount;

        @SerializedName("account_type")
        public int accountType;

        @SerializedName("create_time")
        public String createTime;

        @SerializedName("update_time")
        public String updateTime;


        @SerializedName("show_amount")
        public String showAmount;

    }

}
