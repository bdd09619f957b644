/*
 * Holds one grid word with its correct x and y coordinates, all set once at construction. It also
 * has a mutable fixed flag that starts false. toString prints all four values, labelling the flag
 * isFixed.
 */
package com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel;

public class WordPiece {
    private final String word;
    private final int correctX;
    private final int correctY;
    private boolean fixed;

    public WordPiece(String word, int x, int y) {
        this.word = word;
        this.correctX = x;
        this.correctY = y;
    }

    public final int getCorrectX() {
        return correctX;
    }

    public final int getCorrectY() {
        return correctY;
    }

    public final String getWord() {
        return word;
    }

    public final boolean isFixed() {
        return fixed;
    }

    public final void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    @Override
    public String toString() {
        return "WordPiece{" +
                "isFixed=" + fixed +
                ", word='" + word + '\'' +
                ", correctX=" + correctX +
                ", correctY=" + correctY +
                '}';
    }
}
