/*
 * Hosts a map engine (MapManager) inside a ViewGroup and exposes it as the public map API. The
 * constructor builds the engine, initializes it with this view and restores saved state, and
 * detaching from the window saves that state again. Most getters and setters forward to the
 * engine's map surface and its controller, and visual changes call requestRender on that surface.
 * In the layout editor no engine is created, so the null-guarded methods return defaults and
 * drawing falls back to a static preview.
 */
package com.fenvalio.android.maps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import app.map.LocationSensorHub;
import app.map.MapManager;
import app.map.ServiceUrls;
import app.map.TileMapView;

import com.fenvalio.maps.MapViewBase;

import java.util.List;

public class MapView extends ViewGroup {

	public enum ReticleDrawMode {
		
	}

	public interface BitmapListener {
		public void onBitmapReady(Bitmap bitmap);
	}
	
	public interface LookDownAngleListener{
		public void onAngleChanged(float oldAngle,float angle, boolean bAnim);
	}
	
	public interface ParamChangeListener{
	}
	 
	public interface ScaleChangeListener{
		public void onScaleChanged();
	}

	public interface OverlayListener {
		public void onOverlayTap(Point screenPos, Overlay2 overlay);

		public void onOverlayLongPress(Point screenPos, Overlay2 overlay);
	}
	public void setScaleChangeListener(ScaleChangeListener listener){
		engine.scaleChangeListener = listener;
	}
	public void setParamChangeListener(ParamChangeListener listener){
		engine.paramChangeListener = listener;
	}
	public void setOverlayListener(OverlayListener listener){
		// Overlay taps and long presses are routed through the tile overlay collection rather than
		// kept on this view.
		engine.mapSurface.getTileOverlays().setTapListener(listener);
	}
	public void setLookDownAngelListener(LookDownAngleListener listener) {
		engine.lookDownAngleListener = listener;
	}
	public static class MapLayoutParams extends LayoutParams {

		public int gravity = Gravity.TOP | Gravity.LEFT;
		public GeoPoint geoPoint = null;
		public int offsetX = 0;
		public int offsetY = 0;
		public int alignment = 0;

		public MapLayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public MapLayoutParams(LayoutParams source) {
			super(source);
		}
	}

	@Override
	public void invalidate() {
		// Redrawing goes through the render request of the engine surface; the guard makes this a
		// no-op in edit mode and before initEngine has assigned the engine.
		if (engine != null && engine.mapSurface != null)
			engine.mapSurface.requestRender();
	}

