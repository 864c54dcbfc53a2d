/*
 * Keeps the ordered list of map overlays and draws them together with three built-in layers: a
 * scale bar, a logo image and a compass. Changes queued as PendingChange records are applied at
 * the start of each draw. layoutLayers then places the built-in layers inside a density-scaled
 * margin before anything is drawn. Input runs the opposite way from drawing: key, tap, long-press
 * and touch events go to the last overlay first, and the compass gets taps, long presses and
 * touches only when no overlay takes them. A tap listener is told which overlay handled a tap or
 * long press, or gets null when neither an overlay nor the compass did.
 */
package app.map;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.cache.CacheHolder;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay2;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * 覆盖物管理类
 */
public class OverlayManager {

    /**
     * A queued list edit. index is read only for add, where an out-of-range value appends.
     */
    public class PendingChange {
        ChangeAction action;
        Overlay2 overlay;
        int index;
    }

    enum ChangeAction {
        add,
        remove
    }

    private MapView mapView = null;
    private List<Overlay2> overlays = null;
    private List<PendingChange> pendingChanges = null;
    private com.fenvalio.maps.overlay.DrawableOverlay logoLayer = null;
    private com.fenvalio.maps.overlay.CompassOverlay compassLayer = null;
    private com.fenvalio.maps.overlay.ScaleBarOverlay scaleLayer = null;
    private com.fenvalio.maps.control.MapControl controller = null;
    private MapView.OverlayListener tapListener = null;
    private boolean drawEnabled = false;
    // 0: 不显示logo, 1: 左上, 2: 左下, 3: 右上, 4: 右下
    private int logoPosition = 0;
    /**
     * Screen density factor; every margin here is 5 times this, truncated to int.
     */
    private float density = 1;
    /**
     * Controls only the compass; the scale bar always draws, and the logo depends on logoPosition.
     */
    private boolean visible = true;

    /**
     * 使用构造方法构造覆盖物管理类
     */
    public OverlayManager(Context context, MapView mapView, com.fenvalio.maps.control.MapControl mapControl) {
        this.mapView = mapView;
        this.controller = mapControl;

        density = com.fenvalio.maps.ScreenDensity.getDensity(context);

        overlays = new ArrayList<Overlay2>();
        pendingChanges = new ArrayList<PendingChange>();
        logoLayer = new com.fenvalio.maps.overlay.DrawableOverlay();
        logoLayer.setTapEnabled(false);
        // A centre-bound texture, which is why positionLayer offsets the anchor by half the logo's
        // width and height.
        logoLayer.loadDrawable(context, "logo.png", com.fenvalio.maps.drawable.TextureMarker.BoundType.BOUND_TYPE_CENTER);
        compassLayer = new com.fenvalio.maps.overlay.CompassOverlay(context, controller);
        scaleLayer = new com.fenvalio.maps.overlay.ScaleBarOverlay(context);
    }

    /**
     * 设置覆盖物敲击监听器
     */
    public void setTapListener(MapView.OverlayListener listener) {
        this.tapListener = listener;
    }

    public void setDrawEnabled(boolean enabled) {
        drawEnabled = enabled;
    }

    public boolean isDrawEnabled() {
        return drawEnabled;
    }

    public void setVisible(boolean visibility) {
        visible = visibility;
    }

    /**
     * 设置天地图logo位置
     * @param logo 位置，无效值按1处理
     */
    public void setLogoPosition(int logo) {
        if (logo == 0 || logo == 4
                || logo == 3 || logo == 1
                || logo == 2)
            logoPosition = logo;
        else
            logoPosition = 1;
    }

    /**
     * 获取覆盖物列表
     */
    public final List<Overlay2> getOverlays() {
        // Returns the live list, so edits made through it change draw and event order directly and
        // bypass the pending queue.
        return overlays;
    }

    /**
     * Applies changes in queue order, so a remove finds an overlay added earlier in the same
     * batch. Only the first equal entry is removed. release() is called on the overlay even when it is
     * not in the list.
     */
    private void applyPendingChanges() {
        List<Overlay2> overlayList = getOverlays();

        if (pendingChanges.size() == 0) {
            return;
        }

        // size() is re-read on each pass, so entries appended while this loop runs are applied in
        // the same batch before the clear.
        for (int i = 0; i < pendingChanges.size(); i++) {
            PendingChange item = pendingChanges.get(i);

            if (item.action == ChangeAction.add) {
                // add
                if (item.index >= 0 && item.index <= overlayList.size()) {
                    overlayList.add(item.index, item.overlay);
                } else {
                    overlayList.add(item.overlay);
                }
            } else {
                // remove
                int newIdx = indexOfOverlay(item.overlay);

                item.overlay.release();

                if ((newIdx >= 0) && (newIdx < overlayList.size())) {
                    overlayList.remove(newIdx);
                }
            }
        }

        pendingChanges.clear();
    }

