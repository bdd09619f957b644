/*
 * A ContentNode that also gives an android.graphics.Path through getPath.
 */
package syratia;

import android.graphics.Path;

/**
 * Content that gives a path.
 */
public interface PathContent extends ContentNode {
    Path getPath();
}
