/*
 * Wraps the SDK's callback-based OppoProvider in a blocking call: getValue starts the query, waits
 * on a latch and returns whatever the callback stored. A holder class keeps one lazily created
 * instance.
 */
package syratia;

import android.content.Context;

import com.qihoo360.ld.sdk.oaid.api.OAIDResultListener;
import com.qihoo360.ld.sdk.oaid.provider.OppoProvider;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Reads this app's id from the vendor's open-id service for {@link SdkInitializer}, through the
 * device-id SDK's {@link OppoProvider}.
 */
public class OuidProvider {

    /** True when the open-id service is on this device. */
    public boolean init(Context context) {
        return new OppoProvider(context).isSupported();
    }

    /**
     * Asks the service for the id and waits up to three seconds; null when it fails. The provider
     * asks for the "OUID", the only key that SdkInitializer passes. The service answers on the main
     * thread, so this is called from another one.
     */
    public String getValue(Context context, String key) {
        OppoProvider provider = new OppoProvider(context);
        if (!provider.isSupported()) {
            return null;
        }
        // A one-slot array, because the anonymous listener can only write through an effectively
        // final variable.
        final String[] value = new String[1];
        final CountDownLatch answered = new CountDownLatch(1);
        provider.getOaid(new OAIDResultListener() {
            @Override
            public void onSuccess(String oaid) {
                value[0] = oaid;
                answered.countDown();
            }

            @Override
            public void onFailure(int code, Exception e) {
                answered.countDown();
            }
        });
        try {
            // If the wait times out, the slot is still null and null is returned.
            answered.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller, then returns whatever has arrived so
            // far.
            Thread.currentThread().interrupt();
        }
        return value[0];
    }

    static class OuidProviderHolder {
        /**
         * Created by class initialisation when OuidProviderHolder is first used.
         */
        static final OuidProvider instance = new OuidProvider();
    }
}
