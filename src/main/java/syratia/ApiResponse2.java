/*
 * Gson model for a JSON response whose code, msg and data keys map onto these fields, with data
 * holding a coin count and a show_cash string.
 */
package syratia;

import com.google.gson.annotations.SerializedName;

public class ApiResponse2 {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public ResponseData data;

    public static class ResponseData {
        @SerializedName("coin")
        public int coin;
        @SerializedName("show_cash")
        public String showCash;
    }
}
