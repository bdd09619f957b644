package syratia;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.lingala.zip4j.io.inputstream.ZipStandardSplitFileInputStream;

public class RotatingLogFile extends ZipStandardSplitFileInputStream {

    private int currentIndex;

    public RotatingLogFile(File file, boolean isDebug, int index) throws FileNotFoundException {
        super(file, isDebug, index);
        this.currentIndex = index;
    }

    /**
     * Returns the base file for the current index, otherwise a sibling file whose
     * extension is replaced by ".z0N" / ".zN" (N = index + 1).
     */
    @Override
    protected File getNextSplitFile(int index) throws IOException {
        if (index == currentIndex) {
            return zipFile;
        } else {
            String canonicalPath = zipFile.getCanonicalPath();
            // Assumes the canonical path contains a dot; with no dot, lastIndexOf gives -1 and
            // substring throws. Index 0 gives ".z01" and index 9 gives ".z10", so two digits are
            // kept up to 98.
            int pathLength = canonicalPath.lastIndexOf(".");
            String subLength = canonicalPath.substring(0, pathLength);
            String suffix = index < 9 ? ".z0" : ".z";
            return new File(subLength + suffix + (index + 1));
        }
    }
}
