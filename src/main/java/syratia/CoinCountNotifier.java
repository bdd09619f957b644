/*
 * A singleton that keeps observers in a list and remembers the last total it sent, so an observer
 * added later is told that total at once.
 */
package syratia;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands reward coin count changes to the registered observers.
 */
public class CoinCountNotifier {
    private static final CoinCountNotifier INSTANCE = new CoinCountNotifier();

    private final List<CoinCountObserver> observers = new ArrayList<>();
    /**
     * -1 means no total has been sent yet; addObserver only replays values of 0 or more.
     */
    private int lastCount = -1;

    public static CoinCountNotifier getInstance() {
        return INSTANCE;
    }

    /** Adds the observer and, once a count is known, tells it the current count. */
    public void addObserver(CoinCountObserver observer) {
        // An observer already present is not added twice, but it still receives the current total
        // again.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
        if (lastCount >= 0) {
            observer.onCountChanged(lastCount);
        }
    }

    public void removeObserver(CoinCountObserver observer) {
        observers.remove(observer);
    }

    public void notifyCountChanged(int totalCount) {
        lastCount = totalCount;
        // A copy is iterated, so an observer may remove itself or add another inside its callback
        // without a ConcurrentModificationException.
        for (CoinCountObserver observer : new ArrayList<>(observers)) {
            observer.onCountChanged(totalCount);
        }
    }
}
