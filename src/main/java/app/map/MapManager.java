/*
 * Wires a MapView to its tile surface, controllers and overlay children, and keeps map state
 * between sessions. The constructor runs first and clears the cache folder when the SDK version
 * string changes. init then builds the surface and the helpers that depend on it. The surface
 * reports back through RenderCallback, which refreshes the zoom buttons, relayouts map-anchored
 * children, hides the placeholder background once loading ends and forwards snapshots. onLayout
 * sizes the surface, background and overlay children to the view and pins the zoom controls to its
 * bottom-right corner.
 */
package app.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import app.geo.NetworkUtil;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.maps.AndroidJni;

/**
 * 地图代理类
 */
public class MapManager {
	
	public MapView mapView = null;
	public com.fenvalio.android.maps.MapViewRenderer mapViewRenderer = null;
	public com.fenvalio.android.maps.MapController mapController	= null;
	public ProjectionAdapter projection	= null;
	public com.fenvalio.maps.control.LayerManager layerManager			= null;
	public LocationSensorHub locator				= null;
	public ZoomControls zoomControls		= null;
	/**
	 * Created by initViews and null until init runs; getCenterGeoPoint is the only method here
	 * that checks for that.
	 */
	public TileMapView mapSurface	= null;
	/**
	 * Opaque placeholder added above the surface; RenderCallback.onLoadEnd hides it when loading
	 * ends.
	 */
	public View backgroundView			= null;

	public MapManager(Context context, String strApiVer) {
		Log.v("tiandituSDK", strApiVer);
		
		NetworkUtil.init(context);
		SettingsStore.setContext(context);
		
		// The stored version is read before the new one is saved, otherwise the comparison below
		// would always match.
		String lastVer = SettingsStore.loadSdkVersion();
		String strCache = com.fenvalio.maps.util.StorageUtils.getCachePath(context);
		
		// SDK版本变化时清空缓存目录
		if (!lastVer.equals(strApiVer)) {
			com.fenvalio.maps.util.FileUtils.clearFolder(strCache);
		}
		
		SettingsStore.saveSdkVersion(strApiVer);
		
		// A zero return is treated as never run, so the first-use record is written once and later
		// constructions keep it.
		if (SettingsStore.loadFirstTime() == 0) {
			SettingsStore.saveFirstTime();
		}
	}
	
	public void init(Context context, MapView view) {
		mapView = view;
		
		// initViews must run first: it creates mapSurface, which the next lines read.
		initViews(context, view);
		
		mapSurface.mapManager = this;
		
		this.projection		= new ProjectionAdapter(mapSurface.getProject());
		this.mapController		= new com.fenvalio.android.maps.MapController(view);
		this.mapViewRenderer	= new com.fenvalio.android.maps.MapViewRenderer(view);
		this.layerManager		= new com.fenvalio.maps.control.LayerManager();
		
		this.locator		= new LocationSensorHub(context);
		
		String strCache = com.fenvalio.maps.util.StorageUtils.getCachePath(context);
		// Needs mapView, assigned at the top of init, for the API key.
		ServiceUrls.initialize(context, strCache, mapView.getApiKey());
	}
	
	private void initViews(Context context, MapView view) {
		RenderCallback listener = new RenderCallback();
		mapSurface = new TileMapView(context, view, listener);

		ViewGroup.LayoutParams params = null;
		
		params = new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.FILL_PARENT,
										ViewGroup.LayoutParams.FILL_PARENT);

		// Children are drawn in the order they are added, so the background added next covers the
		// surface, and the zoom controls sit on top of both.
		view.addView(mapSurface, params);

		this.backgroundView = new View(context);
		params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.backgroundView.setBackgroundColor(0xFFF4F4EE);
		view.addView(this.backgroundView, params);
		
		view.addView(zoomControls = new ZoomControls(context));
        // Hidden by default; the buttons stay hidden until a caller makes the controls visible.
        zoomControls.setVisibility(View.INVISIBLE);
        