	/** LayoutParams **/

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return MapManager.isMapLayoutParams(p);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return super.generateDefaultLayoutParams();
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Params parsed from XML or converted from plain LayoutParams become MapLayoutParams, so
		// every child carries gravity, geo point, offsets and alignment, each starting at its
		// default.
		return new MapLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MapLayoutParams(p);
	}
	
	public void setVectorDrawTile(boolean drawTile){
		engine.setDrawTile(drawTile);		
	}

	public boolean getVectorDrawTile() {
		return engine.isDrawTile();
	}

	/**
	 * 
	 * **************** business interface *******************************
	 * 
	 */

	public MapController getController() {
		return engine.mapController;
	}

	public Projection getProjection() {
		return engine.projection;
	}
	
	public MapViewRenderer getMapViewRender() {
		return engine.mapViewRenderer;
	}
	
	public com.fenvalio.maps.control.LayerManager getMapLayer() {
		return engine.layerManager;
	}
	
	public void setBuiltInZoomControls(boolean b) {
		// INVISIBLE rather than GONE keeps the controls' layout space; returning when the
		// visibility already matches avoids an extra render.
		int visibility = b ? View.VISIBLE : View.INVISIBLE;
		if (visibility == engine.zoomControls.getVisibility())
			return;
		engine.zoomControls.setVisibility(visibility);
		engine.mapSurface.requestRender();
	}

	@Deprecated
	public View getZoomControls() {
		return engine.zoomControls;
	}

	public int getMaxZoomLevel() {
		return engine.mapSurface.getController().getMaxScale();
	}

	public void setMaxZoomLevel(int level) {
		this.engine.onMaxZoomLevel(level);
	}

	public int getMinZoomLevel() {
		return engine.mapSurface.getController().getMinScale();
	}

	public void setMinZoomLevel(int level) {
		this.engine.onMinZoomLevel(level);
	}

	public int getZoomLevel() {
		return engine.mapSurface.getController().getScale();
	}

	public void setDrawOverlayWhenZooming(boolean b) {
		engine.mapSurface.getTileOverlays().setDrawEnabled(b);
	}

	public GeoPoint getMapCenter() {
		// Without an engine, as in edit mode, the center is null and the two span methods below
		// return 0.
		if (engine == null)
			return null;

		return engine.getCenterGeoPoint();
	}

	public int getLatitudeSpan() {
		if (engine == null)
			return 0;

		return engine.getLatitudeSpan();
	}

	public int getLongitudeSpan() {
		if (engine == null)
			return 0;

		return engine.getLongitudeSpan();

	}

	@Deprecated
	public final List<Overlay2> getOverlays() {
		return engine.mapSurface.getTileOverlays().getOverlays();
	}

	public void setDoubleTapEnable(boolean isEnable) {
		engine.mapSurface.setDoubleTapEnable(isEnable);
	}

	public boolean getDoubleEnable() {
		return engine.mapSurface.getDoubleEnable();
	}

	public float getMapRotation() {
		MapViewBase ms = engine.mapSurface;
		// A missing map surface reads as no rotation, 0 degrees, and setMapRotation then does
		// nothing.
		if (ms != null) {
			return ms.getController().getRotate();
		} else {
			return 0f;
		}
	}

	public void setMapRotation(float degree) {
		MapViewBase ms = engine.mapSurface;
		if (ms != null) {
			ms.getController().setRotate(degree, true);
		}
	}

	public float getLookDownAngle() {
		return engine.mapSurface.getController().getLookDownAngle();
	}

	public void setLookDownAngle(float degree) {
		// The old angle is read first so the listener gets both values; nothing happens, listener
		// included, when the new angle equals the old one.
		float old = this.getLookDownAngle();
		MapViewBase ms = engine.mapSurface;
		if (ms != null) {
			if( old != degree ) {
				ms.getController().setLookDownAngle(degree, true);
				if (engine.lookDownAngleListener != null)
					engine.lookDownAngleListener.onAngleChanged(old, degree, true);
			}
		}
	}

	public int getMapType() {
		return engine.getMapType();
	}

	public void setMapType(int type) {
		engine.setMapType(type);
	}

	public void setSatellite(boolean isSatellite) {
		// true selects map type 1 and false map type 2 through setMapType.
		if (isSatellite)
			this.setMapType(1);
		else
			this.setMapType(2);
	}

	public void setStreetView(boolean b) {
	}

	public void setTraffic(boolean b) {
	}

	public void setPlaceName(boolean b) {
		// The layer change and the redraw happen only when the requested visibility differs from
		// the current one.
		if( engine.layerManager.isPlaceNameVisible() != b ){
			engine.layerManager.setPlaceNameVisible( b );
			this.invalidate();
		}
	}

	public void setCompassVisible(boolean b) {
		engine.mapSurface.getTileOverlays().setVisible(b);
		engine.mapSurface.requestRender();
	}

	public String getCachePath() {
		return engine.mapSurface.getMapCachePath();
	}

	public int getCacheSize() {
		return engine.mapSurface.getCacheSize();
	}
	public void setLogoPos(int pos) {
		engine.mapSurface.getTileOverlays().setLogoPosition(pos);
		engine.mapSurface.requestRender();
	}
	
	public String getApiKey() {
		return apiKey;
	}
	
	public void setReticleDrawMode(ReticleDrawMode mode) {
	}

	
	//判断是否自定义服务地址
	public boolean isCustomTileService() {
		// The tile service counts as custom whenever the current default tile URL no longer equals
		// the origin URL.
		return !ServiceUrls.getDefaultTileUrl().equals(ServiceUrls.getTileOriginUrl());
	}
	
	//设置自定义地图服务接口
	public void setCustomTileService(String baseTileUrl) {
		ServiceUrls.setTileUrl(baseTileUrl);
		
		// Switching to a custom service turns vector tile drawing on; nothing here turns it back
		// off when the default is restored.
		if( isCustomTileService() ) {
			setVectorDrawTile( true );
		}		
	}

	/*********** private data  ***********/
	private String apiKey = "";
	private MapManager engine;

	/** private funtion **/
	private String readApiKey(Context con) {
		// Reads the key from the application's manifest meta-data; any exception, such as one from
		// a missing meta-data bundle, yields an empty string.
		try {
			ApplicationInfo ai = con.getPackageManager().getApplicationInfo(
					con.getPackageName(), PackageManager.GET_META_DATA);

			return ai.metaData.getString("com.fenvalio.apikey");
		} catch (Exception e) {
			return "";
		}
	}

	private void initEngine(Context con) {
		// In the layout editor no engine is built; enabling drawing lets onDraw render the
		// preview, because a ViewGroup skips onDraw by default.
		if (isInEditMode()) {
			this.setWillNotDraw(false);
		} else {
			apiKey = readApiKey(con);
			// The engine must be initialized with this view before restoreState loads the saved
			// map state.
			engine = new MapManager(con, "tianditu android sdk 3.0");
			engine.init(con, this);
			engine.restoreState();
		}
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initEngine(context);
	}

	/**
	 * Package-private accessors used by MapController for location tracking and the tile surface's
	 * controller.
	 */
	LocationSensorHub getLocationService() {
		return engine.locator;
	}
	
	TileMapView getTileView(){
		return engine.mapSurface;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		if (this.isInEditMode()) {
			MapManager.drawEditModePreview(this, canvas);
			return ;
		}
		
		super.onDraw(canvas);
	}
	
	@Override
	public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Edit mode has no engine, so layout is skipped; otherwise the engine positions the
		// children.
		if (this.isInEditMode())
			return;
		engine.onLayout(this, changed, l, t, r, b);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Saving here writes back the state that restoreState in initEngine reads when a view is
		// constructed.
		if (engine != null)
			engine.saveState();
		super.onDetachedFromWindow();
	}
}
