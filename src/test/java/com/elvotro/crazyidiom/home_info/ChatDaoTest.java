/*
 * Runs ChatDao against the process-wide ChatDatabase instance, which is seeded from a bundled
 * asset. One test reads all rows, inserts a message, updates by id and trims older rows. Each
 * check is made against counts and ids read at the start, because other tests may already have
 * added rows.
 */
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
        // The application is set as both contexts before the database instance is first reached.
        ContextUtils.setContexts(app, app);
    }

    /**
     * Builds an own message of chat type 2; its id is left at the default, so the insert assigns a
     * new one.
     */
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
        // the database lives as long as the process, so other tests may have added rows: each
        // check is made relative to what is there
        ChatDao dao = ChatDatabase.Companion.getInstance().chatDao();

        List<ChatInfoModel> all = dao.getAllChats();
        int before = all.size();
        // The seed gives at least two rows, and the oldest belongs to the helper.
        assertTrue(before >= 2);
        assertEquals("红包小助手", all.get(0).getName());

        // id 0 becomes a new AUTOINCREMENT id; recent rows come newest first
        dao.insertChat(message("你好"));
        List<ChatInfoModel> recent = dao.getRecentChats();
        assertEquals("你好", recent.get(0).getContent());
        // With last row id 5, for example, the insert gets id 6 and heads the recent list.
        assertEquals(all.get(before - 1).getId() + 1, recent.get(0).getId());

        // an update finds its row by id; an id without a row changes nothing
        ChatInfoModel oldest = all.get(0);
        oldest.setOpen(true);
        ChatInfoModel ghost = message("无");
        // The ghost's id lies 100 past the newest row, so no row matches it.
        ghost.setId(recent.get(0).getId() + 100);
        dao.updateChats(oldest, ghost);
        assertTrue(dao.getAllChats().get(0).isOpen());
        // The count is up by one, from the insert alone; the ghost update added nothing.
        assertEquals(before + 1, dao.getAllChats().size());

        // strictly older rows go, the given id stays
        dao.deleteChatsBefore(all.get(1).getId());
        List<ChatInfoModel> left = dao.getAllChats();
        assertEquals(before, left.size());
        // The second row is now first, since its own id is kept.
        assertEquals(all.get(1).getId(), left.get(0).getId());
    }
}
