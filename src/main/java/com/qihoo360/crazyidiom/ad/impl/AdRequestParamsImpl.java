/*
 * Gives the ad SDK a fixed query-string suffix and a fixed cache duration.
 */
package com.qihoo360.crazyidiom.ad.impl;

import syratia.UserConfig;

public class AdRequestParamsImpl implements UserConfig {
    @Override
    public String getExtraParams() {
        // Each pair begins with '&', so the result appends onto a query string that already has
        // parameters. The returned text is the same on every call.
        StringBuffer sb = new StringBuffer();
        sb.append("&pvc=").append(90);
        sb.append("&pvn=").append("1.2.56");
        sb.append("&pn=").append("com.qihoo.plugin.advertising");
        return sb.toString();
    }

    @Override
    public long getCacheDuration() {
        // 1000 * 60 * 60 = 3,600,000. It is computed in int arithmetic, where it fits without
        // overflow, and then widened to long.
        return 1000 * 60 * 60;
    }
}
