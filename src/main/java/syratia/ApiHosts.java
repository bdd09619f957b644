package syratia;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 当前支持的域名有 2个：主域名和备用域名
 */
public class ApiHosts {
    public static String appHost = "app.api.example";
    public static String recommendHost = "recommend.api.example";


    /**
     * Resolves the host name by DNS; any failure, including no network, counts as unreachable.
     */
    public static boolean isHostReachable(String host) {
        try {
            // This DNS lookup blocks, so it must run off the main thread.
            InetAddress.getByName(host).getHostAddress();
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null unless the URL is on appHost and that host fails to resolve.
     */
    public static String toRecommendUrl(String original) {
        String recommendUrl = null;
        try {
            URL url = new URL(original);
            String host = url.getHost();
            // 如果原始路径是主域名并且该地址连接不上了，则使用备用域名
            if (TextUtils.equals(host, appHost) && !isHostReachable(appHost)) {
                // replace swaps every occurrence of the host text, not just the authority part.
                recommendUrl = original.replace(host, recommendHost);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return recommendUrl;
    }


}
