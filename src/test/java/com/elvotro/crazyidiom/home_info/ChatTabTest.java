/*
 * Tests ChatFragment in two hosts: added by route to a plain FragmentActivity, and inside
 * ChatActivity opened by route. The fragment's RecyclerView R.id.c lists messages. Text typed into
 * R.id.b is sent with R.id.i, which adds a row to the adapter and saves the message through
 * ChatDao. Row text is read by creating and binding view holders by hand. GameServer is started
 * before the app and stopped after each test.
 */
package com.elvotro.crazyidiom.home_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.elraro.charge.ChargeTestEnv;
import com.elvotro.crazyidiom.home_info.data.ChatDatabase;
import com.elvotro.stub.server.GameServer;
import com.qihoo360.crazyidiom.common.model.ChatInfoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import syratia.RouteWait;
import syratia.Router;

/**
 * The chat tab as the main page loads it (/home_info/ChatFragment): it lists the saved messages,
 * oldest first, and a typed message goes to the bottom of the list and into the database; the
 * chat page (/home_info/ChatActivity) hosts the same tab and, opened again, still shows a message
 * sent there.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTabTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        GameServer.start();
        app = ChargeTestEnv.start();
    }

    @After
    public void tearDown() {
        GameServer.stop();
    }

    @Test
    public void showsHistoryAndSendsAMessage() {
        // Snapshot of saved messages before the tab loads; the tab should list exactly these.
        List<ChatInfoModel> saved = ChatDatabase.Companion.getInstance().chatDao().getRecentChats();

        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        Fragment tab = (Fragment) Router.getInstance().build("/home_info/ChatFragment").navigation();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = tab.getView().findViewById(R.id.c);
        // The list is measured and laid out at a fixed size before the adapter is counted.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(saved.size() > 0);
        assertEquals(saved.size(), list.getAdapter().getItemCount());

        ((EditText) tab.getView().findViewById(R.id.b)).setText("大家好");
        tab.getView().findViewById(R.id.i).performClick();
        // Sending adds one row, clears the input, and saves the message, which comes first among
        // recent chats because they are newest first.
        assertEquals(saved.size() + 1, list.getAdapter().getItemCount());
        assertEquals("", ((EditText) tab.getView().findViewById(R.id.b)).getText().toString());
        assertEquals("大家好", ChatDatabase.Companion.getInstance().chatDao().getRecentChats().get(0).getContent());

        // a blank message is not sent
        tab.getView().findViewById(R.id.i).performClick();
        assertEquals(saved.size() + 1, list.getAdapter().getItemCount());

        // Oldest first means the new message sits at index saved.size(); its holder is created and
        // bound directly to read R.id.g.
        RecyclerView.ViewHolder last = list.getAdapter().createViewHolder(list,
                list.getAdapter().getItemViewType(saved.size()));
        list.getAdapter().bindViewHolder(last, saved.size());
        assertEquals("大家好", ((TextView) last.itemView.findViewById(R.id.g)).getText().toString());
    }


    @Test
    public void chatPageHostsTheTabAndKeepsASentMessage() throws Exception {
        // as the charge tab opens it
        Router.getInstance().build("/home_info/ChatActivity").navigation();
        ActivityController<ChatActivity> page = Robolectric.buildActivity(ChatActivity.class, RouteWait.nextStartedActivity()).setup();
        // ChatActivity hosts the tab in container R.id.f.
        Fragment tab = page.get().getSupportFragmentManager().findFragmentById(R.id.f);
        assertTrue(tab instanceof ChatFragment);
        assertTrue(((RecyclerView) tab.getView().findViewById(R.id.c)).getAdapter().getItemCount() > 0);
        ((EditText) tab.getView().findViewById(R.id.b)).setText("明天见");
        tab.getView().findViewById(R.id.i).performClick();
        // The first page is fully destroyed, so the reopened page can only get the message from
        // the database.
        page.pause().stop().destroy();

        // opened again, the sent message is the last one
        Router.getInstance().build("/home_info/ChatActivity").navigation();
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, RouteWait.nextStartedActivity()).setup().get();
        RecyclerView list = again.getSupportFragmentManager().findFragmentById(R.id.f).getView().findViewById(R.id.c);
        // The last row is the newest message, since the list runs oldest first.
        int last = list.getAdapter().getItemCount() - 1;
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(last));
        list.getAdapter().bindViewHolder(holder, last);
        assertEquals("明天见", ((TextView) holder.itemView.findViewById(R.id.g)).getText().toString());
    }
}
