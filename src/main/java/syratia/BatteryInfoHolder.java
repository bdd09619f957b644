/*
 * One eager final instance: every caller of getRepository gets the same mutable BatteryInfo, so a
 * write by one is seen by all, with no locking.
 */
package syratia;

/**
 * The one {@link BatteryInfo} of the process, shared by the battery broadcast receiver and the
 * battery pages.
 */
public final class BatteryInfoHolder {

    private static final BatteryInfo INFO = new BatteryInfo();

    private BatteryInfoHolder() {
    }

    public static BatteryInfo getRepository() {
        return INFO;
    }
}
