/*
 * Registered with CoinCountNotifier, which may call it once right away on add and then on every
 * later total.
 */
package syratia;

/**
 * Told the new total each time the reward coin count changes.
 */
public interface CoinCountObserver {
    void onCountChanged(int totalCount);
}
