/*
 * Static slot for one image loader; it is volatile so a loader set on one thread is seen by all,
 * and it is null until setImpl.
 */
package syratia;

import com.sdk.ad.base.interfaces.IImageImpl;

/**
 * Holds the host's image loader for the ad templates.
 */
public class ImageHolder {

    private static volatile IImageImpl impl;

    public static void setImpl(IImageImpl imageImpl) {
        impl = imageImpl;
    }

    public static IImageImpl getImpl() {
        return impl;
    }
}
