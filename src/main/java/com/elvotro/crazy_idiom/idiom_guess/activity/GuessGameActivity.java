/*
 * Puts a GuessGameFragment made from the current intent into container w4. It does this both on
 * creation and whenever a new intent arrives, so the fragment always matches the latest launch.
 */
package com.elvotro.crazy_idiom.idiom_guess.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elvotro.crazyidiom.R;
import com.qihoo360.crazyidiom.base.activity.BaseImmersiveActivity;

/**
 * Standalone guess-from-picture game: hosts GuessGameFragment with the launch intent (LEVEL).
 */
@Route(path = "/idiom_guess/GuessGameActivity")
public class GuessGameActivity extends BaseImmersiveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.games_activity_game);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.w4, GuessGameFragment.getInstance(getIntent()))
                .commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first, so later getIntent calls return the new launch instead of the
        // first one.
        setIntent(intent);
        // The fragment is replaced rather than updated, so a new launch starts a fresh game.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.w4, GuessGameFragment.getInstance(intent))
                .commitAllowingStateLoss();
    }
}
