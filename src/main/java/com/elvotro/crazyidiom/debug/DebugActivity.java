/*
 * Builds its one TextView in code, without a layout file, and fills it once in onCreate. The
 * values shown are therefore those at the moment the page opens.
 */
package com.elvotro.crazyidiom.debug;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.qihoo.utils.AppConfig;
import com.qihoo.utils.DeviceUtils;

/**
 * The debug page (/debug/DebugActivity), opened by quick taps on the settings and Me pages: shows
 * this build's version, channel and device id.
 */
public class DebugActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // Converts 16dp to pixels by hand: at a density of 3.0, the padding is 48 pixels on each
        // side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText("调试\n"
                + "版本: " + AppConfig.versionName + " (" + AppConfig.versionCode + ")\n"
                + "渠道: " + DeviceUtils.getChannel(this, false) + "\n"
                + "设备: " + DeviceUtils.getDeviceId());
        setContentView(text);
    }
}
