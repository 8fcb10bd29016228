/*
 * One shared Gson instance handles both directions. fromJson returns null for a null string
 * instead of passing it to Gson.
 */
package flipboard.json;

import com.google.gson.Gson;

public class JsonSerializationWrapper {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return json == null ? null : gson.fromJson(json, type);
    }
}
