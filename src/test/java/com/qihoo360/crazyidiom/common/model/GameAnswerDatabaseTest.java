/*
 * Checks the bundled answer database and the AnswerGameBean rules without any server. The first
 * test reads level 1 through the Room DAO, selects each wrong option and then the right one, and
 * expects only the last selection to count as correct. The second test expects a combo one short
 * of the maximum to wrap to zero and add one finished combo.
 */
package com.qihoo360.crazyidiom.common.model;

import android.app.Application;

import com.qihoo.utils.ContextUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The bundled question bank opens through Room (schema and identity checked) and its options judge
 * answers; combos roll over into a finished combo at the maximum.
 */
@RunWith(RobolectricTestRunner.class)
public class GameAnswerDatabaseTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtils.setContexts(app, app);
    }

    @Test
    public void questionsComeFromTheBundledBankAndAreJudged() {
        AnswerGameDao dao = GameAnswerDatabase.getInstance().getAnswerDao();
        assertEquals(5, dao.count());
        AnswerGameBean bean = dao.getByLevel(1);
        assertNotNull(bean);
        assertEquals(4, bean.optionList.size());
        // A bean fresh from the DAO has no selection, so it must not read as correct.
        assertFalse(bean.isChooseCorrect());

        OptionBean right = bean.getRightOptionBean();
        assertEquals("画蛇添足", right.getContent());
        for (OptionBean option : bean.optionList) {
            if (option != right) {
                bean.doSelect(option);
                assertFalse(bean.isChooseCorrect());
            }
        }
        bean.doSelect(right);
        // The count stays 1 after several selections, because each doSelect must replace the
        // earlier pick rather than add to it.
        assertEquals(1, bean.getSelectedCount());
        assertTrue(bean.isChooseCorrect());
        // A level outside the bank of five must give null rather than throw.
        assertNull(dao.getByLevel(99));
    }

    @Test
    public void comboRollsOverAtTheMaximum() {
        AnswerGameBean bean = new AnswerGameBean();
        // Starting one below the maximum, a single addCombo reaches it. With a maximum of 5, for
        // example, the combo goes from 4 to 0 and the finished count rises by one.
        bean.setComboCurrent(AnswerGameBean.getComboMax() - 1);
        int ok = bean.getComboOkCount();
        bean.addCombo();
        assertEquals(0, bean.getComboCurrent());
        assertEquals(ok + 1, bean.getComboOkCount());
    }
}
