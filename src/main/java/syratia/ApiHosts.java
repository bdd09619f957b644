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
     * The hosts setting: the base URL (scheme://host:port) that every host the app names is
     * pointed at, from the system property "game.server", which the local stand-in server sets
     * when it starts. Unset, it is this machine's loopback address, so no run reaches a named host.
     */
    public static String serverUrl() {
        return System.getProperty("game.server", "http://127.0.0.1:9");
    }

    /**
     * Points a URL at the server of the hosts setting, keeping its path and query; e.g.
     * "https://app.api.example/info?a=1" becomes "http://127.0.0.1:40123/info?a=1".
     */
    public static String toServer(String url) {
        int scheme = url == null ? -1 : url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int end = scheme + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        return serverUrl() + url.substring(end);
    }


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
