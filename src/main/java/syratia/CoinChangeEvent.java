package syratia;

/**
 * EventBus payload of a change of the player's coins.
 */
public class CoinChangeEvent {
}
