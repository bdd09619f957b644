// Stand-in for the app-store statistics library (com.qihoo.appstore.statistics), which no registry
// serves: its client interface, with the calls the app makes.
package com.qihoo.appstore.statistics;

import android.content.Context;

import java.util.Map;

/**
 * Statistics client: events, page flow and the client id.
 */
public interface StatApi {

    void init(Context context, boolean debug, String productSource, String version, String versionCode,
              StatType type, boolean debugLog);

    void onEvent(String eventId, Map<String, String> params, int flag);

    void onResume(Context context, boolean oem, String version, String versionCode, String channel);

    void onPause();

    void onPageEnd(String page);

    void setPrePage(String page, String type);

    void setCurPage(String page);

    /** Stable id of this client. */
    String getQdasId();
}
