/*
 * Plain fields filled from the reply; data stays null when the reply has no data object.
 */
package syratia;

/**
 * Reply of ClaimRequest.claim: code 0 and the user's new coin total.
 */
public class ClaimResponse {
    public int code;
    public String msg;
    public ClaimData data;

    public static class ClaimData {
        public int coinTotal;
    }
}
