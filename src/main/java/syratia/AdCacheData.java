package syratia;

/**
 * Cached ad entry. state starts at 1.
 */
public class AdCacheData {
    public String id;
    public int state = 1;
    public float ecpm;
    public String scene;
    /**
     * How far the cached ad has loaded, in percent: 100 once its ad object is in.
     */
    public float loadProgress;

    /**
     * Exposes ecpm for ordering or comparison.
     */
    public float getEcpm() {
        return ecpm;
    }

    @Override
    public String toString() {
        return "AdCacheData{" +
                "id='" + id + '\'' +
                ", state=" + state +
                ", ecpm=" + ecpm +
                ", scene='" + scene + '\'' +
                '}';
    }
}
