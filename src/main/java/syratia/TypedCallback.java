/*
 * BaseTypedCallback under this name, adding no members of its own.
 */
package syratia;

public interface TypedCallback<T> extends BaseTypedCallback<T> {

}
