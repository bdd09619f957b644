/*
 * Draws one TextView per option of the current AnswerGameBean and rebuilds them all on every
 * change, so each row's colour is read fresh from its OptionBean and the lock flag. The bean is
 * shared: choose lets it update the selection through doSelect, and the layout only redraws and
 * notifies. Callers set the game with setAnswerGame and lock choosing with
 * setCanChangeChoose(false); both redraw at once.
 */
package com.elvotro.crazy_idiom.idiom_answer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.crazyidiom.common.model.AnswerGameBean;
import com.qihoo360.crazyidiom.common.model.OptionBean;

/**
 * The options of a quiz question, one row each. Tapping a row selects that option (in single-choice
 * questions it replaces the earlier choice) and tells the listener, while choosing is allowed. A
 * selected row is marked; once choosing is locked it shows whether the choice was right, and a
 * revealed answer is marked as right.
 */
public class AnswerOptionsLayout extends LinearLayout {

    private static final int COLOR_NORMAL = 0xFFFFF4DC;
    private static final int COLOR_SELECTED = 0xFFFFD27F;
    private static final int COLOR_RIGHT = 0xFF8BD36B;
    private static final int COLOR_WRONG = 0xFFF08A7E;
    private static final int COLOR_TEXT = 0xFF674737;

    /**
     * Told each time the player picks an option.
     */
    public interface OnChooseListener {
        void onChoose(AnswerGameBean bean);
    }

    private OnChooseListener listener;
    private AnswerGameBean answerGame;
    /**
     * Stays true until the caller locks choosing. While it is true, taps count and selected rows
     * show the neutral selected colour instead of right or wrong.
     */
    private boolean canChangeChoose = true;

    public AnswerOptionsLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public AnswerOptionsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setListener(OnChooseListener listener) {
        this.listener = listener;
    }

    public void setCanChangeChoose(boolean canChangeChoose) {
        this.canChangeChoose = canChangeChoose;
        refresh();
    }

    public void setAnswerGame(AnswerGameBean answerGame) {
        this.answerGame = answerGame;
        refresh();
    }

    private void refresh() {
        // Old rows are dropped first, so a null game or a null option list leaves the layout
        // empty.
        removeAllViews();
        if (answerGame == null || answerGame.optionList == null) {
            return;
        }
        int margin = dp(8);
        for (final OptionBean option : answerGame.optionList) {
            TextView row = new TextView(getContext());
            row.setText(option.getContent());
            row.setTextColor(COLOR_TEXT);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            row.setGravity(Gravity.CENTER);
            row.setPadding(margin, dp(12), margin, dp(12));
            row.setBackgroundColor(colorOf(option));
            row.setOnClickListener(v -> choose(option));
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Only left, top and right margins are set, which gives 8dp between rows and none
            // below the last row.
            lp.setMargins(margin, margin, margin, 0);
            addView(row, lp);
        }
    }

    private int colorOf(OptionBean option) {
        // A revealed answer wins over every other state, including a selection that would
        // otherwise show as wrong.
        if (option.isLookAnswer) {
            return COLOR_RIGHT;
        }
        if (!option.isSelected) {
            return COLOR_NORMAL;
        }
        if (canChangeChoose) {
            return COLOR_SELECTED;
        }
        // Example: after locking, a selected option that isCorrect rejects turns COLOR_WRONG, and
        // one it accepts turns COLOR_RIGHT.
        return answerGame.isCorrect(option) ? COLOR_RIGHT : COLOR_WRONG;
    }

    private void choose(OptionBean option) {
        if (!canChangeChoose || answerGame == null) {
            return;
        }
        answerGame.doSelect(option);
        // The rows are redrawn before the listener runs, so the listener sees the view already
        // showing the new choice.
        refresh();
        if (listener != null) {
            listener.onChoose(answerGame);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels and truncates to an int; at a density of 2.75, dp(8) is 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
