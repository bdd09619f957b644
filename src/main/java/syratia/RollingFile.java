/*
 * Reads a split zip archive with zip4j, naming each following part from the main file's path.
 */
package syratia;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.lingala.zip4j.io.inputstream.ZipStandardSplitFileInputStream;
import net.lingala.zip4j.util.FileUtils;

public class RollingFile extends ZipStandardSplitFileInputStream {

  public RollingFile(File file, boolean appendTime, int fileIndex) throws FileNotFoundException {
    super(file, appendTime, fileIndex);
  }

  @Override
  protected File getNextSplitFile(int index) throws IOException {
    // Removes the text after the last dot of the canonical path and appends the counter extension
    // for index. A path with no dot makes substring throw.
    String path = zipFile.getCanonicalPath();
    int lastSuffixDot = path.lastIndexOf(".");
    String lastSuffixStrIndex = FileUtils.getNextNumberedSplitFileCounterAsExtension(index);
    String mainFilePath = path.substring(0, lastSuffixDot);
    return new File(mainFilePath + lastSuffixStrIndex);
  }
}
