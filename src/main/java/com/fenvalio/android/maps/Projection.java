package com.fenvalio.android.maps;

import android.graphics.Point;

/**
 * Converts between geographical coordinates and screen pixels of a MapView.
 * 
 * @see MapView#getProjection()
 */

public interface Projection {
	/**
	 * Converts the location on the screen to a GeoPoint in the map.
	 * 
	 */

	GeoPoint fromPixels(int x, int y);

	/**
	 * Converts the given geographical coordinates to a position in pixels on
	 * the screen.
	 * 
	 * @param in
	 *            the {@link GeoPoint}
	 * @param out
	 *            a Point to use, or null
	 * @return the pixel location of the provided geographical coordinates
	 */

	Point toPixels(GeoPoint in, Point out);

	/**
	 * Converts meters to pixels.
	 * 
	 */
	float metersToPixels(float meters);
}
