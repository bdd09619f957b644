/*
 * Plain holder for one checked guess: the text entered, the blank index and whether it was right.
 */
package syratia;

/**
 * Result of checking a guess: one character at a blank, or the whole idiom.
 */
public class AnswerResult {
    /** The character or the idiom entered. */
    public String text;
    /** Index of the blank checked; 0 for a whole idiom. */
    public int index;
    public boolean correct;
}
