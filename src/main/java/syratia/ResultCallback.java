/*
 * Callback that delivers a single int result code.
 */
package syratia;

public interface ResultCallback {

    void onResult(int resultCode);

}
