/*
 * Runs UserInfoManager against a freshly started GameServer in each test. The test thread blocks
 * on a CompletableFuture for every asynchronous step, for at most 10 seconds. The refresh helper
 * turns refreshUserInfo's callback into its result code, 0 on success and -1 on failure as the
 * tests expect. The first test binds a login code through HttpClient between two refreshes; the
 * second stops the server under a manager that already holds a profile.
 */
package com.qihoo360.crazyidiom.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvotro.stub.server.GameServer;
import com.qihoo.utils.ContextUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import syratia.ApiUrls;
import syratia.HttpClient;

/**
 * The profile job against the stand-in game server: refreshUserInfo reads /info, and the user counts
 * as logged in once the server's profile carries the WeChat part (after a login code was bound).
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoManagerTest {

    @Before
    public void startServer() throws IOException {
        // as ChargeApplication.attachBaseContext does
        ContextUtils.setContexts(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication());
        GameServer.start();
    }

    @After
    public void stopServer() {
        GameServer.stop();
    }

    private static int refresh(UserInfoManager manager) throws Exception {
        CompletableFuture<Integer> code = new CompletableFuture<>();
        // Only the code is kept; the error and the info are left to the manager's getters. If the
        // callback never fires, get throws TimeoutException after 10 seconds and the test fails.
        manager.refreshUserInfo((c, e, info) -> code.complete(c));
        return code.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void loggedInOnlyOnceTheServerBoundALoginCode() throws Exception {
        UserInfoManager manager = new UserInfoManager();
        assertEquals(0, refresh(manager));
        // A first profile from /info, with no code bound yet, counts as logged out.
        assertFalse(manager.isLoggedIn());

        CompletableFuture<String> bound = new CompletableFuture<>();
        // The bind goes straight to the server through HttpClient, and the manager only sees its
        // effect on the next refresh. Only onSuccess is overridden, so a failing bind leaves the
        // future incomplete and the wait below times out.
        HttpClient.getInstance().request(ApiUrls.getWeChatLoginUrl("code1"), new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Call call, String body) {
                bound.complete(body);
            }
        });
        bound.get(10, TimeUnit.SECONDS);

        assertEquals(0, refresh(manager));
        assertTrue(manager.isLoggedIn());
        // Once logged in, the profile's nickname must equal the nickname under wechatInfo.
        assertEquals(manager.getUserInfo().nickname, manager.getUserInfo().wechatInfo.nickname);
    }

    @Test
    public void unreachableServerReportsFailureAndKeepsTheProfile() throws Exception {
        UserInfoManager manager = new UserInfoManager();
        assertEquals(0, refresh(manager));
        IUserInfoManager.UserInfo before = manager.getUserInfo();

        GameServer.stop();
        // With the server stopped the refresh reports -1, and getUserInfo still returns the
        // profile fetched before, compared with equals.
        assertEquals(-1, refresh(manager));
        assertEquals(before, manager.getUserInfo());
    }
}
