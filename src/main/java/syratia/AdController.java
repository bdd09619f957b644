/*
 * Contract for an ad that is attached to an AdView, checked for readiness and stopped.
 */
package syratia;

public interface AdController {

    void attach(AdView adView);

    boolean isReady();

    void stop();
}
