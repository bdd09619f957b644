/*
 * Hosts the game screen by placing a GameFragment built from the launching intent and passing
 * later intents to it; back leads home except in audit mode.
 */
package com.qihoo360.crazyidiom.idiombarrier.activity;

import android.content.Intent;
import android.os.Bundle;

import syratia.NavDoneCallback;
import syratia.Router;
import syratia.UserStatus;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elvotro.crazyidiom.R;
import com.qihoo360.crazyidiom.base.activity.BaseImmersiveActivity;

/**
 * desc   : 游戏页面
 */
@Route(path = "/idiom_solitaire/GameActivity")
public class GameActivity extends BaseImmersiveActivity {

  /**
   * Kept so onNewIntent can hand new intents to the same fragment instead of creating another one.
   */
  private GameFragment gameFragment;

  @Override
  public void onBackPressed() {
    // Outside audit mode back returns home and finishes through NavDoneCallback; audit mode keeps
    // the default back behavior.
    if (!UserStatus.isAuditMode()) {
      Router.getInstance().build("/home_page/HomeActivity").navigation(this,
          new NavDoneCallback(this::finish));
      return;
    }
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.games_activity_game);
    gameFragment = GameFragment.getInstance(getIntent());
    // commitAllowingStateLoss lets the replace go through even after state has been saved.
    getSupportFragmentManager().beginTransaction().replace(R.id.w4,
        gameFragment).commitAllowingStateLoss();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (gameFragment != null) {
      gameFragment.handleIntent(intent);
    }
  }
}
