/*
 * Drives a full WeChat login under Robolectric. setUp starts GameServer and the test environment,
 * registers a package under WeChatAppStandIn.PACKAGE so the app sees that package as installed,
 * and starts the login service. The test opens the settings dialog, ticks the agreement, and takes
 * the request Intent the dialog started. WeChatAppStandIn answers that request, and the answer
 * Intent is fed into WXEntryActivity. The login callback writes its code into an AtomicInteger
 * that waitFor polls, and the assertions then read the UserCenterViewModel scoped to the same
 * activity.
 */
package com.elvotro.crazyidiom.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;

import com.elraro.charge.ChargeTestEnv;
import com.elraro.charge.fast.wxapi.WXEntryActivity;
import com.elvotro.crazyidiom.R;
import com.elvotro.stub.server.GameServer;
import com.qihoo360.crazyidiom.common.interfaces.ISettingsService;
import com.qihoo360.crazyidiom.common.interfaces.IWeChatLoginService;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;
import com.qihoo360.crazyidiom.userinfo.viewmodel.UserCenterViewModel;
import com.tencent.mm.WeChatAppStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import syratia.Router;

/**
 * WeChat login as the Me tab starts it (the settings service's login dialog): the open SDK asks the WeChat app (the stand-in) for a
 * code, the entry activity takes the answer, the server turns the code into a user, and the user
 * centre shows that user's WeChat nickname.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // GameServer is started before ChargeTestEnv and is stopped after every test in
        // stopServer.
        GameServer.start();
        app = ChargeTestEnv.start();
        // A PackageInfo with only its package name set is enough for the shadow package manager to
        // report that package as installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WeChatAppStandIn.PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // as the Application's initServices does
        ((IWeChatLoginService) Router.getInstance().build("/we_chat_login/WeChatLoginService")
                .navigation()).loginWeChat(app);
    }

    @After
    public void stopServer() {
        // the next test starts a server with a fresh account
        GameServer.stop();
    }

    /**
     * Polls up to 500 times, 10 ms apart (about five seconds), until the callback has replaced the
     * Integer.MIN_VALUE value. Each pass idles the main looper so that posted callbacks run. On
     * timeout it returns quietly, and the later assertEquals on the result fails.
     */
    private static void waitFor(AtomicInteger result) throws InterruptedException {
        for (int i = 0; i < 500 && result.get() == Integer.MIN_VALUE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void codeFromTheWeChatAppBecomesTheUserShown() throws Exception {
        // as the Me tab asks for a login: the settings service's login dialog
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // Integer.MIN_VALUE marks that no callback has come yet, so waitFor can tell it from any
        // real result code such as 0.
        AtomicInteger result = new AtomicInteger(Integer.MIN_VALUE);
        Dialog dialog = ((ISettingsService) Router.getInstance().build("/settings/SettingsServiceImpl")
                .navigation()).showSettingsDialog(activity, 0, (code, e, data) -> result.set(code));
        UserCenterViewModel userCentre = ViewModelProviders.of(activity).get(UserCenterViewModel.class);
        assertFalse(userCentre.isLoggedIn());

        // the agreement box must be ticked first
        dialog.findViewById(R.id.r3).performClick();
        // A click while the box is unticked leaves the dialog open.
        assertTrue(dialog.isShowing());
        ((CheckBox) dialog.findViewById(R.id.Q3)).setChecked(true);
        dialog.findViewById(R.id.r3).performClick();
        // Once the box is ticked, the same click closes the dialog and starts the request.
        assertFalse(dialog.isShowing());

        // The request is the next activity Intent recorded by the shadow application, and it must
        // target the WeChat package.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(WeChatAppStandIn.PACKAGE, request.getComponent().getPackageName());
        // answer must return true and start an answer Intent, which is then read back the same
        // way.
        assertTrue(WeChatAppStandIn.answer(app, request));
        Intent answer = shadowOf(app).getNextStartedActivity();
        // Creating WXEntryActivity with the answer Intent hands the code to the app. The result
        // then arrives through the callback, which is why waitFor is needed.
        Robolectric.buildActivity(WXEntryActivity.class, answer).create();
        waitFor(result);

        // 0 is the result code the callback gets for a successful login.
        assertEquals(0, result.get());
        assertTrue(userCentre.isLoggedIn());
        IUserInfoManager.UserInfo shown = userCentre.getUserInfo().getValue();
        assertNotNull(shown);
        // The nickname comes from the account the server made, so only its prefix is checked.
        assertTrue(shown.getNickname().startsWith("用户"));
        assertNotNull(shown.getWechatInfo().openId);
    }
}
