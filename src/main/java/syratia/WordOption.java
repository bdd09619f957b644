/*
 * State of one option character in the guess game's grid, changed in place as options are used and
 * hints are applied.
 */
package syratia;

/**
 * One character of the guess game's option grid.
 */
public class WordOption {
    /** The character shown. */
    public String word;
    /** Index of this option in the grid. */
    public int position;
    /** Used: put into a blank or ruled out. */
    public boolean checked;
    /** Marked by a hint as part of the answer. */
    public boolean inIdiom;
    /** Marked by a hint as not part of the answer. */
    public boolean wrongHint;

    /**
     * All three flags start false, so a new option is unused and not yet marked by any hint.
     */
    public WordOption(String word, int position) {
        this.word = word;
        this.position = position;
    }
}
