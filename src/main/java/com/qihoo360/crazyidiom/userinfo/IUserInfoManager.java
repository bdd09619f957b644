/*
 * Defines the router-provided user service: it holds the current UserInfo, keeps login listeners,
 * tests login state, refreshes info from the server and starts WeChat login, reporting outcomes
 * through ResultCallback codes. The nested classes are Gson models of the server's user JSON, with
 * WeChatInfo nested under wechat_info.
 */
package com.qihoo360.crazyidiom.userinfo;

import com.google.gson.annotations.SerializedName;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.qihoo360.crazyidiom.common.interfaces.LoginStateListener;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;

public interface IUserInfoManager extends IProvider {

    /**
     * Field names follow the server's JSON keys through SerializedName; wechatInfo being non-null is
     * what counts as logged in.
     */
    public static class UserInfo {
        @SerializedName("id")
        public String userId;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("avatars")
        public String avatars;
        @SerializedName("wechat_info")
        public WeChatInfo wechatInfo;
        @SerializedName("uuid")
        public String uuid;

        public String getAvatars() {
            return avatars;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUuid() {
            return uuid;
        }

        public WeChatInfo getWechatInfo() {
            return wechatInfo;
        }

        public void setAvatars(String avatars) {
            this.avatars = avatars;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setWechatInfo(WeChatInfo wechatInfo) {
            this.wechatInfo = wechatInfo;
        }
    }

    /**
     * Filled from the wechat_info object; its presence inside UserInfo is the login test used by
     * UserInfoManager.
     */
    public static class WeChatInfo {
        @SerializedName("openid")
        public String openId;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("headimgurl")
        public String headImgUrl;
    }

    /**
     * UserInfoManager ignores null here and keeps whatever info it already had.
     */
    void setUserInfo(UserInfo info);

    UserInfo getUserInfo();

    void removeLoginListener(LoginStateListener listener);

    /**
     * In UserInfoManager, adding a listener that is already present by equals has no effect.
     */
    void addLoginListener(LoginStateListener listener);

    boolean isLoggedIn();

    /**
     * In UserInfoManager, code -1 means a network failure or an empty body, and code 0 comes with
     * the parsed info.
     */
    void refreshUserInfo(ResultCallback<UserInfo> callback);

    void login(ResultCallback callback);

}
