/*
 * Contract for a receiver of Action values that can also describe itself.
 */
package syratia;

public interface ActionSink {

	String describe();

	void accept(Action action);
}
