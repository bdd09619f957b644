/*
 * A group is itself a PathContent, so groups can nest; getContents lists its children.
 */
package syratia;

import android.graphics.Matrix;

import java.util.List;

/**
 * A group of path contents drawn with the group's transform.
 */
public interface GroupContent extends PathContent {
    List<PathContent> getContents();

    Matrix getTransformMatrix();
}
