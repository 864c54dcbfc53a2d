package app.map;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.render.cache.DrawableCache;
import app.render.cache.TextCache;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * 覆盖物管理类
 */
public class OverlayManager {

    /**
     * A queued add or remove, applied at the start of the next draw. For an add, an index outside
     * 0..size (e.g. -1) appends instead.
     */
    public class PendingChange {
        ChangeAction action;
        com.fenvalio.android.maps.d_2 overlay;
        int index;
    }

    enum ChangeAction {
        add,
        remove
    }

    private MapView mapView = null;
    private List<com.fenvalio.android.maps.d_2> overlays = null;
    private List<PendingChange> pendingChanges = null;
    private com.fenvalio.maps.g.c_2 logoLayer = null;
    private com.fenvalio.maps.g.a compassLayer = null;
    private com.fenvalio.maps.g.b scaleLayer = null;
    private com.fenvalio.maps.e.a controller = null;
    private MapView.e_2 tapListener = null;
    private boolean drawEnabled = false;
    // 0: 不显示logo, 1: 左上, 2: 左下, 3: 右上, 4: 右下
    private int logoPosition = 0;
    private float density = 1;
    private boolean visible = true;

    /**
     * 使用构造方法构造覆盖物管理类
     */
    public OverlayManager(Context context, MapView mapView, com.fenvalio.maps.e.a mapControl) {
        this.mapView = mapView;
        this.controller = mapControl;

        // Scales the 5-pixel margins; density 2 gives 10.
        density = com.fenvalio.maps.a.c(context);

        overlays = new ArrayList<com.fenvalio.android.maps.d_2>();
        pendingChanges = new ArrayList<PendingChange>();
        logoLayer = new com.fenvalio.maps.g.c_2();
        logoLayer.u(false);
        logoLayer.v(context, "logo.png", com.fenvalio.maps.h.b.a.BOUND_TYPE_CENTER);
        compassLayer = new com.fenvalio.maps.g.a(context, controller);
        scaleLayer = new com.fenvalio.maps.g.b(context);
    }

