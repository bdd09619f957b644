/*
 * Implemented by each drawable part of a layer; setContents hands it the sibling contents that
 * come before and after it.
 */
package syratia;

import java.util.List;

/**
 * A piece of an animation layer's content; it is told which contents come before and after it.
 */
public interface ContentNode {
    void setContents(List<ContentNode> contentsBefore, List<ContentNode> contentsAfter);
}
