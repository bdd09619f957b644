package syratia;

/**
 * What the host tells the ad layer about the user, for its requests.
 */
public interface UserConfig {

    /** Extra query parameters, already encoded and starting with "&". */
    String getExtraParams();

    /** How long the fetched ad config stays fresh, in ms. */
    long getCacheDuration();
}
