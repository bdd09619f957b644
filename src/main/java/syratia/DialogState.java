/*
 * Static flags and strings with no instance, read and written directly by any class. Nothing here
 * resets a value or guards access. Each field keeps whatever its last writer set until the process
 * ends.
 */
package syratia;

/**
 * Process-wide UI state shared by the game screens, dialogs and ads: what is showing, what is
 * waiting, and whether speech may play.
 */
public class DialogState {
    /** An ad is on screen. */
    public static boolean adShowing;
    /** A rewarded video is playing. */
    public static boolean rewardVideoPlaying;
    /** The short-withdrawal dialog has been shown in this process. */
    public static boolean shortWithdrawalDialogShown;
    /** A dialog waits to be shown. */
    public static boolean showPending;
    /** Speech waits for an ad to close. */
    public static boolean pendingTts;
    /** The coin counters must be refreshed. */
    public static boolean coinRefreshPending;
    /** Speech may not start now. */
    public static boolean speechLocked;
    /** Speech is switched off. */
    public static boolean speechMuted;
    /** Name of the dialog showing, "" for none. */
    public static String currentDialog = "";
    /** The text the current game speaks. */
    public static String pendingSpeechText;

    /**
     * Private, so the class is never instantiated.
     */
    private DialogState() {
    }
}