    /**
     * 设置覆盖物敲击监听器
     */
    public void setTapListener(MapView.e_2 listener) {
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
    public final List<com.fenvalio.android.maps.d_2> getOverlays() {
        return overlays;
    }

    /**
     * Applies changes in queue order, so a remove finds an overlay added earlier in the same
     * batch. Only the first equal entry is removed. g() is called on the overlay even when it is
     * not in the list.
     */
    private void applyPendingChanges() {
        List<Overlay> offsets = (List<Overlay>) (List) getOverlays();

        if (pendingChanges.size() == 0) {
            return;
        }

        for (int i = 0; i < pendingChanges.size(); i++) {
            PendingChange item = pendingChanges.get(i);

            if (item.action == ChangeAction.add) {
                // add
                if (item.index >= 0 && item.index <= offsets.size()) {
                    ((List) offsets).add(item.index, item.overlay);
                } else {
                    ((List) offsets).add(item.overlay);
                }
            } else {
                // remove
                int newIdx = indexOfOverlay(item.overlay);

                item.overlay.g();

                if ((newIdx >= 0) && (newIdx < offsets.size())) {
                    offsets.remove(newIdx);
                }
            }
        }

        pendingChanges.clear();
    }

    /**
     * 获取覆盖物在列表中的位置
     * @param offset 覆盖物
     * @return 位置，未找到时为-1
     */
    public final int indexOfOverlay(com.fenvalio.android.maps.d_2 offset) {
        if (offset == null) {
            return -1;
        }

        List<Overlay> offsets = (List<Overlay>) (List) getOverlays();
        int nOverlayCount = offsets.size();

        if (nOverlayCount == 0) {
            return -1;
        }

        for (int i = 0; i < offsets.size(); i++) {
            com.fenvalio.android.maps.d_2 item = (com.fenvalio.android.maps.d_2) offsets.get(i);
            if (item.equals(offset)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Pending changes are applied before the for-each below, so that loop never sees the list
     * change under it. TextCache and DrawableCache begin/end bracket all drawing. The scale layer
     * is always drawn, the logo only when its position is not 0, and the compass only when
     * visible. Each overlay whose c() is true is drawn twice, with true then false, in list order.
     */
    protected void draw(GL10 gl) {
        applyPendingChanges();
        layoutLayers();

        TextCache.begin();
        DrawableCache.begin();

        scaleLayer.a(gl, mapView, false);
        if (logoPosition != 0) {
            logoLayer.a(gl, mapView, false);
        }
        if (visible) {
            compassLayer.a(gl, mapView, false);
        }

        for (com.fenvalio.android.maps.d_2 offset : overlays) {
            if (!offset.c()) {
                continue;
            }
            offset.b(gl, mapView, true, System.currentTimeMillis());
            offset.b(gl, mapView, false, System.currentTimeMillis());
        }

        TextCache.end();
        DrawableCache.end();
    }

    /**
     * The compass sits at the top-left of the bounds and the scale layer at the bottom-left. Each
     * is moved past the logo when the logo shares its corner. With density 2 and logo height 30,
     * the compass y is 10+30+10 = 50.
     */
    private void layoutLayers() {
        Rect rect = getBounds();

        int padding = getMargin();

        positionLayer(rect);

        int xCenter = rect.left;
        int yCenter = rect.top;
        if (logoPosition == 1) {
            yCenter += logoLayer.k() + padding;
        }
        compassLayer.w(xCenter, yCenter);

        int xOrigin = rect.left;
        int yOrigin = rect.bottom;
        if (logoPosition == 2) {
            yOrigin -= logoLayer.k() + padding;
        }
        scaleLayer.k(xOrigin, yOrigin);
    }

    /**
     * Computes the logo center, half a logo in from the chosen corner. Position 0 leaves (0,0),
     * but the logo is then not drawn.
     */
    private void positionLayer(Rect rect) {
        int x = 0, y = 0;
        int logoW = logoLayer.l().j();
        int logoH = logoLayer.l().g();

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
                if (zoomView != null && zoomView.getVisibility() == View.VISIBLE) {
                    int zoomTop = zoomView.getTop();
                    int padding = (int) (5 * density);
                    y = zoomTop - padding - logoH / 2;
                }
                break;
        }
        logoLayer.r(x, y);
    }

    /**
     * 获取覆盖物与地图边缘的间距
     * @return padding
     */
    public int getMargin() {
        return (int) (5 * density);
    }

    /**
     * 得到Rect结构的边界
     * @return Rect结构
     */
    public Rect getBounds() {
        int padding = (int) (5 * density);
        Rect rect = new Rect(padding, padding, controller.r() - padding, controller.o() - padding);
        return rect;
    }

    /**
     * Dispatches from the last overlay to the first, skipping those whose c() is false. The first
     * overlay that handles the key stops the search.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int nOverlayCount = overlays.size();

        for (int idx = nOverlayCount - 1; idx >= 0; idx--) {
            com.fenvalio.android.maps.d_2 overlay = overlays.get(idx);

            if (overlay.c()) {
                boolean processed = overlay.d(keyCode, event, mapView);
                if (processed) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int nOverlayCount = overlays.size();

        for (int idx = nOverlayCount - 1; idx >= 0; idx--) {
            com.fenvalio.android.maps.d_2 overlay = overlays.get(idx);

            if (overlay.c()) {
                boolean processed = overlay.e(keyCode, event, mapView);
                if (processed) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The topmost hit overlay is reported to the listener. When none is hit, the compass is tried
     * next. The listener gets null only when neither handled the tap; a tap the compass handles is
     * not reported.
     */
    public boolean onSingleTap(MotionEvent e) {
        com.fenvalio.android.maps.d_2 overlay = null;
        Point touchScreenPoint = new Point((int) e.getX(), (int) e.getY());
        com.fenvalio.android.maps.a pos = mapView.getProjection().b(touchScreenPoint.x, touchScreenPoint.y);
        int overlaysCount = overlays.size();
        for (int i = overlaysCount - 1; i >= 0; --i) {
            overlay = overlays.get(i);
            if (overlay.c() && overlay.h(pos, mapView)) {
                if (tapListener != null)
                    tapListener.a(touchScreenPoint, overlay);
                return true;
            }
        }
        if (compassLayer.h(pos, mapView)) {
            return true;
        } else {
            if (tapListener != null)
                tapListener.a(touchScreenPoint, null);
            return false;
        }
    }

    public boolean onLongPress(MotionEvent e) {
        com.fenvalio.android.maps.d_2 overlay = null;
        Point touchScreenPoint = new Point((int) e.getX(), (int) e.getY());
        com.fenvalio.android.maps.a pos = mapView.getProjection().b(touchScreenPoint.x, touchScreenPoint.y);
        int overlaysCount = overlays.size();
        for (int i = overlaysCount - 1; i >= 0; --i) {
            overlay = overlays.get(i);
            if (overlay.c() && overlay.f(pos, mapView)) {
                if (tapListener != null)
                    tapListener.b(touchScreenPoint, overlay);
                return true;
            }
        }
        if (compassLayer.f(pos, mapView)) {
            return true;
        } else {
            if (tapListener != null)
                tapListener.b(touchScreenPoint, null);
            return false;
        }
    }

    /**
     * Same top-down order as taps; the compass gets the event last.
     */
    public boolean onTouchEvent(MotionEvent e) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            com.fenvalio.android.maps.d_2 overlay = overlays.get(i);
            if (overlay.c() && overlay.i(e, mapView)) {
                return true;
            }
        }
        return compassLayer.i(e, mapView);
    }

}
