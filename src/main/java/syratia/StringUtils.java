/*
 * Two static helpers: normalize hands back its argument unchanged, and encodeParams ignores its
 * map.
 */
package syratia;

import java.util.Map;

public class StringUtils {
    public static  String normalize(String s){
        return s;
    }
    public static  String encodeParams(Map<String, String> p){
        return "";
    }
}
