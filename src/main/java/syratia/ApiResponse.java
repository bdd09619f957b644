package syratia;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {

    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public ResponseData data;

    @SerializedName("msg")
    public String msg;
}
