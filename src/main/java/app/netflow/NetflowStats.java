/*
 * Keeps a running count in a static field and writes it to private shared preferences on each
 * addition while appContext is set.
 */
package app.netflow;

import android.content.Context;
import android.content.SharedPreferences;

public class NetflowStats {

	public static Context appContext = null;

	/**
	 * The value -1 marks the count as not yet loaded; the preference is read only while it still
	 * equals -1.
	 */
	protected static int netflowCount = -1;

	// adds to the stored counter, loading it from the preferences on first use, and saves the sum
	public static final int addNetflowCount(int addNetflowCounter) {
		if (netflowCount == -1 && null != appContext) {
			SharedPreferences sp = appContext.getSharedPreferences("SHARED_PREFERENCES_NAME_SOFTRECORD", Context.MODE_PRIVATE);
			netflowCount = sp.getInt("PREF_KEY_NETFLOWCOUNTER", 0);
		}

		netflowCount += addNetflowCounter;
		
		if (null != appContext) {
			SharedPreferences sp = appContext.getSharedPreferences("SHARED_PREFERENCES_NAME_SOFTRECORD", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("PREF_KEY_NETFLOWCOUNTER", netflowCount);
			editor.commit();
		}
		
		return netflowCount;
	}
}
