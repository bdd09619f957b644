package com.qihoo360.crazyidiom.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;

import syratia.ApiResponse;

/** The login answer and the profile answer fill the user, including its WeChat part. */
public class LoginParseTest {

    private static final String USER = "{\"id\":\"7\",\"nickname\":\"n\",\"avatars\":\"a\",\"uuid\":\"u\","
            + "\"wechat_info\":{\"openid\":\"o\",\"nickname\":\"微信昵称\",\"headimgurl\":\"http://h/1.png\"}}";

    @Test
    public void loginEnvelopeCarriesTheUser() {
        ApiResponse r = new Gson().fromJson("{\"code\":0,\"msg\":\"ok\",\"data\":" + USER + "}", ApiResponse.class);
        assertEquals(0, r.code);
        assertEquals("7", r.data.userId);
        assertEquals("o", r.data.wechatInfo.openId);
        assertEquals("http://h/1.png", r.data.wechatInfo.headImgUrl);
    }

    @Test
    public void profileWithoutWeChatPartLeavesItEmpty() {
        UserInfoResponse r = new Gson().fromJson("{\"data\":{\"id\":\"8\",\"nickname\":\"游客\"}}", UserInfoResponse.class);
        assertEquals("8", r.data.userId);
        assertNull(r.data.wechatInfo);
    }
}
