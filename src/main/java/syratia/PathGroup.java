/*
 * absorbContents receives an iterator over the layer's contents to take from.
 */
package syratia;

import java.util.ListIterator;

/**
 * Content that takes over contents before it in its layer.
 */
public interface PathGroup {
    void absorbContents(ListIterator<ContentNode> contents);
}
