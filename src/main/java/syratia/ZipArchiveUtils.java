package syratia;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

public class ZipArchiveUtils {
    /**
     * Copies permissions and time from the zip entry to the extracted file.
     */
    public static void restoreFileAttributes(net.lingala.zip4j.model.i file, File file2) {
        try {
            Path path = file2.toPath();
            FileAttributeUtils.setPermissions(path, file.M());
            FileAttributeUtils.setFileTime(path, file.l());
        } catch (NoSuchMethodError e) {
            // java.nio.file is not available on this platform
            FileAttributeUtils.setFileTimeLegacy(file2, file.l());
        }
    }

    /**
     * A name ending in ".zip.001" picks the RollingFile reader; any other name gets the
     * RotatingLogFile reader.
     */
    public static LogFileWriter createZipReader(net.lingala.zip4j.model.o model) throws IOException {
        return model.f().getName().endsWith(".zip.001") ? new RollingFile(model.f(), true, model.b().b()) : new RotatingLogFile(model.f(), model.g(), model.b().b());
    }
}
