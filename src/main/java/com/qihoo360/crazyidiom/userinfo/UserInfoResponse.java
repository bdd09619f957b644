/*
 * Gson envelope for the user info reply; refreshUserInfo reads its data field.
 */
package com.qihoo360.crazyidiom.userinfo;

import com.google.gson.annotations.SerializedName;

public class UserInfoResponse {

    @SerializedName("data")
    public IUserInfoManager.UserInfo data;
}
