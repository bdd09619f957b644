/*
 * Contract the quiz screen calls into. start loads a question; checkAnswer, showAnswer, giveUp and
 * revive act on it; resume, pause and onPopupClosed follow the screen's lifecycle and dialogs.
 */
package syratia;

import android.content.Intent;

/**
 * Game logic of the quiz screen, driven by the screen's {@link AnswerGameView}.
 */
public interface AnswerPresenter {

    /** Reads the launch intent of the screen. */
    void handleIntent(Intent intent);

    /** Loads and shows the question of the current level. */
    void start();

    void resume();

    void pause();

    /** Judges the options chosen on the shown question. */
    void checkAnswer();

    /** Reveals the right option of the shown question. */
    void showAnswer();

    /** Gives up the shown question after a wrong answer. */
    void giveUp();

    /** Lets the player answer the shown question again after a wrong answer. */
    void revive();

    /** A popup over the game closed; {@code failed} is true when it was the wrong-answer popup. */
    void onPopupClosed(boolean failed);
}