    /**
     * 获取覆盖物在列表中的位置
     * @param overlay 覆盖物
     * @return 位置，未找到时为-1
     */
    public final int indexOfOverlay(Overlay2 overlay) {
        // Matching uses equals, so the first overlay equal to the argument is found, not
        // necessarily the same instance.
        if (overlay == null) {
            return -1;
        }

        List<Overlay2> overlayList = getOverlays();
        int nOverlayCount = overlayList.size();

        if (nOverlayCount == 0) {
            return -1;
        }

        for (int i = 0; i < overlayList.size(); i++) {
            Overlay2 item = overlayList.get(i);
            if (item.equals(overlay)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Pending changes are applied before the for-each below, so that loop never sees the list
     * change under it. TextCache and DrawableCache begin/end bracket all drawing. The scale layer
     * is always drawn, the logo only when its position is not 0, and the compass only when
     * visible. Each overlay whose isEnabled() is true is drawn twice, with true then false, in list order.
     */
    protected void draw(GL10 gl) {
        applyPendingChanges();
        // Layout runs every frame, so changes to view size, logo position and zoom-control
        // visibility take effect on the next draw.
        layoutLayers();

        CacheHolder.textCache.markAllUnused();
        CacheHolder.drawableCache.markAllUnused();

        scaleLayer.draw(gl, mapView, false);
        if (logoPosition != 0) {
            logoLayer.draw(gl, mapView, false);
        }
        if (visible) {
            compassLayer.draw(gl, mapView, false);
        }

        for (Overlay2 overlay : overlays) {
            if (!overlay.isEnabled()) {
                continue;
            }
            // The time is read separately for each pass, so the two calls may get slightly
            // different timestamps.
            overlay.dispatchDraw(gl, mapView, true, System.currentTimeMillis());
            overlay.dispatchDraw(gl, mapView, false, System.currentTimeMillis());
        }

        CacheHolder.textCache.releaseUnused();
        CacheHolder.drawableCache.releaseUnused();
    }

    private void layoutLayers() {
        // Example with density 2 on a 480x800 view: padding is 10 and the bounds are (10, 10, 470,
        // 790).
        Rect rect = getBounds();

        int padding = getMargin();

        positionLayer(rect);

        int xCenter = rect.left;
        int yCenter = rect.top;
        // With the logo at top-left, the compass moves below it. In the example above, a
        // 30-pixel-high logo puts the compass offset at (10, 50).
        if (logoPosition == 1) {
            yCenter += logoLayer.getDrawableHeight() + padding;
        }
        compassLayer.setCenterOffset(xCenter, yCenter);

        int xOrigin = rect.left;
        int yOrigin = rect.bottom;
        // In the same way, a bottom-left logo lifts the scale bar origin above it.
        if (logoPosition == 2) {
            yOrigin -= logoLayer.getDrawableHeight() + padding;
        }
        scaleLayer.setOrigin(xOrigin, yOrigin);
    }

    private void positionLayer(Rect rect) {
        int x = 0, y = 0;
        int logoW = logoLayer.getDrawable().getWidth();
        int logoH = logoLayer.getDrawable().getHeight();

        // The logo is drawn centred on its anchor, so half its size is added or subtracted to keep
        // it inside the bounds. A 60x30 logo at top-left, with bounds left 10 and top 10, gets
        // anchor (40, 25).
        switch (logoPosition) {
            case 1:
                x = rect.left + logoW / 2;
                y = rect.top + logoH / 2;
                break;
            case 2:
                x = rect.left + logoW / 2;
                y = rect.bottom - logoH / 2;
                break;
            case 3:
                x = rect.right - logoW / 2;
                y = rect.top + logoH / 2;
                break;
            case 4:
                x = rect.right - logoW / 2;
                y = rect.bottom - logoH / 2;
                // 缩放按钮可见时，logo放在其上方
                View zoomView = mapView.getZoomControls();
                // The lifted logo sits 5 density units above the top edge of the zoom controls.
                if (zoomView != null && zoomView.getVisibility() == View.VISIBLE) {
                    int zoomTop = zoomView.getTop();
                    int padding = (int) (5 * density);
                    y = zoomTop - padding - logoH / 2;
                }
                break;
        }
        // Position 0 leaves the anchor at (0, 0). draw skips the logo in that case, but
        // layoutLayers still calls this each frame.
        logoLayer.setAnchor(x, y);
    }

    /**
     * 获取覆盖物与地图边缘的间距
     * @return padding
     */
    public int getMargin() {
        // Same margin getBounds uses; with density 1.5 the product 7.5 truncates to 7.
        return (int) (5 * density);
    }

    /**
     * 得到Rect结构的边界
     * @return Rect结构
     */
    public Rect getBounds() {
        int padding = (int) (5 * density);
        // The rect is rebuilt from the controller's view size on each call, so it follows resizes.
        return new Rect(padding, padding, controller.getViewWidth() - padding, controller.getViewHeight() - padding);
    }

    /**
     * Dispatches from the last overlay to the first, skipping those whose isEnabled() is false. The first
     * overlay that handles the key stops the search.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int nOverlayCount = overlays.size();

        for (int idx = nOverlayCount - 1; idx >= 0; idx--) {
            Overlay2 overlay = overlays.get(idx);

            if (overlay.isEnabled()) {
                boolean processed = overlay.onKeyDown(keyCode, event, mapView);
                if (processed) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same last-to-first order and early stop as onKeyDown.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int nOverlayCount = overlays.size();

        for (int idx = nOverlayCount - 1; idx >= 0; idx--) {
            Overlay2 overlay = overlays.get(idx);

            if (overlay.isEnabled()) {
                boolean processed = overlay.onKeyUp(keyCode, event, mapView);
                if (processed) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean onSingleTap(MotionEvent e) {
        Overlay2 overlay = null;
        // Coordinates are truncated to whole pixels before they are converted to a geographic
        // position.
        Point touchScreenPoint = new Point((int) e.getX(), (int) e.getY());
        com.fenvalio.android.maps.GeoPoint pos = mapView.getProjection().fromPixels(touchScreenPoint.x, touchScreenPoint.y);
        int overlaysCount = overlays.size();
        // Reverse order gives the overlay drawn last, which is on top, the first chance.
        for (int i = overlaysCount - 1; i >= 0; --i) {
            overlay = overlays.get(i);
            if (overlay.isEnabled() && overlay.onTap(pos, mapView)) {
                if (tapListener != null)
                    tapListener.onOverlayTap(touchScreenPoint, overlay);
                return true;
            }
        }
        // The compass is tried only when no overlay handled the tap. If the compass handles it,
        // the listener is not called at all.
        if (compassLayer.onTap(pos, mapView)) {
            return true;
        } else {
            // Neither an overlay nor the compass handled the tap, so the listener gets a null
            // overlay and false is returned.
            if (tapListener != null)
                tapListener.onOverlayTap(touchScreenPoint, null);
            return false;
        }
    }

    /**
     * Mirrors onSingleTap, using onLongPress and the listener's long-press callback.
     */
    public boolean onLongPress(MotionEvent e) {
        Overlay2 overlay = null;
        Point touchScreenPoint = new Point((int) e.getX(), (int) e.getY());
        com.fenvalio.android.maps.GeoPoint pos = mapView.getProjection().fromPixels(touchScreenPoint.x, touchScreenPoint.y);
        int overlaysCount = overlays.size();
        for (int i = overlaysCount - 1; i >= 0; --i) {
            overlay = overlays.get(i);
            if (overlay.isEnabled() && overlay.onLongPress(pos, mapView)) {
                if (tapListener != null)
                    tapListener.onOverlayLongPress(touchScreenPoint, overlay);
                return true;
            }
        }
        if (compassLayer.onLongPress(pos, mapView)) {
            return true;
        } else {
            if (tapListener != null)
                tapListener.onOverlayLongPress(touchScreenPoint, null);
            return false;
        }
    }

    public boolean onTouchEvent(MotionEvent e) {
        // Enabled overlays get the touch top first. The compass sees the event only if none
        // consumed it, and no listener is called.
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay2 overlay = overlays.get(i);
            if (overlay.isEnabled() && overlay.onTouchEvent(e, mapView)) {
                return true;
            }
        }
        return compassLayer.onTouchEvent(e, mapView);
    }

}
