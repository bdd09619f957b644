/* Stand-in for the Tencent ad SDK (GDT) class of the same name: the SDK cannot be had here. */
package com.qq.e.ads.nativ;

/**
 * What a template ad shows, for the app to read.
 */
public class ADBoundData {

    private final String title;

    ADBoundData(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
