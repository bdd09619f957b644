/*
 * Helpers for zip4j extraction and reading. One copies a FileHeader's attributes and modification
 * time onto an extracted file. The other chooses a split-file reader class by the archive file's
 * name.
 */
package syratia;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import net.lingala.zip4j.io.inputstream.ZipStandardSplitFileInputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipModel;
import net.lingala.zip4j.util.FileUtils;

public class ZipArchiveUtils {
    /**
     * Sets the external attributes and last-modified time through java.nio.file. When a
     * NoSuchMethodError occurs, only the modification time is set, through the non-NIO fallback.
     */
    public static void restoreFileAttributes(FileHeader file, File file2) {
        try {
            Path path = file2.toPath();
            FileUtils.setFileAttributes(path, file.getExternalFileAttributes());
            FileUtils.setFileLastModifiedTime(path, file.getLastModifiedTime());
        } catch (NoSuchMethodError e) {
            // java.nio.file is not available on this platform
            FileUtils.setFileLastModifiedTimeWithoutNio(file2, file.getLastModifiedTime());
        }
    }

    public static ZipStandardSplitFileInputStream createZipReader(ZipModel model) throws IOException {
        // Example: a zip file named backup.zip.001 gets a RollingFile with the split flag forced
        // to true. Any other name, such as backup.zip, gets a RotatingLogFile using the model's
        // isSplitArchive flag. Both receive the disk number from the end-of-central-directory
        // record.
        return model.getZipFile().getName().endsWith(".zip.001") ? new RollingFile(model.getZipFile(), true, model.getEndOfCentralDirectoryRecord().getNumberOfThisDisk()) : new RotatingLogFile(model.getZipFile(), model.isSplitArchive(), model.getEndOfCentralDirectoryRecord().getNumberOfThisDisk());
    }
}
