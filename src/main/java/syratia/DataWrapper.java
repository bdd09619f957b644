/*
 * getItems returns the very list given to the constructor, uncopied, so changing that list changes
 * what observers see.
 */
package syratia;

import java.util.List;

/**
 * A list posted through LiveData as one new value, so each post reaches observers.
 */
public class DataWrapper<T> {
    private final List<T> items;

    public DataWrapper(List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }
}
