/*
 * Holds a shared static Gson instance and a static list of Listener2 callbacks; unregister removes
 * the given callback from that list.
 */
package com.qihoo360.crazyidiom.webview;

import java.util.ArrayList;
import java.util.List;

public class CallbackRegistry {

    public static com.google.gson.Gson gson = new com.google.gson.Gson();

    private static List<Listener2> callbacks = new ArrayList<Listener2>();

    public interface Listener2 {

    }

    public static void unregister(Listener2 callback) {
        callbacks.remove(callback);
    }
}
