/*
 * Read-only contract the host implements so the ad layer can learn the device, hosts, version,
 * channel, debug mode and provider lists. Every member is a plain getter, and the multi-app-id
 * switch comes back as a string rather than a boolean.
 */
package syratia;

import com.sdk.ad.base.config.AdAppConfigBase;
import com.sdk.ad.base.config.AdSourceConfigBase;

import java.util.List;

/**
 * What the host tells the ad layer about the app: ids, hosts, the providers to initialise and the
 * per-scene ad config.
 */
public interface AppConfig {

    String getDeviceId();

    String getRewardHost();

    String getApiHost();

    /** The per-scene ad config, as JSON. */
    String getConfigPath();

    String getImei();

    List<AdAppConfigBase> getAppConfigs();

    String getChannel();

    String getPackageName();

    int getVersionCode();

    String getVersionName();

    List<AdSourceConfigBase> getSourceConfigs();

    boolean isDebug();

    /** "true" when the provider app id is to be looked up on the server. */
    String getSupportMultiAppId();
}
