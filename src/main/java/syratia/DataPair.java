/*
 * An immutable pair: the fields are final, but the objects they point to may still change.
 */
package syratia;

/**
 * Two values posted together through LiveData.
 */
public class DataPair<A, B> {
    public final A first;
    public final B second;

    public DataPair(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
