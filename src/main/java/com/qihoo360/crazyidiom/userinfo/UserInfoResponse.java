package com.qihoo360.crazyidiom.userinfo;

import syratia.ApiFieldName;

/**
 * Envelope of the profile response; the profile sits under "data".
 */
public class UserInfoResponse {

    @ApiFieldName("data")
    public IUserInfoManager.UserInfo data;
}
