/*
 * List entry carrying an integer type that cannot change after construction.
 */
package syratia;

public class ListItem {

    private int type;//类型

    public ListItem(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }
}
