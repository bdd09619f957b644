package syratia;

/**
 * Response body with a status code, a message and a nested payload, mapped by JSON names.
 */
public class ApiResponse2 {
    @JsonName("code")
    public int code;
    @JsonName("msg")
    public String msg;
    @JsonName("data")
    public ResponseData data;

    /**
     * Payload holding the coin count and the cash text to show.
     */
    public static class ResponseData {
        @JsonName("coin")
        public int coin;
        @JsonName("show_cash")
        public String showCash;
    }
}
