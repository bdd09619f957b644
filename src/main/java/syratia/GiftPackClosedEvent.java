/*
 * rewarded is a plain public field, false until the poster sets it.
 */
package syratia;

/**
 * Posted on EventBus when the new-user gift pack page closes; rewarded tells whether it gave coins.
 */
public class GiftPackClosedEvent {
    public boolean rewarded;
}
