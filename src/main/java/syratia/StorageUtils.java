/*
 * Holds two static helpers. One maps an archive name to its unpack directory under the app's files
 * directory. The other turns parsed LevelData into the LevelInfo the board uses. fillLevelInfo
 * resets its target first and stops at the first problem, setting a flag the caller must check,
 * since it never throws for bad data.
 */
package syratia;

import android.content.Context;

import com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.FixedWordPiece;
import com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.WordPiece;
import com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.data.LevelInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Where the level archives are unpacked, and the conversion of a parsed level into the board model.
 */
public class StorageUtils {

    private StorageUtils() {
    }

    /**
     * The directory an archive is copied to and unpacked in: {@code files/<archive name without
     * .zip>}. Returns null when the app has no files directory.
     */
    public static File getStorageDir(Context context, String zipName) {
        File filesDir = context.getFilesDir();
        if (filesDir == null) {
            return null;
        }
        // Example: "level_3.zip" gives files/level_3; a name without a .zip ending is used whole,
        // and the check is case-sensitive.
        String name = zipName.endsWith(".zip") ? zipName.substring(0, zipName.length() - 4) : zipName;
        return new File(filesDir, name);
    }

    /**
     * Fills levelInfo from levelData. A level without a grid means there is no such level
     * ({@code levelOverflow}); a grid that is not square or whose blanks fall outside it, on an
     * empty cell, is a data error ({@code levelDataError}).
     * <p>
     * {@code wordPieceGrid[x][y]} is indexed column first. Every blank becomes a pool piece whose
     * y is stored mirrored ({@code scale - 1 - y}), as the board matches it; the pool keys are a
     * shuffle seeded by the level, so a level always shows the same order.
     */
    public static void fillLevelInfo(LevelData levelData, LevelInfo levelInfo) {
        // Every output field is reset first, so a reused LevelInfo never keeps the previous
        // level's pieces when this level fails.
        levelInfo.level = levelData.level;
        levelInfo.levelDataError = false;
        levelInfo.levelOverflow = false;
        levelInfo.idiomList.clear();
        levelInfo.answerWordPieces.clear();
        levelInfo.answerWords = new ArrayList<>();
        levelInfo.wordPieceGrid = null;

        List<String> rows = levelData.grid;
        if (rows == null || rows.isEmpty()) {
            levelInfo.levelOverflow = true;
            return;
        }
        // Example: 4 rows give a 4×4 grid, and each of the 4 rows must then be 4 characters long.
        int scale = rows.size();
        WordPiece[][] grid = new WordPiece[scale][scale];
        for (int y = 0; y < scale; y++) {
            String row = rows.get(y);
            // Returning here leaves wordPieceGrid null, so no half-built grid reaches the caller.
            if (row == null || row.length() != scale) {
                levelInfo.levelDataError = true;
                return;
            }
            for (int x = 0; x < scale; x++) {
                char c = row.charAt(x);
                // x is the character index within the row and y is the row index, stored at
                // grid[x][y].
                if (c != LevelData.EMPTY) {
                    WordPiece piece = new WordPiece(String.valueOf(c), x, y);
                    piece.setFixed(true);
                    grid[x][y] = piece;
                }
            }
        }

        List<FixedWordPiece> pool = new ArrayList<>();
        if (levelData.blanks != null) {
            for (int[] blank : levelData.blanks) {
                if (blank == null || blank.length < 2) {
                    levelInfo.levelDataError = true;
                    return;
                }
                int x = blank[0];
                int y = blank[1];
                // A blank must point at a filled cell; a blank listed twice still passes, since
                // the cell then holds its replacement, and adds a second pool piece.
                if (x < 0 || y < 0 || x >= scale || y >= scale || grid[x][y] == null) {
                    levelInfo.levelDataError = true;
                    return;
                }
                String word = grid[x][y].getWord();
                // The fixed piece is replaced by one with the same word on which setFixed is not
                // called.
                grid[x][y] = new WordPiece(word, x, y);
                // Example: in a 4×4 grid, a blank at y 0 enters the pool with y 3, and one at y 3
                // enters it with y 0.
                pool.add(new FixedWordPiece(word, x, scale - 1 - y));
            }
        }
        // Keys run from 0 to n-1 and are then shuffled, so every pool piece gets a distinct key.
        List<Integer> keys = new ArrayList<>();
        for (int i = 0; i < pool.size(); i++) {
            keys.add(i);
        }
        // The level number seeds the Random, so the same level yields the same sequence on every
        // load.
        Collections.shuffle(keys, new Random(levelData.level));
        for (int i = 0; i < pool.size(); i++) {
            // Pool piece i, in the order the blanks are listed, is stored under the i-th shuffled
            // key.
            levelInfo.answerWordPieces.put(keys.get(i), pool.get(i));
        }

        // The idioms are copied into two separate lists, since answerWords was replaced by a fresh
        // list above.
        if (levelData.idioms != null) {
            levelInfo.idiomList.addAll(levelData.idioms);
            levelInfo.answerWords.addAll(levelData.idioms);
        }
        // scale and the grid are set last, only after every check has passed.
        levelInfo.scale = scale;
        levelInfo.wordPieceGrid = grid;
    }
}
