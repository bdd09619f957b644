package com.elvotro.crazyidiom.home_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvotro.crazyidiom.home_info.data.ChatDao;
import com.elvotro.crazyidiom.home_info.data.ChatDatabase;
import com.qihoo360.crazyidiom.common.model.ChatInfoModel;

import android.app.Application;

import com.qihoo.utils.ContextUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The chat database: seeded from the bundled asset, then the DAO's queries and their rules. */
@RunWith(RobolectricTestRunner.class)
public class ChatDaoTest {

    @Before
    public void contexts() {
        // as the Application's attachBaseContext does
        Application app = RuntimeEnvironment.getApplication();
        ContextUtils.setContexts(app, app);
    }

    private static ChatInfoModel message(String content) {
        ChatInfoModel m = new ChatInfoModel();
        m.setName("自己");
        m.setOwner(true);
        m.setChatType(2);
        m.setContent(content);
        return m;
    }

    @Test
    public void seededRowsThenInsertUpdateAndTrim() {
        ChatDao dao = ChatDatabase.Companion.getInstance().chatDao();

        List<ChatInfoModel> seeded = dao.getAllChats();
        assertEquals(4, seeded.size());
        assertEquals("红包小助手", seeded.get(0).getName());

        // id 0 becomes a new AUTOINCREMENT id; recent rows come newest first
        dao.insertChat(message("你好"));
        List<ChatInfoModel> recent = dao.getRecentChats();
        assertEquals("你好", recent.get(0).getContent());
        assertEquals(5, recent.get(0).getId());

        // an update finds its row by id; an id without a row changes nothing
        ChatInfoModel red = recent.get(3);
        red.setOpen(true);
        ChatInfoModel ghost = message("无");
        ghost.setId(99);
        dao.updateChats(red, ghost);
        assertTrue(dao.getAllChats().get(1).isOpen());
        assertEquals(5, dao.getAllChats().size());

        // strictly older rows go, the given id stays
        dao.deleteChatsBefore(3);
        List<ChatInfoModel> left = dao.getAllChats();
        assertEquals(3, left.size());
        assertEquals(3, left.get(0).getId());
    }
}
