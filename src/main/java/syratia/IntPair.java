/*
 * Mutable holder for two ints, exposed as public fields.
 */
package syratia;

public class IntPair {
    public int first;
    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
