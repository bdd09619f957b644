package syratia;

/**
 * Posted on EventBus when the title bar's coin-add animation has finished, so views showing coin
 * counts can animate to the new value.
 */
public class TitleCoinAddAnimFinishEvent {
}
