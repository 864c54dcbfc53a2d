/*
 * Persists map center and scale, SDK version, map type, selected layers and first-run time in two
 * private SharedPreferences files, "settings" and "layer". Every method needs setContext first.
 * Without a context, saves return false or do nothing, and loads return fixed fallbacks. Each save
 * commits synchronously.
 */
package app.map;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class SettingsStore {
	protected static Context context = null;
	
	public static void setContext(Context context){
		SettingsStore.context = context;
	}
	
	public static boolean saveMapState(double dx, double dy, int iMapScale){
		if (context == null) {
			return false;
		}

		//...REFERENCE THE SETTINGS STORE
		SharedPreferences prefs = context.getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		//...WRITE THE MAP CENTER VALUE AND SCALE VALUE TO SETTINGS STORE
		String strValue = String.valueOf(dx);
		editor.putString("mapcenterx", strValue);

		strValue = String.valueOf(dy);
		editor.putString("mapcentery", strValue);

		editor.putInt("mapscale", iMapScale);

		//...SAVE
		editor.commit();

		return true;
	}
	
	public static int loadMapState(double[] dcenter){
		if (context == null || dcenter == null) {
			// Returns 2 without a context, a different fallback from the stored default scale of
			// 12; dcenter is left untouched in that case.
			return 2;
		}
		
		//...BIND THE SETTINGS STORE
		SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);

		//...READ DATA FROM THE SETTINGS STORE AS THE STRING VALUE
		String strValue = prefs.getString("mapcenterx", "116.40");
		// Before any save, the center defaults to 116.40 and 39.90.
		dcenter[0] = Double.valueOf(strValue);
		strValue = prefs.getString("mapcentery", "39.90");
		dcenter[1] = Double.valueOf(strValue);
		// The scale is the return value and the center comes back through dcenter[0] and
		// dcenter[1], so dcenter needs at least two slots.
		return prefs.getInt("mapscale", 12);
	}

	public static boolean saveSdkVersion(String ver){
		if (context == null) {
			return false;
		}

		SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("sdkver", ver);
		editor.commit();

		return true;
	}
	
	public static String loadSdkVersion(){
		if (context == null) {
			return "1.0";
		}
		
		SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		return prefs.getString("sdkver", "1.0");
	}
	
	public static boolean saveMapType(int iMapType){
		if (context == null) {
			return false;
		}

		SharedPreferences prefs = context.getSharedPreferences("layer", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("maptype", iMapType);
		editor.commit();

		return true;
	}
	
	public static int loadMapType(){
		if (context == null) {
			return 2;
		}
		
		SharedPreferences prefs = context.getSharedPreferences("layer", Context.MODE_PRIVATE);
		// Map type is 2 both without a context and before any save.
		return prefs.getInt("maptype", 2);
	}
	
	public static boolean saveSelectedLayers(String[] layerList){
		if (context == null) {
			return false;
		}

		String layers = new String();
		if (layerList != null && layerList.length > 0) {
			int size = layerList.length;
			for (int i = 0; i < size; i++) {
				if (layerList[i] != null && layerList[i].length() != 0) {
					// Non-empty names are joined, each followed by a comma: {"a", null, "b"}
					// becomes "a,b,".
					layers += layerList[i];
					layers += ",";
				}
			}
		}
		SharedPreferences prefs = context.getSharedPreferences("layer", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		if (layers != null && layers.length() != 0) {
			editor.putString("selectedlayers", layers);
		} else {
			// When there are no usable names, the text null is stored, which loadSelectedLayers
			// reads back as an empty array.
			editor.putString("selectedlayers", "null");
		}
		editor.commit();

		return true;
	}
	
	public static String[] loadSelectedLayers(){
		if (context == null) {
			return null;
		}

		String[] layerList = new String[0];
		SharedPreferences prefs = context.getSharedPreferences("layer", Context.MODE_PRIVATE);
		// Before any save, the default is a single name without a comma, which gives a one-element
		// array.
		String layers = prefs.getString("selectedlayers", "地名");
		if (layers == null) {
			return layerList;
		}
		ArrayList<String> arrList = new ArrayList<String>();
		String tmp;
		// Cuts at each comma in turn: "a,b," yields a and b and leaves an empty rest.
		while (layers.contains(",")) {
			tmp = layers.substring(0, layers.indexOf(","));
			arrList.add(tmp);
			layers = layers.substring(layers.indexOf(",") + 1);
		}
		// The trailing separator leaves an empty rest, and "null" is saved for no layers.
		if (layers.length() != 0 && !layers.equals("null")) {
			arrList.add(layers);
		}
		int iSize = arrList.size();
		if (iSize > 0) {
			layerList = new String[iSize];
			for (int i = 0; i < iSize; i++) {
				layerList[i] = arrList.get(i);
			}
		}

		// With no names, the zero-length array is returned, so the result is null only when there
		// is no context.
		return layerList;
	}
	
	public static void saveFirstTime(){
		if (context == null) {
			return;
		}

		SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Overwritten on each call, so it holds the time of the latest call in milliseconds since
		// the epoch.
		editor.putLong("firsttime", System.currentTimeMillis());
		editor.commit();
	}
	
	public static long loadFirstTime(){
		if (context == null) {
			return 0;
		}
		
		SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		// 0 means never saved or no context.
		return prefs.getLong("firsttime", 0);
	}
	
}
