// Stand-in for the data binding compiler's generated android.databinding.DataBindingComponent
// (data binding runtime 3.x, not served on Maven Central). The app declares no binding adapters
// with instance methods, so the generated interface has no members.
package android.databinding;

/**
 * Holder of instance binding adapters; handed through to each generated binding.
 */
public interface DataBindingComponent {
}
