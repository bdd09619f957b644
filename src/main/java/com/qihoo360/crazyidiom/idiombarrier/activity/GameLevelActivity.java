/*
 * Reads the game type once in onCreate and rebuilds the whole grid on every onResume, so progress
 * made in a game shows on return. Each cell gets a status derived from the passed count. A click
 * on a cell that is not locked routes to that type's game, carrying the cell's level.
 */
package com.qihoo360.crazyidiom.idiombarrier.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.GridLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elvotro.crazyidiom.R;
import com.qihoo360.crazyidiom.common.model.LevelData;
import com.qihoo360.crazyidiom.idiombarrier.common.widget.view.LevelItemView;

import syratia.LevelProgress;
import syratia.Router;

/**
 * Level picker of one game ("ways_of_playing_idiom": 1 solitaire, 2 guess, 4 quiz, default 1):
 * passed levels and the next one open their game at that level; later levels are locked.
 */
@Route(path = "/idiom_solitaire/GameLevelActivity")
public class GameLevelActivity extends FragmentActivity {

    private int gameType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.games_activity_level);
        gameType = getIntent().getIntExtra("ways_of_playing_idiom", 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GridLayout grid = findViewById(R.id.games_level_grid);
        // Cleared first so that each rebuild does not stack a second set of cells.
        grid.removeAllViews();
        int passed = LevelProgress.getPassedLevel(gameType);
        for (int level = 1; level <= LevelProgress.getMaxLevel(gameType); level++) {
            LevelItemView item = new LevelItemView(this, null);
            // E.g. with 3 passed, levels 1 to 3 get 1, level 4 gets 0, and levels from 5 on get
            // -1; with none passed, level 1 is open.
            item.setData(new LevelData(level, level <= passed ? 1 : level == passed + 1 ? 0 : -1));
            // The listener is set on the cell itself, so the view it receives is always that
            // LevelItemView.
            item.setOnClickListener(v -> openLevel((LevelItemView) v));
            grid.addView(item);
        }
    }

    private void openLevel(LevelItemView item) {
        if (item.isLocked()) {
            return;
        }
        String path;
        // Any type other than 2 or 4 goes to solitaire.
        switch (gameType) {
            case 2:
                path = "/idiom_guess/GuessGameActivity";
                break;
            case 4:
                path = "/idiom_answer/AnswerGameActivity";
                break;
            default:
                path = "/idiom_solitaire/GameActivity";
                break;
        }
        // The level travels to the game as the int extra "LEVEL".
        Router.getInstance().build(path).withInt("LEVEL", item.getLevel()).navigation(this);
    }
}