        // These listeners read mapController when clicked, and init assigns it only after
        // initViews returns.
        zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mapController.zoomIn();
			}
		});
        zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mapController.zoomOut();
			}
		});
	}
	
	private class RenderCallback implements TileMapView.Listener {
		
		@Override
		public void onRedraw() {
			updateZoomControls();
		}
		
		@Override
		public void onMapUpdated() {
			relayoutChildren();
		}
		
		@Override
		public void onLoadEnd() {
			backgroundView.setVisibility(View.INVISIBLE);
		}
		
		@Override
		public void onSnapshotReady(Bitmap bmp) {
			// The field is read once into a local, so the null check and the call use the same
			// listener even if the field is reassigned in between.
			MapView.BitmapListener listener = drawListener;
			if (listener != null) {
				listener.onBitmapReady(bmp);
			}			
		}
	}

	public void restoreState() {
		double lng[] = new double[2];
		int scale	= SettingsStore.loadMapState(lng);
		int type	= SettingsStore.loadMapType();

		// Scale is applied before the centre. The saved centre is used only when both stored
		// coordinates are non-zero; otherwise the surface keeps its current centre.
		mapSurface.getController().setScale(scale, false);
		
		if (lng[0] != 0 && lng[1] != 0) {
			mapSurface.getController().setCenter((float)lng[0], (float)lng[1], false);
		}
		
		layerManager.setMapType(type, false);
	}
	
	public void saveState() {
		// Writes the values restoreState reads back: centre and scale, then map type.
		PointF ptCenter = mapSurface.getController().getCenter();
		int scale		= mapSurface.getController().getScale();
		
		SettingsStore.saveMapState(ptCenter.x, ptCenter.y, scale);
		int type = this.layerManager.getMapType();
		SettingsStore.saveMapType(type);
	}

    public static void drawEditModePreview(MapView view, Canvas canvas) {
    	if (view.isInEditMode()) {
				int ww = view.getWidth();
				int hh = view.getHeight();

				Paint paint = new Paint();

				paint.setColor(0xFFFFFFFF);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(0, 0, ww, hh, paint);

				paint.setTextSize(18);
				String name = view.getClass().getName();
				paint.setColor(0xFF888888);
				paint.setTextAlign(Paint.Align.CENTER);
				
				Paint.FontMetricsInt fm = paint.getFontMetricsInt();
				// Baseline that centres the text vertically: with hh 100, fm.top -17 and fm.bottom
				// 5, (100 - 5 - 17) / 2 = 39, and 39 + 17 puts the baseline at 56.
				float y = (hh - fm.bottom + fm.top) / 2 - fm.top;

				canvas.drawText(name, ww / 2.0f, y, paint);
    		}
    	}

	public void onLayout(MapView view, boolean changed, int left, int top, int right, int bottom) {
		// Children are placed relative to the MapView, so right - left and bottom - top are its
		// own width and height.
		this.backgroundView.layout(0, 0, right - left, bottom - top);
		this.mapSurface.layout(0, 0, right - left, bottom - top);
		
		layoutOverlays(view);
		
		// The controls are measured from their current size, then placed flush with the
		// bottom-right corner.
		zoomControls.measure(zoomControls.getWidth(), zoomControls.getHeight());
        zoomControls.layout(right - left - zoomControls.getMeasuredWidth(),
                            bottom - top - zoomControls.getMeasuredHeight(),
                            right - left,
                            bottom - top);
	}
	
	public void updateZoomControls() {
		// The scale listener fires on every redraw that reaches here, not only when the scale
		// changes.
		MapView.ScaleChangeListener listener = scaleChangeListener;
		if (listener != null) {
			listener.onScaleChanged();
		}
		
		int scale			= mapSurface.getController().getScale();
		int minScale		= mapSurface.getController().getMinScale();
		int maxScale		= mapSurface.getController().getMaxScale();
		
        // At the minimum scale zoom-out is disabled, and at the maximum zoom-in is disabled;
        // strictly between them both stay enabled.
        zoomControls.setIsZoomOutEnabled(scale > minScale);
        zoomControls.setIsZoomInEnabled(scale < maxScale);
	}
	
	/**
	 * Only shown children with MapView.MapLayoutParams are asked to relayout. The surface and zoom
	 * controls are always skipped.
	 */
	public void relayoutChildren() {
		int nChildCount = mapView.getChildCount();
		
		for (int i = 0; i < nChildCount; i++) {
			View child = mapView.getChildAt(i);
			
			if (child != mapSurface && child != zoomControls) {
				if (child.isShown()) {
					ViewGroup.LayoutParams params = child.getLayoutParams();
					
					if (isMapLayoutParams(params)) {
						child.requestLayout();
					}
				}
			}
		}
	}
	
	public void onMinZoomLevel(int minScale) {
	}
	
	public void onMaxZoomLevel(int maxScale) {
	}
	
	public int getMapType() {
		return layerManager.getMapType();
	}
	
	public void setMapType(int maplayer) {
		// The new type is saved at once, so restoreState picks it up next time even if saveState
		// is never called.
		layerManager.setMapType(maplayer, true);
		SettingsStore.saveMapType(maplayer);
	}
	
	public com.fenvalio.android.maps.GeoPoint getCenterGeoPoint() {
		if (mapSurface != null) {
			PointF ptCenter = mapSurface.getController().getCenter();
			return com.fenvalio.maps.GeoConverter.toGeoPoint(ptCenter);
		}
		
		return null;
	}
	
	public int getLatitudeSpan() {
		// Compares the top-left and bottom-right screen corners in the E6 units GeoPoint reports;
		// Math.abs keeps the span positive whichever way the projection grows.
		ProjectionAdapter proj = (ProjectionAdapter) mapView.getProjection();

		com.fenvalio.android.maps.GeoPoint p1 = proj.fromPixels(0, 0);
		com.fenvalio.android.maps.GeoPoint p2 = proj.fromPixels(mapView.getWidth(), mapView.getHeight());

		return Math.abs(p2.getLatitudeE6() - p1.getLatitudeE6());
	}

	/**
	 * Same corner pair as getLatitudeSpan, compared on longitude.
	 */
	public int getLongitudeSpan() {
		ProjectionAdapter proj = (ProjectionAdapter) mapView.getProjection();

		com.fenvalio.android.maps.GeoPoint p1 = proj.fromPixels(0, 0);
		com.fenvalio.android.maps.GeoPoint p2 = proj.fromPixels(mapView.getWidth(), mapView.getHeight());

		return Math.abs(p2.getLongitudeE6() - p1.getLongitudeE6());
	}
	
	public LocationSensorHub getLocator() {
		return locator;
	}
	
	public MapView.ScaleChangeListener scaleChangeListener = null;
	
	public MapView.ParamChangeListener paramChangeListener = null;
	
	public MapView.BitmapListener drawListener = null;
	
	public MapView.LookDownAngleListener lookDownAngleListener = null;
	
	/**
	 * Unlike relayoutChildren, this lays out every shown child except the surface and zoom
	 * controls. That includes the background view while it is shown and children without
	 * MapLayoutParams.
	 */
	public void layoutOverlays(MapView view) {
		int nChildCount = view.getChildCount();
		
		for (int i = 0; i < nChildCount; i++) {
			View child = view.getChildAt(i);
			
			if (child != mapSurface && child != zoomControls) {
				if (child.isShown()) {
					ViewGroup.LayoutParams params = child.getLayoutParams();
					
					layoutOverlayView(view, child, params);
				}
			}
		}
	}
	
	public static boolean isMapLayoutParams(ViewGroup.LayoutParams params) {
		return params instanceof MapView.MapLayoutParams;
	}
	
	/**
	 * A WRAP_CONTENT side takes the child's measured size; any other side takes the parent's.
	 * MapLayoutParams start at (offsetX, offsetY), plus the screen position of geoPoint when
	 * alignment is 0. Gravity then moves the anchor. With width 40, height 20 and anchor (100,200): CENTER
	 * gives (80,190), BOTTOM|CENTER_HORIZONTAL gives (80,180). Gravity is matched exactly, so any
	 * other combination keeps the anchor as the top-left corner.
	 */
	public void layoutOverlayView(MapView view,
									View child,
									ViewGroup.LayoutParams params) {
		
		int childLeft = 0;
		int childTop = 0;
		
		int width = view.getMeasuredWidth();
		int height = view.getMeasuredHeight();
		
		child.measure(width, height);
		
		if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
			height = child.getMeasuredHeight();
		}
		
		if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
			width = child.getMeasuredWidth();
		}
		
		if (isMapLayoutParams(params)) {
			MapView.MapLayoutParams mapParams = (MapView.MapLayoutParams) params;

			childLeft	= mapParams.offsetX;
			childTop	= mapParams.offsetY;
			
			// 以地理坐标定位时，加上该点的屏幕坐标
			if (mapParams.alignment == 0) {
				com.fenvalio.android.maps.GeoPoint geo = mapParams.geoPoint;
			
				if (geo != null) {
					// Uses the projection created in init, so a child aligned to a geo point needs
					// init to have run.
					Point pt = projection.toPixels(geo, null);
					
					childLeft	+= pt.x;
					childTop	+= pt.y;
				}
			}
			
			int gravity = mapParams.gravity;
			
			switch (gravity) {
			case Gravity.CENTER:
				childLeft -= width / 2;
				childTop -= height / 2;
				break;
			
			case Gravity.BOTTOM:
				childTop -= height;
				break;
			case Gravity.RIGHT:
				childLeft -= width;
				break;

			case Gravity.CENTER_VERTICAL:
				childTop -= height / 2;
				break;

			case Gravity.CENTER_HORIZONTAL:
				childLeft -= width / 2;
				break;

			case Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL:
				childLeft -= width / 2;
				childTop -= height;
				break;
			}
		}
		
		// An unchanged position and size skips the layout call, which would otherwise run on every
		// relayout pass.
		if (child.getLeft() == childLeft &&
			child.getTop() == childTop &&
			child.getWidth() == width &&
			child.getHeight() == height) {
			
			return;
		}
		
		child.layout(childLeft, childTop, childLeft + width, childTop + height);
	}
	
	public void setDrawTile(boolean drawTile) {
		// Passes the flag straight to the native layer; isDrawTile reads it back from there, not
		// from a Java field.
		AndroidJni.SetDrawTile(drawTile);
	}
	
	public boolean isDrawTile() {
		return AndroidJni.GetDrawTile();
	}
}
