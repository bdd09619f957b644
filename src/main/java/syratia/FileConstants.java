/*
 * Holds the platform file separator and the UTF-8 Charset, both set once at class load.
 */
package syratia;

import java.io.File;
import java.nio.charset.Charset;

public final class FileConstants {

    public static final String separator;
    public static final Charset utf8;

    static {
        separator = File.separator;
        utf8 = Charset.forName("UTF-8");
    }
}
