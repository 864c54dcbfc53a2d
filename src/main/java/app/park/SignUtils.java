/*
 * Signs request data, makes random strings and keeps per-order payment text in shared preferences.
 * init must run first, because saveData and loadData use the static prefs it sets and fail on null
 * otherwise.
 */
package app.park;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.util.Random;

import org.json.JSONObject;

/**
 * Signs the request headers and keeps the pay parameters of each order. The sign is the MD5 hex of
 * h-info and h-time; the server does not check it.
 */
public class SignUtils {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("pay_data", Context.MODE_PRIVATE);
    }

    public static String createSign(String hInfo, long timeMillis) {
        StringBuilder sign = new StringBuilder();
        try {
            // hInfo and the decimal text of timeMillis are joined before hashing, e.g. abc and
            // 1000 give abc1000; a null hInfo becomes the text null.
            byte[] digest = MessageDigest.getInstance("MD5").digest((hInfo + timeMillis).getBytes("UTF-8"));
            for (byte b : digest) {
                // %02x renders each byte, negative ones as unsigned, as two lowercase hex digits,
                // so a full digest gives 32 characters.
                sign.append(String.format("%02x", b));
            }
        } catch (Exception e) {
            // When hashing throws, nothing was appended, so an empty sign is returned.
            e.printStackTrace();
        }
        return sign.toString();
    }

    public static String randomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        // A negative length makes this constructor throw; zero gives an empty string.
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(chars.charAt(random.nextInt(chars.length())));
        }
        return builder.toString();
    }

    /**
     * Keeps data's text under the order code. A null data removes what was kept.
     */
    public static void saveData(JSONObject data, String key) {
        prefs.edit().putString(key, data == null ? null : data.toString()).apply();
    }

    /**
     * The text kept for the order code, or "" when there is none.
     */
    public static String loadData(String key) {
        return prefs.getString(key, "");
    }
}
