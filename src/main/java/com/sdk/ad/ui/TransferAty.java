/*
 * Relays an intent through a short-lived activity. startTransfer turns the target intent into a
 * URI string extra and launches this activity. On each resume it waits 300 ms on the main handler,
 * parses the string back into an intent, starts it and then finishes.
 */
package com.sdk.ad.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import syratia.ActivityLauncher;
import com.qihoo.utils.ContextUtils;
import syratia.AdLogger;

import com.sdk.ad.cache.AdCacheManager;

public class TransferAty extends Activity {

    // Wraps the target intent as a URI and starts it later from this activity.
    public static void startTransfer(final Intent intent) {
        if(intent == null) return;
        
        final Intent atyIntent = new Intent(ContextUtils.getContext(), TransferAty.class);
        // The whole intent travels as one string; parseUri in onResume must use the same
        // URI_INTENT_SCHEME flag to read it back.
        atyIntent.putExtra("uri_str", intent.toUri(Intent.URI_INTENT_SCHEME));

        ActivityLauncher.startActivitySafely(ContextUtils.getContext(), "com.qihoo.plugin.advertising", atyIntent);
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (AdLogger.isDebugEnabled()) AdLogger.log("TransferAty start onCreate ");
        
    }
    @Override
    protected void onResume() {
        super.onResume();
        
        if (AdLogger.isDebugEnabled()) AdLogger.log("TransferAty start onResume ");
        
        // This is posted on every resume, so a second resume before the first run would schedule a
        // second start.
        AdCacheManager
            .getInstance()
            .getMainHandler()
            .postDelayed(new Runnable() {
                @Override
                public void run() {
                    
                    try {
                        Intent startIntent = Intent.parseUri(TransferAty.this.getIntent().getStringExtra("uri_str"), Intent.URI_INTENT_SCHEME);

                        TransferAty.this.startActivity(startIntent);
                        
                        if (AdLogger.isDebugEnabled()) AdLogger.log("TransferAty start target " + startIntent);
                        
                    } catch (Exception e) {
                        AdLogger.error("TransferAty error ", e);
                    }
                    
                    // finish runs whether parsing and starting succeed or throw, so the relay
                    // closes either way.
                    TransferAty.this.finish();
                }
            }, 300);
    }
    @Override
    protected void onStart() {
        super.onStart();
        
        
    }
}
