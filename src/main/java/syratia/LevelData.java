/*
 * Gson model of one solitaire level. Gson fills the annotated fields by their JSON names, and the
 * constructor sets just grid and level, leaving blanks and idioms null.
 */
package syratia;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One solitaire level as stored in {@code level_<n>.json} under {@code "data"}.
 * <p>
 * {@code grid} holds one string per row, top row first; each character is a cell and {@code '.'}
 * is an empty cell. {@code blanks} lists the {@code [x, y]} cells the player has to fill (x is the
 * column, y the row). {@code idioms} are the four-character idioms laid out on the grid.
 * A level with no grid (a missing or unreadable file) is built as {@code new LevelData(null, n)}.
 */
public class LevelData {

    /** Character marking an empty cell in a grid row. */
    public static final char EMPTY = '.';

    @SerializedName("level")
    public int level;

    @SerializedName("grid")
    public List<String> grid;

    @SerializedName("blanks")
    public List<int[]> blanks;

    @SerializedName("idioms")
    public List<String> idioms;

    public LevelData(List<String> grid, int level) {
        this.grid = grid;
        this.level = level;
    }

    @Override
    public String toString() {
        // blanks is left out of the text.
        return "LevelData{level=" + level + ", grid=" + grid + ", idioms=" + idioms + "}";
    }
}
