package syratia;

/**
 * Posted on EventBus when the coins of a level red packet have finished flying to the title bar.
 */
public class CoinAnimEndEvent {
}
