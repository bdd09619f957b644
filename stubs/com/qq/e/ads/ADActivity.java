/* Stand-in for the Tencent ad SDK (GDT) class of the same name: the SDK cannot be had here. */
package com.qq.e.ads;

import android.app.Activity;

/**
 * The activity the SDK shows its own pages in.
 */
public class ADActivity extends Activity {
}
