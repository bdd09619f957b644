/*
 * Screen that hosts one AnswerGameFragment built from its launching intent and passes later
 * intents on to it. Back navigation depends on UserStatus.isJielongMode(): in that mode it uses
 * the default back behaviour, otherwise it goes to the home page.
 */
package com.elvotro.crazy_idiom.idiom_answer.activity;

import android.content.Intent;
import android.os.Bundle;

import syratia.NavDoneCallback;
import syratia.Router;
import syratia.UserStatus;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elvotro.crazyidiom.R;
import com.qihoo360.crazyidiom.base.activity.BaseImmersiveActivity;

@Route(path = "/idiom_answer/AnswerGameActivity")
public class AnswerGameActivity extends BaseImmersiveActivity {

    private AnswerGameFragment answerFragment;

    @Override
    public void onBackPressed() {
        if (!UserStatus.isJielongMode()) {
            // The activity finishes only after the router's navigation reports done, not before
            // the home page opens.
            NavDoneCallback callback = new NavDoneCallback(this::finish);
            Router.getInstance().build("/home_page/HomeActivity").navigation(this, callback);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.games_activity_game);

        // The launching intent is passed into the fragment's arguments, and the fragment reads it
        // back when its view is created.
        answerFragment = AnswerGameFragment.getInstance(getIntent());
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.w4, answerFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        if (answerFragment != null) {
            // Lets a reused activity load a new question; the fragment hands the intent to its
            // presenter and restarts it.
            answerFragment.onNewIntent(intent);
        }
    }
}
