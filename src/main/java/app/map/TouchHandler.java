/*
 * Turns raw touch events into map panning, pinch zoom, rotation and taps by feeding each event to
 * four detectors, then applying the result through the map controller. Panning adds up focus
 * movement in panX and panY. Each intermediate event shows that sum as a temporary offset, and the
 * up or cancel event commits it. Pinching shows a continuous zoom preview around the view centre,
 * and on release the factor is converted into whole scale steps. The pan, scale and rotate
 * listeners act only once gestureActive is set by multi-touch, scroll or fling, and it is cleared
 * on every down, up and cancel.
 */
package app.map;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.fenvalio.android.maps.MapView;

public class TouchHandler {

    private MapView mapView = null;
    private GestureDetector gestureDetector = null;
    private app.gesture.MoveGestureDetector panDetector = null;
    private ScaleGestureDetector scaleDetector = null;
    private app.gesture.RotateGestureDetector rotateDetector = null;
    private TileMapView tileView = null;
    private OverlayManager overlays = null;
    private com.fenvalio.maps.control.MapControl controller = null;
    private com.fenvalio.maps.gl.GlProjector glProject = null;
    private boolean gestureActive = false;
    public boolean enabled = true;

    /**
     * Screen-pixel pan accumulated since the last down event.
     */
    private float panX = 0, panY = 0;

    /**
     * Zoom factor of the current pinch relative to its start; 1 means no pinch, and it is reset to
     * 1 when the pinch is committed.
     */
    public float scaleFactor = 1;
    /**
     * Bit 1 is pan, bit 2 scale and bit 4 rotate. The listeners set them, and up or cancel clears
     * them.
     */
    public int gestureFlags = 0;

    public TouchHandler(Context context, MapView view, TileMapView surface, com.fenvalio.maps.control.MapControl controller, com.fenvalio.maps.gl.GlProjector glProject) {
        mapView = view;
        tileView = surface;
        this.controller = controller;
        this.glProject = glProject;

        gestureDetector = new GestureDetector(context, new GestureListener());
        gestureDetector.setIsLongpressEnabled(true);
        panDetector = new app.gesture.MoveGestureDetector(context, new PanListener());
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
        rotateDetector = new app.gesture.RotateGestureDetector(context, new RotateListener());
    }

    public void setTileOverlays(OverlayManager overlays) {
        this.overlays = overlays;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isScaling() {
        // True once the current gesture has scaled, because bit 2 is cleared only on up or cancel.
        return ((gestureFlags & 2) != 0);
    }

    public boolean onTouch(View view, MotionEvent event) {
        // The mask strips the pointer index so that down and up events from a secondary finger are
        // recognised.
        int action = event.getAction() & MotionEvent.ACTION_MASK;


        if (   action == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_POINTER_UP) {
            gestureActive = true;
        }

        if (event.getPointerCount() > 1) {
            gestureActive = true;
        }

        // GestureDetector runs before the pan detector so onScroll can set gestureActive before
        // onMove checks it on the same event.
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        rotateDetector.onTouchEvent(event);
        panDetector.onTouchEvent(event);

        int centerPix[] = new int[2];
        int pannedPix[] = new int[2];

        float fCenterX = mapView.getWidth() / 2;
        float fCenterY = mapView.getHeight() / 2;

        // 将屏幕中心及平移后的位置换算为旋转后的屏幕坐标
        glProject.toRotatedScreenPoint((int) (fCenterX),
                (int) (fCenterY), centerPix);
        glProject.toRotatedScreenPoint((int) (fCenterX + this.panX),
                (int) (fCenterY + this.panY), pannedPix);

        // The difference of the two converted points expresses the screen-space pan in the rotated
        // frame rather than along raw screen axes.
        float offX = pannedPix[0] - centerPix[0];
        float offY = pannedPix[1] - centerPix[1];

        // These comparisons use the unmasked action, so secondary-pointer events fall through to
        // the final branch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            gestureActive = false;
            this.controller.setLabelVisible(false);
            panX = 0;
            panY = 0;
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            gestureActive = false;
            gestureFlags = 0;
            boolean bScale = false;

            // Scale, zoom preview and offset change while the surface lock is held, so other code
            // holding that lock does not see a partial update.
            synchronized (this.tileView.getLock()) {
                this.controller.setLabelVisible(true);

                int scale = this.controller.getScale();

                if (this.scaleFactor != 1) {
                    int numScale = 0;
                    final float SCALE_SENSE = 1.5f;

                    // Example: a factor of 3.2 gives 3.2 / 1.5 = 2.13, so two steps in; 0.4 gives
                    // -1 / 0.6 = -1.67, so one step out; 1.2 gives 0 and only resets the preview.
                    if (this.scaleFactor > 1.0) {
                        numScale = (int) (this.scaleFactor / SCALE_SENSE);
                    } else if (this.scaleFactor < 1.0) {
                        numScale = (int) (-1.0f / (this.scaleFactor * SCALE_SENSE));
                    }

                    this.scaleFactor = 1.0f;
                    // The preview zoom is reset to 1 whether or not a step is taken.
                    this.controller.setZoomScale(
                            (int) (fCenterX),
                            (int) (fCenterY),
                            (float) 1.0);

                    if (numScale != 0) {
                        scale = scale + numScale;

                        int maxScale = this.controller.getMaxScale();
                        int minScale = this.controller.getMinScale();

                        if (scale > maxScale)
                            scale = maxScale;
                        if (scale < minScale)
                            scale = minScale;

                        this.controller.setScale(scale, false);
                        bScale = true;
                    }
                }

                // If testOffset returns null, the offset is reset to zero rather than moved.
                PointF pt = this.controller.testOffset(offX, offY);
                if (pt != null) {
                    this.controller.moveOffset(pt.x, pt.y, false);
                } else {
                    this.controller.setOffset(0.0f, 0.0f, false);
                }
            }

            this.mapView.invalidate();

            // notifyChanged follows only a scale step; a plain pan only invalidates the view.
            if (bScale) {
                this.tileView.notifyChanged();
            }
        } else {
            // During the gesture, a null from testOffset leaves the previous temporary offset in
            // place.
            PointF pt = this.controller.testOffset(offX, offY);
            if (pt != null) {
                this.controller.setOffset(pt.x, pt.y, true);
            }
        }
        return true;
    }

