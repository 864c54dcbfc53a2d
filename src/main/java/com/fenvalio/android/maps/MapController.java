package com.fenvalio.android.maps;

import android.graphics.Point;
import android.graphics.PointF;

import app.map.LocationSensorHub;

/**
 * Controls the map shown by a MapView.
 */
public class MapController {

	private MapView mapView = null;
	private com.fenvalio.maps.control.MapControl engineController = null;

	public MapController(MapView mapView) {
		this.mapView = mapView;
		// Needs a MapView built outside edit mode, because the tile view comes from its engine.
		this.engineController = mapView.getTileView().getController();
		mapView.getTileView().getGLProject();
	}

	private boolean updateLocation(GeoPoint location) {
		// 判断是否正在定位
		GeoPoint p = this.mapView.getLocationService().getCurrentPoint();
		// Moving to the current location keeps tracking on and returns false; any other target
		// stops tracking and returns true.
		if (p != null && p.equals(location))
			return false;

		// 结束定位模式
		stopLocationTracking();
		return true;
	}

	private boolean stopLocationTracking() {
		LocationSensorHub s = this.mapView.getLocationService();
		if (s.getEnabled() == true) {
			s.setEnabled(false);
		}
		return true;
	}

	/**
	 * Sets the map center to the given point. Location tracking is stopped
	 * unless the point is the current location.
	 * 
	 * @param p
	 *            the new center; ignored when null
	 */
	public void centerOn(GeoPoint p) {
		if (p == null)
			return;

		// 判断是否正在定位
		updateLocation(p);

		engineController.setCenterPoint(p, true);
	}

	/**
	 * Sets the zoom level.
	 * 
	 * @param zoomLevel
	 *            the new zoom level
	 * @return the zoom level after the change
	 */

	public int setZoom(int zoomLevel) {
		int oldScale = mapView.getZoomLevel();

		// An unchanged level skips both the engine call and the change notification.
		if (zoomLevel != oldScale) {
			engineController.setScale(zoomLevel, true);

			mapView.getTileView().notifyChanged();
		}

		// The level is read back from the view, so the caller sees whatever level the engine
		// actually applied.
		return mapView.getZoomLevel();
	}

	/**
	 * Zooms in by one step (one level).
	 */

	public boolean zoomIn() {
		// Zooms about the screen pixel of the current map center.
		PointF ptCenterF = engineController.getCenter();
		Point pt = mapView.getProjection().toPixels( com.fenvalio.maps.GeoConverter.toGeoPoint( ptCenterF ), null);

		return engineController.zoomIn(pt.x, pt.y, 1);
	}

	/**
	 * Zooms in by one step around the given point in map view co-ordinates.
	 * Location tracking is stopped when both co-ordinates differ from the
	 * center's.
	 * 
	 * @param x
	 *            x-coordinate of the point in map view
	 * @param y
	 *            y-coordinate of the point in map view
	 */
	public boolean zoomInAt(int x, int y) {
		PointF ptCenterF = engineController.getCenter();
		Point pt = mapView.getProjection().toPixels(com.fenvalio.maps.GeoConverter.toGeoPoint(ptCenterF), null);

		// Tracking stops only when both coordinates differ, so a point on the center's row or
		// column keeps tracking.
		if (x != pt.x && y != pt.y) {
			// 结束定位模式
			stopLocationTracking();
		}
		return engineController.zoomIn(x, y, 1);
	}

	/**
	 * Zooms out by one step (one level).
	 */

	public boolean zoomOut() {
		PointF ptCenterF = engineController.getCenter();
		Point pt = mapView.getProjection().toPixels( com.fenvalio.maps.GeoConverter.toGeoPoint( ptCenterF ), null );

		return engineController.zoomOut(pt.x, pt.y, 1);
	}
	
}
