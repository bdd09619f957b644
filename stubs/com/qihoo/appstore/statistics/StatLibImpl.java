// Stand-in for the app-store statistics library (com.qihoo.appstore.statistics), which no registry
// serves. It hands events to the app's bundled statistics SDK (QHStatAgent), which stores and sends
// them; it keeps the client id in preferences and logs page changes (tag "StatLib").
package com.qihoo.appstore.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.qihoo.sdk.report.QHStatAgent;

import java.util.Map;
import java.util.UUID;

/**
 * The statistics client.
 */
public class StatLibImpl implements StatApi {

    private static final String TAG = "StatLib";

    private static final StatLibImpl sInstance = new StatLibImpl();

    private Context context;

    private String qdasId;

    private String prePage;

    private String curPage;

    private long resumeTime;

    public static StatApi getInstance() {
        return sInstance;
    }

    @Override
    public synchronized void init(Context context, boolean debug, String productSource, String version,
                                  String versionCode, StatType type, boolean debugLog) {
        this.context = context.getApplicationContext();
        // the app's start before consent (its safe-mode report): nothing is sent until onResume
        QHStatAgent.setSafeMode(this.context, true);
        Log.i(TAG, "init source=" + productSource + " v=" + version + " vc=" + versionCode + " type=" + type);
    }

    @Override
    public void onEvent(String eventId, Map<String, String> params, int flag) {
        Log.i(TAG, "event " + eventId + " " + params + " flag=" + flag + " page=" + curPage);
        if (context != null) {
            QHStatAgent.onEvent(context, eventId, params);
        }
    }

    @Override
    public void onResume(Context context, boolean oem, String version, String versionCode, String channel) {
        resumeTime = System.currentTimeMillis();
        // the app calls this once the consent is given
        QHStatAgent.setSafeMode(context, false);
        Log.i(TAG, "resume v=" + version + " vc=" + versionCode + " ch=" + channel);
    }

    @Override
    public void onPause() {
        Log.i(TAG, "pause after " + (System.currentTimeMillis() - resumeTime) + " ms");
    }

    @Override
    public void onPageEnd(String page) {
        Log.i(TAG, "page end " + page);
        if (page != null && page.equals(curPage)) {
            prePage = curPage;
            curPage = null;
        }
    }

    @Override
    public void setPrePage(String page, String type) {
        prePage = page;
    }

    @Override
    public void setCurPage(String page) {
        if (curPage != null) {
            prePage = curPage;
        }
        curPage = page;
        Log.i(TAG, "page " + prePage + " -> " + page);
    }

    /** A random id made on first use and kept in the preferences file {@code stat_lib}. */
    @Override
    public synchronized String getQdasId() {
        if (qdasId == null && context != null) {
            SharedPreferences prefs = context.getSharedPreferences("stat_lib", Context.MODE_PRIVATE);
            qdasId = prefs.getString("qdas_id", null);
            if (qdasId == null) {
                qdasId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("qdas_id", qdasId).apply();
            }
        }
        return qdasId;
    }
}
