/*
 * Each time the launcher screen is created, it decides between going straight to the main page and
 * asking for consent. The activity finishes after every hand-off, so it never stays in the back
 * stack behind the main page.
 */
package com.elvotro.charge;

import android.app.Activity;
import android.os.Bundle;

import com.elraro.charge.dialog.PrivacyDialog;
import com.qihoo.utils.PrefsUtil;

import syratia.SdkBootstrap;

/**
 * Launcher: shows the privacy consent until it is given, then hands on to SdkBootstrap. Declining
 * opens the main page in visitor mode.
 */
public class PrivacyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SdkBootstrap.getInstance().canStart()) {
            SdkBootstrap.getInstance().openMainPage(this);
            finish();
            // Without this return, the dialog would still be shown over a finishing activity.
            return;
        }
        new PrivacyDialog(this, new PrivacyDialog.Listener2() {
            @Override
            public void onAgree() {
                SdkBootstrap.getInstance().agree(PrivacyActivity.this);
                finish();
            }

            @Override
            public void onDisagree() {
                // The visitor flag is stored before the main page is opened.
                PrefsUtil.put("s_p_k_is_visitor_model", true);
                SdkBootstrap.getInstance().openMainPage(PrivacyActivity.this);
                finish();
            }
        }).show();
    }
}
