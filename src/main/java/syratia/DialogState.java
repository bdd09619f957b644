package syratia;

/**
 * What is on screen now, shared by the dialogs, the ad callbacks and the game speech.
 */
public class DialogState {
    /** An ad covers the screen. */
    public static boolean adShowing;
    /** A rewarded video is playing. */
    public static boolean rewardVideoPlaying;
    /** A screen asked to be shown while a video played; show it when the video is over. */
    public static boolean showPending;
    /** The coin balance must be read again once the ad closes. */
    public static boolean coinRefreshPending;
    public static boolean shortWithdrawalDialogShown;
    /** Name of the dialog on screen, "" for none. */
    public static String currentDialog = "";
    /** Speech waits until the dialog in front closes. */
    public static boolean pendingTts;
    public static boolean speechLocked;
    public static boolean speechMuted;
    /** The text being spoken, spoken again after an ad. */
    public static String speechText;
}
