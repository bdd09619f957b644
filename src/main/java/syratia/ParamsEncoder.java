/*
 * Builds the text to sign from a sorted copy of the map and hashes it with Md5Utils.
 */
package syratia;

import com.qihoo.utils.Md5Utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a request's parameters: the MD5 of its "key=value" pairs sorted by key and joined by
 * "&", so the server can tell the query was not changed on the way.
 */
public class ParamsEncoder {

    public static String encode(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        // TreeMap orders entries by the keys' natural order, so the map's insertion order never
        // changes the result.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            // A null value is written as empty: {b=2, a=null} gives "a=&b=2".
            text.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return Md5Utils.md5(text.toString());
    }
}