    private class PanListener extends app.gesture.MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(app.gesture.MoveGestureDetector detector) {
            // Each listener turns the locator off first, even before the gesture is active.
            tileView.mapManager.getLocator().setEnabled(false);
            if (!gestureActive)
                return false;

            gestureFlags |= 0x01;

            // The delta is added to the running pan, which onTouch reads on every event.
            PointF d = detector.getFocusDelta();
            panX += d.x;
            panY += d.y;

            return true;
        }
    }

    private class RotateListener extends app.gesture.RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(app.gesture.RotateGestureDetector detector) {
            tileView.mapManager.getLocator().setEnabled(false);
            if (!gestureActive)
                return false;

            gestureFlags |= 0x04;

            // Rotation is incremental: the delta is added to the controller's current angle.
            float delta = detector.getRotationDelta();

            float angle = controller.getRotate();
            angle += delta;

            controller.setRotate(angle, true);

            return true;
        }
    }

    public class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            tileView.mapManager.getLocator().setEnabled(false);
            if (!gestureActive)
                return false;

            gestureFlags |= 0x02;

            float factor = detector.getScaleFactor();
            int scale = controller.getScale();

            // 将缩放系数限制在最大、最小级别之内
            if (factor > 1.0) {
                // Example: at scale 16 with maximum 18 the factor is capped at 2^2 = 4; at scale 5
                // with minimum 3 it is held at no less than 0.5^2 = 0.25.
                int maxsc = controller.getMaxScale();
                float mx = (float) Math.pow(2.0, maxsc - scale);
                if (factor > mx)
                    factor = mx;
            } else if (factor < 1.0) {
                int minsc = controller.getMinScale();
                float mn = (float) Math.pow(0.5, scale - minsc);
                if (factor < mn)
                    factor = mn;
            }

            float fCenterX = mapView.getWidth() / 2;
            float fCenterY = mapView.getHeight() / 2;

            scaleFactor = factor;
            controller.setZoomScale(
                    (int) (fCenterX),
                    (int) (fCenterY),
                    scaleFactor);

            // Returning false keeps ScaleGestureDetector measuring from the span at the last
            // handled event, here the gesture start. The factor is therefore cumulative, so it is
            // assigned rather than multiplied.
            return false;
        }
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Forwards to the overlay manager, which must have been set through setTileOverlays
            // first.
            return overlays.onSingleTap(e);
        }

        public void onLongPress(MotionEvent e) {
            overlays.onLongPress(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // In this listener, only double-tap zoom checks enabled.
            if (!enabled)
                return false;

            int x = (int) e.getX();
            int y = (int) e.getY();

            mapView.getController().zoomInAt(x, y);
            return true;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            // Scroll and fling only mark the gesture active so the pan listener starts acting;
            // returning false leaves the event otherwise unhandled.
            gestureActive = true;

            return false;
        }

        public boolean onFling(MotionEvent event1, MotionEvent event2,
                               float velocityX, float velocityY) {
            gestureActive = true;

            return false;
        }
    }
}
