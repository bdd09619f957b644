/*
 * Activity shown as a popup that offers a cooling action. Opening it reports a show event. Tapping
 * cooling reports a click and tries to show a rewarded video, then opens MainActivity: right away
 * when this call returns false, otherwise from the ad callback on error or video completion.
 * Tapping close reports and finishes. Every report goes under one event name built in the
 * constructor, with action and type entries.
 */
package com.elraro.charge.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import syratia.AdCallbackAdapter;
import syratia.StatsReporter;
import syratia.Router;

import com.elraro.charge.R;
import com.elraro.charge.interfaces.ICriticalActionReporterService;
import com.elraro.charge.ui.MainActivity;
import com.belrinex.plugin.weather.utils.PromoUtils;
import com.qihoo.utils.LogUtil;
import com.qihoo360.crazyidiom.ad.AdInfo;

import java.util.HashMap;
import java.util.Map;

public final class LowerTemperatureDialogActivity extends FragmentActivity {
    /**
     * Lazily created id-to-view cache used by findCachedView.
     */
    private HashMap _$_findViewCache;
    private final String reportPrefix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lower_temperature_dialog);
        sendReport("show", "hot_pop");
        ICriticalActionReporterService criticalActionReporter = (ICriticalActionReporterService) Router.getInstance()
                .build("/charge_common/CriticalActionReporterImpl").navigation();
        ((TextView) findCachedView(R.id.tv_cooling)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                sendReport("click", "cooling");
                // When this returns false, MainActivity opens at once; otherwise the callback
                // below decides, so both ad outcomes lead to the main screen.
                boolean hasHighAd = PromoUtils.showVideoAdIfReady(LowerTemperatureDialogActivity.this, "lower_temperature",
                        new AdCallbackAdapter() {
                    @Override
                    public void onError(AdInfo ad, int errorCode, String message) {
                        super.onError(ad, errorCode, message);
                        // An ad failure still opens the main screen, so the user is not left on
                        // this popup.
                        openMainActivity();
                        LogUtil.log("LowerTemperatureController", "errorCode=" + errorCode + "--message=" + message);
                    }

                    @Override
                    public void onVideoComplete(AdInfo ad) {
                        super.onVideoComplete(ad);
                        openMainActivity();
                    }
                }, null);
                if (!hasHighAd) {
                    openMainActivity();
                }
                LogUtil.log("LowerTemperatureController", "hasHighAd=" + hasHighAd);
            }
        });
        ((ImageView) findCachedView(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                sendReport("click", "close");
                finish();
            }
        });
    }

    private final void sendReport(String action, String type) {
        // Each event carries two entries, e.g. action "click" with type "close".
        Map hashMap = new HashMap();
        hashMap.put("action", action);
        hashMap.put("type", type);
        StatsReporter.reportEvent(this.reportPrefix, hashMap);
    }

    /**
     * Public so the ad callbacks can reach it; it finishes this activity after starting
     * MainActivity.
     */
    public final void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("from", "lower_temperature_from_dialog");
        // Attaches an empty Uri, built with no parts, as the intent data.
        Uri build = new Uri.Builder().build();
        intent.setData(build);
        // NEW_TASK starts MainActivity in its own task, and TASK_ON_HOME puts that task above the
        // home screen, so back leads home.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        startActivity(intent);
        finish();
    }

    /**
     * Joins fixed parts with underscores into the report name. It is assigned here, before
     * onCreate, so the first sendReport already has it.
     */
    public LowerTemperatureDialogActivity() {
        StringBuilder append = new StringBuilder().append("_ZS");
        String str = "_";
        this.reportPrefix = append.append(str).append("jxcd").append(str).append("hot_pop").toString();
    }

    public View findCachedView(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        // A null result is stored too, but the null check above treats it as a miss, so missing
        // ids are looked up again each time.
        view = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), view);
        return view;
    }
}
