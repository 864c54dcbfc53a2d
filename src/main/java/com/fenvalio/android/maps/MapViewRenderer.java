/*
 * Holds a reference to the MapView it was created for.
 */
package com.fenvalio.android.maps;

public class MapViewRenderer {
	
	private MapView mapView;
	public MapViewRenderer(MapView mapView) {
		this.mapView = mapView;
	}

}
