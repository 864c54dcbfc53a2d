/*
 * Base class for map overlays: every event hook returns false and draw does nothing until a
 * subclass overrides them, while dispatchDraw routes each frame to draw.
 */
package com.fenvalio.android.maps;

import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

/**
 * 覆盖物
 * 
 */

public abstract class Overlay2 {
	/**
	 * New overlays start enabled.
	 */
	private boolean enabled = true;

	/**
	 * @return Whether this overlay is enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	public void release() {
	}
	/**
	 * Draws through draw and always returns false; the when argument is not read here.
	 */
	public boolean dispatchDraw(GL10 gl, MapView mapView, boolean shadow, long when) {
		this.draw(gl, mapView, shadow);
		return false;
	}
	public void draw(GL10 gl, MapView mapView, boolean shadow) {
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event, MapView mapView) {
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView) {
		return false;
	}

	public boolean onLongPress(GeoPoint p, MapView mapView) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}
}
