/*
 * Holds only a constant key; the private constructor stops instances from being made.
 */
package syratia;

/**
 * Preference key of the news page's state, kept in the preference file "FILE_NEWSPAPER".
 */
public final class NewspaperPrefs {

    public static final String KEY = "sp_key_newspaper_state";

    private NewspaperPrefs() {
    }
}
