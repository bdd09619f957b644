/*
 * One shared Gson behind a singleton; fromJson returns a plain Object that the caller casts to the
 * requested type.
 */
package syratia;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Shared Gson; a null or malformed text gives null instead of an exception.
 */
public class JsonParser {
    private static final JsonParser INSTANCE = new JsonParser();
    private final Gson gson = new Gson();

    public static JsonParser getInstance() {
        return INSTANCE;
    }

    public Object fromJson(String json, Type type) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
