/*
 * Feeds fillLevelInfo level data in two ways: one level JSON read from the app's levels.zip asset
 * and parsed with Gson, and LevelData built by hand for the failing cases. fillLevelInfo writes
 * everything into the LevelInfo it is given. That covers the grid of word pieces indexed [x][y],
 * the idiom list, the answer pieces held in a map, and the overflow and data-error flags. The
 * second test reuses one LevelInfo, so its last checks also show that a later fill clears the
 * overflow flag.
 */
package syratia;

import com.google.gson.Gson;
import com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.FixedWordPiece;
import com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.WordPiece;
import com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.data.LevelInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Level parsing: the shipped level JSON becomes a board whose blanks are the pool pieces (y stored
 * mirrored); a missing level overflows and a blank off the grid is a data error.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {

    /**
     * Scans the zip entries in order and returns the first whose name matches, decoded as UTF-8;
     * null if there is no such entry.
     */
    private static String readLevel(String zip, String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(zip);
             ZipInputStream zin = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                if (entry.getName().equals(name)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int n;
                    // read returns -1 at the end of the current entry, so the loop stops there,
                    // not at the end of the archive.
                    while ((n = zin.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    // The whole entry is buffered before decoding, so a multi-byte character split
                    // across two 1024-byte reads stays whole.
                    return new String(out.toByteArray(), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    @Test
    public void shippedLevelBecomesABoardWithItsBlanksInThePool() throws Exception {
        LevelResponse response = new Gson().fromJson(readLevel("levels.zip", "level_1.json"), LevelResponse.class);
        LevelInfo info = new LevelInfo();
        StorageUtils.fillLevelInfo(response.getData(), info);

        assertFalse(info.levelDataError);
        assertFalse(info.levelOverflow);
        // Level 1 is a 7 by 7 board holding three idioms.
        assertEquals(1, info.level);
        assertEquals(7, info.scale);
        assertEquals(Arrays.asList("一心一意", "意气风发", "发愤图强"), info.idiomList);
        // Cells are indexed [x][y]: [0][0] holds a fixed character, [1][0] a blank whose word is
        // the answer for that cell, and [6][6] is empty, so null.
        assertEquals("一", info.wordPieceGrid[0][0].getWord());
        assertTrue(info.wordPieceGrid[0][0].isFixed());
        WordPiece blank = info.wordPieceGrid[1][0];
        assertEquals("心", blank.getWord());
        assertFalse(blank.isFixed());
        assertNull(info.wordPieceGrid[6][6]);
        // Three blanks, one answer piece each.
        assertEquals(3, info.answerWordPieces.size());
        for (FixedWordPiece piece : info.answerWordPieces.values()) {
            // Answer pieces keep y mirrored, so the grid column is scale - 1 - correctY; on this
            // 7-cell board correctY 0 is grid y 6 and correctY 6 is grid y 0.
            WordPiece cell = info.wordPieceGrid[piece.getCorrectX()][info.scale - 1 - piece.getCorrectY()];
            assertEquals(cell.getWord(), piece.getWord());
            assertFalse(cell.isFixed());
        }
    }

    @Test
    public void missingLevelOverflowsAndBadBlankIsADataError() {
        LevelInfo info = new LevelInfo();
        // No rows and level 99 count as a level past the last, so the overflow flag is set.
        StorageUtils.fillLevelInfo(new LevelData(null, 99), info);
        assertTrue(info.levelOverflow);

        // A 2 by 2 board whose blank at {0, 1} must be rejected as a data error.
        LevelData bad = new LevelData(Arrays.asList("ab", ".."), 2);
        bad.blanks = Collections.singletonList(new int[]{0, 1});
        StorageUtils.fillLevelInfo(bad, info);
        // Filled into the same LevelInfo, so the overflow flag must be cleared from the previous
        // fill.
        assertFalse(info.levelOverflow);
        assertTrue(info.levelDataError);
    }
}
