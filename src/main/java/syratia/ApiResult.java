package syratia;

import java.util.List;

/**
 * Response envelope whose fields are bound by JsonKey. data holds withdraw records.
 */
public class ApiResult {

    @JsonKey("code")
    public int code;
    @JsonKey("msg")
    public String msg;

    @JsonKey("data")
    public List<WithdrawRecord> data;

    public static class WithdrawRecord {
        @JsonKey("id")
        public int id;

        @JsonKey("state")
        public int state;

        @JsonKey("amount")
        public int amount;

        @JsonKey("account_type")
        public int accountType;

        @JsonKey("create_time")
        public String createTime;

        @JsonKey("update_time")
        public String updateTime;


        /**
         * A display string kept alongside the int amount. The two are not derived from each other
         * here.
         */
        @JsonKey("show_amount")
        public String showAmount;

    }

}
