/*
 * Holds a process-wide load-ad flag, which two static methods switch on or off, each logging the
 * change before it writes the flag.
 */
package com.elraro.charge.ui;

import com.qihoo.utils.LogUtil;

public class AdLoadHelper {
  private static boolean loadAdEnabled = true;

  public static void disableLoadAd() {
    LogUtil.e("MainActivityAdHelper", "disableLoadAd");
    loadAdEnabled = false;
  }

  public static void enableLoadAd() {
    LogUtil.e("MainActivityAdHelper", "enableLoadAd");
    loadAdEnabled = true;
  }

}
