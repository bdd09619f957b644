/*
 * Simulates a rewarded video ad so the ad flow can be run without a real ad network. A caller sets
 * the static adManager and opens this screen with a "sceneId" extra, and the screen reports back
 * to that manager. The show button hands onAdLoaded a stub IJumpAdNative whose showVideoAd plays
 * out show, reward and close events on timers and then finishes the screen. Back and the error
 * button report onError instead, and onDestroy clears adManager so that callbacks running after
 * teardown skip it.
 */
package com.qihoo360.crazyidiom.ad.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import syratia.DelayedDialog;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.NumberUtil;
import com.qihoo.utils.PrefsUtil;
import com.qihoo.utils.ThreadUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdManager;
import com.qihoo360.crazyidiom.base.activity.BaseActivity;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;

public class RewardAdDebugAty extends BaseActivity {
    /**
     * Set by whoever launches this screen, read by every callback below and cleared in onDestroy.
     * Being static, it is shared by all instances, so only one simulated request can be served at
     * a time.
     */
    public static AdManager adManager;
    private String sceneId;
    /**
     * Static so the price field is refilled with the last value entered the next time the screen
     * opens.
     */
    public static String debugPrice;

    @Override
    public void onBackPressed() {
        // Leaving with back is reported as an error, tagged with the scene from the launch intent,
        // before the screen closes.
        if (adManager != null) {
            AdInfo adInfo = new AdInfo(String.valueOf(1));
            adInfo.sceneId = sceneId;
            adManager.onError(adInfo, -7451232, "debug back pressed");
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_ad_debug);
        sceneId = getIntent().getStringExtra("sceneId");
        EditText priceInput = findViewById(R.id.price_input);
        priceInput.setText(debugPrice);
        // Puts the cursor after the refilled price so typing appends to it.
        priceInput.setSelection(priceInput.getText().length());
        findViewById(R.id.show_ad_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputPrice = priceInput.getText().toString();
                // The raw text is saved before parsing, so even text that does not parse is shown
                // again on the next opening.
                debugPrice = inputPrice;
                double price = NumberUtil.parseDouble(inputPrice);
                if (adManager != null) {
                    AdInfo adInfo = new AdInfo(String.valueOf(1));
                    adInfo.sceneId = sceneId;
                    // The parsed double is narrowed to float for ecpm, so a value like 12.5 stays
                    // exact while long decimals lose precision.
                    adInfo.ecpm = (float) price;
                    IJumpAdNative ad = new IJumpAdNative() {
                        @Override
                        public boolean hasShown() {
                            return false;
                        }

                        @Override
                        public void showVideoAd(Activity activity, Bundle bundle) {
                            if (adManager != null) {
                                // Reads a counter from the "critical_data" preferences file,
                                // starting from 0 when it is absent, and stores it plus one each
                                // time this stub ad is shown.
                                int showCount = (int) PrefsUtil.getFromFile("critical_data", ContextUtils.getContext(), "sk_a_t_p_c_1_0", 0);
                                PrefsUtil.putToFile("critical_data", ContextUtils.getContext(), "sk_a_t_p_c_1_0", showCount + 1);
                                adManager.onAdShow(adInfo);
                                // The reward and the close are both timed from this moment:
                                // onAdShow fires at once, onReward after 500 ms, and close after
                                // 1500 ms, so the reward always comes before the close.
                                ThreadUtils.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (adManager != null) {
                                            adManager.onReward(adInfo, true);
                                        }
                                    }
                                }, 500);
                                // Covers the screen until the 1500 ms runnable dismisses it.
                                DelayedDialog delayedDialog = new DelayedDialog(RewardAdDebugAty.this);
                                delayedDialog.show();
                                ThreadUtils.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        delayedDialog.dismiss();
                                        // finish only schedules the teardown, so adManager is
                                        // normally still set when onAdClose is checked just after.
                                        finish();
                                        if (adManager != null) {
                                            adManager.onAdClose(adInfo);
                                        }
                                    }
                                }, 1500L);

                            }
                        }

                        @Override
                        public boolean supportDownloadListener() {
                            return false;
                        }

                        @Override
                        public void setAdInteractionListener(IJumpAdStateListener iJumpAdStateListener) {

                        }

                        @Override
                        public void setDownloadListener(IAdDownloadListener iAdDownloadListener) {

                        }
                    };
                    // This only hands the stub over; nothing is shown until the manager calls
                    // showVideoAd.
                    adManager.onAdLoaded(adInfo, ad);
                }
            }
        });
        findViewById(R.id.return_error_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen and reports a failure with its own code and message, distinct
                // from the back-press one.
                finish();
                if (adManager != null) {
                    AdInfo adInfo = new AdInfo(String.valueOf(1));
                    adInfo.sceneId = sceneId;
                    adManager.onError(adInfo, -7451231, "debug return error");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // After this, pending timers and later callbacks see null until a caller sets a manager
        // again.
        adManager = null;
        super.onDestroy();
    }
}
