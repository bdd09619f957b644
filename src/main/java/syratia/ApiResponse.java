/*
 * Gson-mapped response envelope with a numeric code, a message, and a user-info payload read from
 * the "data" key.
 */
package syratia;

import com.google.gson.annotations.SerializedName;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;

public class ApiResponse {

    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public IUserInfoManager.UserInfo data;

    @SerializedName("msg")
    public String msg;
}
