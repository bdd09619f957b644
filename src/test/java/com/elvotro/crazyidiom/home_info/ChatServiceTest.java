/*
 * Checks the chat helper that IChatService.init starts. The test registers itself on the default
 * EventBus, so every ChatChangeEvent posted after init is collected in order. The main looper's
 * clock is then advanced to release the timed messages. setChatState adds red packets on demand.
 * Unregistering after each test takes the instance off the shared bus.
 */
package com.elvotro.crazyidiom.home_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elraro.charge.ChargeTestEnv;
import com.elraro.charge.interfaces.IChatService;
import com.qihoo360.crazyidiom.common.model.ChatInfoModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import syratia.ChatChangeEvent;
import syratia.Router;

/**
 * The chat room's helper messages as the main page starts them (/home_info/IChatService, init):
 * a content message a second later, a red packet every 50 seconds, and red packets on demand,
 * each saved and posted.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatServiceTest {

    private final List<ChatInfoModel> posted = new ArrayList<>();
    private IChatService chat;

    @Subscribe
    public void onChat(ChatChangeEvent event) {
        // Events are collected in the order they were posted.
        posted.add(event.getChatInfoModel());
    }

    @Before
    public void setUp() {
        Application app = ChargeTestEnv.start();
        // Registering before init ensures the first timed post is not missed.
        EventBus.getDefault().register(this);
        chat = (IChatService) Router.getInstance().build("/home_info/IChatService").navigation();
        chat.init(app);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void helperPostsContentThenRedPackets() {
        // After one second only the content message has been posted, with chat type 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, posted.size());
        assertEquals(2, posted.get(0).getChatType());
        assertTrue(posted.get(0).getContent().startsWith("我已经累积提现"));

        // Fifty more seconds release one red packet, of type 1, from the helper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertEquals(2, posted.size());
        assertEquals(1, posted.get(1).getChatType());
        assertEquals("红包小助手", posted.get(1).getName());
    }

    @Test
    public void redPacketsOnDemandCountAsUnopened() {
        int unopened = chat.getChatState();
        // Two red packets are posted at once, without any idling, and the unopened count grows by
        // the same 2.
        chat.setChatState(2);
        assertEquals(2, posted.size());
        assertEquals(unopened + 2, chat.getChatState());
        // A negative count posts nothing.
        chat.setChatState(-1);
        assertEquals(2, posted.size());
    }
}
