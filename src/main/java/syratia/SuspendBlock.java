/*
 * One-argument Kotlin Function type that takes a P1 and returns R.
 */
package syratia;

public interface SuspendBlock<P1, R> extends kotlin.Function<R> {

    R invoke(P1 p1);

}
