/*
 * Reads the login flag from the app's private preferences file; it counts as false until some code
 * stores true.
 */
package com.qihoo.gypark.keyboard;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginPrefs {
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("guiyang_park", Context.MODE_PRIVATE);
    }

    public static boolean isLoggedIn(Context context) {
        return getPrefs(context).getBoolean("login_success", false);
    }
}
