/*
 * Keeps the Application given at construction so view models built on BaseViewModel can reach
 * app-wide context without holding an Activity.
 */
package com.qihoo360.crazyidiom.common.game.viewmodel;

import android.app.Application;

public class BaseAndroidViewModel extends BaseViewModel {

  private final Application application;

  public BaseAndroidViewModel(Application application) {
    this.application = application;
  }

  public final Application getApplication() {
    return application;
  }
}
