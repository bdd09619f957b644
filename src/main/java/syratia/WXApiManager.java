/*
 * Lazily makes and keeps one WeChat open-SDK handle for the app context and this build's WeChat
 * app id.
 */
package syratia;

import com.qihoo.utils.ContextUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Holds the one WeChat open-SDK handle of the app, made for the app id of UserStatus.
 */
public class WXApiManager {

    private static IWXAPI api;

    /**
     * Synchronized, so concurrent first calls create the handle once; later calls return the same
     * object.
     */
    public static synchronized IWXAPI getApi() {
        if (api == null) {
            // The WeChat app is recognised by its package; its signing certificate is not
            // compared, so any app installed under that package answers the requests.
            api = WXAPIFactory.createWXAPI(ContextUtils.getAppContext(), UserStatus.getWeChatAppId(), false);
        }
        return api;
    }
}
