/*
 * Reads a string field, giving "" for absent or JSON-null keys.
 */
package app.park;

import org.json.JSONObject;

public class JsonUtil {
    public static String getString(JSONObject json, String key) {
        if (json.isNull(key)) {
            return "";
        }
        return json.optString(key, null);
    }
}
