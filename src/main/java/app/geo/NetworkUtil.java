/*
 * Answers connectivity questions from a context stored by init(), which must be called first;
 * until then both checks return false.
 */
package app.geo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    private static Context appContext = null;
    
    public static void init(Context context) {
    	appContext = context;
    }
    
    public static boolean isWifiConnected() {
    	if (appContext == null)
    		return false;
        // Only the Wi-Fi network's state is checked, so any state other than CONNECTED, such as
        // CONNECTING, gives false.
        NetworkInfo.State state = ((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE))
        		.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        return state == NetworkInfo.State.CONNECTED;
    }

    public static boolean isNetworkConnected() {
    	if (appContext == null)
    		return false;

    	try {
    		ConnectivityManager connectivity = (ConnectivityManager) appContext
    				.getSystemService(Context.CONNECTIVITY_SERVICE);
    		NetworkInfo info = connectivity.getActiveNetworkInfo();
    		// True for a connected active network of any type; no active network or any exception
    		// gives false.
    		return (info != null && info.isConnected());
    	} catch (Exception e) {
    		return false;
    	}
    }

}
