/*
 * Reads the screen density from the context's DisplayMetrics and maps a density to a drawable
 * folder path.
 */
package com.fenvalio.maps;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenDensity {

	public static float getDensity(Context context) {
		final Resources resources = context.getResources();
		final DisplayMetrics dm = resources.getDisplayMetrics();
		return dm.density;
	}
	
	/**
	 * Returns the same DisplayMetrics.density as getDensity.
	 */
	public static float getResDensity(Context context) {
		final Resources resources = context.getResources();
		final DisplayMetrics dm = resources.getDisplayMetrics();
		return dm.density;
	}
	
	public static String getDensityFolder(float density) {
		// Thresholds are inclusive lower bounds. For example, 2.625 maps to xhdpi and 1.0 or 0.75
		// map to mdpi.
		if (density >= 3.0) {
			return "res/drawable-xxhdpi/";
		} else if (density >= 2.0) {
			return "res/drawable-xhdpi/";
		} else if (density >= 1.5) {
			return "res/drawable-hdpi/";
		} else {
			return "res/drawable-mdpi/";
		}
	}	
}
