/*
 * Converts between degree values and GeoPoint's integer microdegrees, always passing latitude as
 * the first constructor argument.
 */
package com.fenvalio.maps;

import android.graphics.PointF;

import com.fenvalio.android.maps.GeoPoint;

/**
 * Helper methods for converting between degree coordinates and
 * GeoPoint microdegrees.
 */
public class GeoConverter {

    public static GeoPoint toGeoPoint(PointF point) {
        return new GeoPoint((int) (point.y * 1E6), (int) (point.x * 1E6));
    }
    
    public static GeoPoint fromDegrees(double longtitude, double latitude) {
        // The int cast truncates toward zero. For example, latitude 39.9087654 becomes 39908765.
        return new GeoPoint((int) (latitude * 1E6), (int) (longtitude * 1E6));
    }
    
    public static float getLongitudeFloat(GeoPoint gp) {
    	// A float holds about seven significant digits, so the float getters can round off the
    	// last microdegree digits that the double getters keep.
    	return (float) gp.getLongitudeE6() / 1E6f;
    }
    
    public static double getLongitude(GeoPoint gp) {
    	return (double) gp.getLongitudeE6() / 1E6;
    }
    
    public static float getLatitudeFloat(GeoPoint gp) {
    	return (float) gp.getLatitudeE6() / 1E6f;
    }
    
    public static double getLatitude(GeoPoint gp) {
    	return (double) gp.getLatitudeE6() / 1E6;
    }
}
