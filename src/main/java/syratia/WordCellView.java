/*
 * Board cell for idiom solitaire that remembers its grid position, the character it needs and the
 * piece it holds. initFixed or initBlank sets a cell up; for a blank cell, fillPiece and
 * clearPiece then put a pool piece in and take it out. A click reports the cell with its posX and
 * posY to the map listener, and isFilled and isCorrect are derived from the held piece each time
 * they are called.
 */
package syratia;

import android.content.Context;
import android.view.animation.Animation;

import com.airbnb.lottie.LottieDrawable;
import com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.FixedWordPiece;
import com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.WordPiece;

/**
 * A board cell of idiom solitaire: either a preset character or a blank that takes a piece from
 * the pool. A placed piece is marked fixed when its character is the one this cell needs.
 */
public class WordCellView extends com.qihoo360.crazyidiom.idiombarrier.common.widget.view.WordCellView {

    /** Animation drawable of the cell while one plays; stopped and released when the board is cleared. */
    public LottieDrawable lottieDrawable;

    /**
     * Null while the cell is empty; a preset cell always holds its own piece, so isFilled is true
     * for it.
     */
    private WordPiece wordPiece;
    /**
     * The character this cell needs; it is compared with a piece's character by equals.
     */
    private String correctWord;
    private boolean preset;
    private int posX;
    private int posY;
    private OnMapClickListener<WordCellView> mapClickListener;

    public WordCellView(Context context) {
        super(context, null, 0);
        // Registered once in the constructor; the listener is read at click time, so it may be set
        // later, and clicks are ignored while it is null.
        setOnClickListener(v -> {
            if (mapClickListener != null) {
                mapClickListener.onClick(this, posX, posY);
            }
        });
    }

    /** A preset cell showing its character. */
    public void initFixed(WordPiece piece, int x, int y) {
        preset = true;
        wordPiece = piece;
        // The needed character is taken from the piece itself, so a preset cell always counts as
        // correct.
        correctWord = piece.getWord();
        posX = x;
        posY = y;
        setWord(piece.getWord());
    }

    /** An empty cell that needs the given character. */
    public void initBlank(String word, int x, int y) {
        preset = false;
        // Resets any piece from an earlier use of this cell; note that the shown text is not
        // cleared here.
        wordPiece = null;
        correctWord = word;
        posX = x;
        posY = y;
    }

    /** Puts a pool piece in this cell; position is its index in the pool. */
    public void fillPiece(FixedWordPiece piece, int position) {
        wordPiece = piece;
        // Marks the piece by comparing characters: a cell needing "X" marks an "X" piece fixed and
        // a "Y" piece not fixed. The piece's character must not be null.
        piece.setFixed(piece.getWord().equals(correctWord));
        setWord(piece.getWord());
    }

    /** Takes the placed piece out, leaving the cell empty. */
    public void clearPiece() {
        wordPiece = null;
        setWord(null);
        // Also resets the stroke width of the word view.
        wordView.setStrokeWidth(0);
    }

    public void setError(Animation.AnimationListener listener) {
        showWrongState(listener);
    }

    /** Shows the completed state, each cell of an idiom a little after the previous one. */
    public void playCorrectAnimation(int index) {
        // Delays grow by 80 ms per index, so cells 0, 1, 2 and 3 show at 0, 80, 160 and 240 ms.
        postDelayed(this::showCorrectState, index * 80L);
    }

    public void setMapClickListener(OnMapClickListener<WordCellView> listener) {
        mapClickListener = listener;
    }

    public WordPiece getWordPiece() {
        return wordPiece;
    }

    public String getCorrectWord() {
        return correctWord;
    }

    public boolean isPreset() {
        return preset;
    }

    public boolean isFilled() {
        return wordPiece != null;
    }

    public boolean isCorrect() {
        // Checked against the held piece at call time, so it changes as soon as a piece is filled
        // or cleared.
        return wordPiece != null && wordPiece.getWord().equals(correctWord);
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }
}
