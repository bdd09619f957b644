/*
 * Adds a locked flag to a word piece. The copy constructor carries over the word, the correct
 * coordinates and the fixed flag, while locked always starts false.
 */
package com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel;

public final class FixedWordPiece extends WordPiece {
    private boolean locked;

    public FixedWordPiece(String word, int x, int y) {
        super(word, x, y);
    }

    public FixedWordPiece(WordPiece piece) {
        this(piece.getWord(), piece.getCorrectX(), piece.getCorrectY());
        setFixed(piece.isFixed());
    }

    public final boolean isLocked() {
        return locked;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }
}
