/*
 * Builds a CopyOpenHelper on each create call. Each helper combines the per-call configuration's
 * context and callback version with the name, file, stream source and copy callback fixed here. It
 * also wraps a helper made by the delegate factory from the same configuration.
 */
package syratia;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.Callable;

public class CachedStreamLoaderFactory implements OpenHelper.Factory {
    private final String name;
    private final File file;
    private final Callable<InputStream> streamCallable;
    private final OpenHelper.Factory delegate;
    private DatabaseCopy.Callback cacheEntry;

    public CachedStreamLoaderFactory(String skuId, File file, Callable<InputStream> stream, OpenHelper.Factory delegate, DatabaseCopy.Callback cacheEntry) {
        this.name = skuId;
        this.file = file;
        this.streamCallable = stream;
        this.delegate = delegate;
        this.cacheEntry = cacheEntry;
    }

    @Override
    public OpenHelper create(OpenHelper.Configuration loadParams) {
        return new CopyOpenHelper(loadParams.context, this.name, this.file, this.streamCallable, loadParams.callback.version, this.delegate.create(loadParams), this.cacheEntry);
    }
}
