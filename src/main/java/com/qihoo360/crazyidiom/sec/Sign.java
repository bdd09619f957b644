/*
 * Builds a signature for a URL's query string using a native routine from the sec library, which
 * is loaded when the class initializes. signUrl parses the query into a map sorted by key, rejoins
 * it as key=value pairs separated by '&', and hands that string to getSign.
 */
package com.qihoo360.crazyidiom.sec;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class Sign {
    static {
        System.loadLibrary("sec");
    }

    public static String signUrl(String url) {
        // Example: x?b=2&a=1&c produces the string a=1&b=2&c= for getSign.
        Map<String, Object> map = parseQuery(url);
        Iterator<String> keys = map.keySet().iterator();

        StringBuffer sb = new StringBuffer();
        while (keys.hasNext()) {
            String key = keys.next();
            Object obj = map.get(key);
            sb.append(key).append("=").append(obj).append("&");
        }
        // Removes the trailing '&'. split always returns at least one piece, so the map has at
        // least one entry and the buffer is never empty here.
        sb.deleteCharAt(sb.length() - 1);
        String res = getSign(sb.toString());
        return res;
    }

    private static Map<String, Object> parseQuery(String query) {
        // With no '?', indexOf gives -1 and the whole string is parsed as the query.
        int queryStart = query.indexOf("?");
        String queryStr = query.substring(queryStart + 1);
        String[] paramArr = queryStr.split("&");
        Map<String, Object> map = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        for (int i = 0; i < paramArr.length; i++) {
            // A key with no '=' gets an empty value, and for a=b=c the value kept is b.
            String[] s = paramArr[i].split("=");
            if (s.length == 1) {
                s = new String[]{s[0], ""};
            }
            //重复的会被覆盖
            map.put(s[0], s[1]);
        }
        return map;
    }

    public static native String getSign(String str);

}
