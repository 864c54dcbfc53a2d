/*
 * Draws one BitmapMarker at a fixed screen anchor and reports taps and long presses that hit it.
 * draw, hitTest and getDrawableHeight all go through getDrawable, so a subclass can choose the
 * marker on each call. Tap, long-press and square-hit modes are bits in one flags int, and the
 * constructor sets only the tap bit. Screen coordinates for tap tests come from converting the
 * event's GeoPoint through the map projection.
 */
package com.fenvalio.maps.overlay;

import android.content.Context;
import android.graphics.Point;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay2;
import com.fenvalio.maps.drawable.BitmapMarker;
import com.fenvalio.maps.drawable.TextureMarker;

import javax.microedition.khronos.opengles.GL10;

public class DrawableOverlay extends Overlay2
{
    protected BitmapMarker drawable = null;
    protected float rotation;
    /**
     * Bit values 1, 2 and 8 are combined in flags.
     */
    private int tapFlag = 1;
    private int longPressFlag = 2;
    private int circleFlag = 8;
    private int flags = 0;
    /* the anchor position of the drawable on screen */
    protected Point anchorPoint = new Point();

    public DrawableOverlay()
    {
        super();
        flags = tapFlag;
    }

    /**
     * The old marker's textures are released before the new marker replaces it.
     */
    public void loadDrawable(Context context, String resFile,
                             TextureMarker.BoundType boundType)
    {
        recycleDrawable();
        drawable = new BitmapMarker(context, resFile, boundType);
    }

    private void recycleDrawable()
    {
        if (drawable != null)
        {
            drawable.release();
            drawable = null;
        }
    }

    @Override
    public void release()
    {
        // Unlike recycleDrawable, this keeps the reference, so a later draw rebuilds the textures.
        if (drawable != null)
        {
            drawable.release();
        }
        super.release();
    }

    @Override
    public void draw(GL10 gl, MapView mapView, boolean shadow)
    {
        // Nothing is drawn in the shadow pass.
        if (shadow)
        {
            return;
        }
        BitmapMarker drawable = getDrawable();
        if (drawable != null)
        {
            Point point = getAnchor(mapView);
            drawable.drawAtPoint(gl, point, rotation);
        }
    }

    private final boolean hitTest(Point p, MapView mapView)
    {
        boolean hit = false;

        BitmapMarker drawable = getDrawable();
        if (drawable == null)
        {
            return false;
        }
        Point anchorPos = getAnchor(mapView);
        if (null != anchorPos)
        {
            // Square mode tests a square whose side is max(width, height), centered on the anchor,
            // with inclusive edges; it ignores padding and BoundType. For example, a 40×30 icon at
            // (100,100) hits for x and y from 80 to 120.
            if (isCircleHit())
            {
                Point pt = new Point();
                int w = 0, h = 0;
                if (drawable.getWidth() > drawable.getHeight())
                {
                    w = h = drawable.getWidth();
                } else
                {
                    w = h = drawable.getHeight();
                }
                pt.x = anchorPos.x - w / 2;
                pt.y = anchorPos.y - h / 2;
                if (p.x >= pt.x && p.y >= pt.y && p.x <= (pt.x + w) && p.y <= (pt.y + h))
                {
                    hit = true;
                }
            } else
            {
                // Otherwise the test uses the marker's padded bounds, placed according to its
                // BoundType.
                hit = drawable != null && drawable.containsTouch(anchorPos, p);
            }
        }
        return hit;
    }

    @Override
    public boolean onTap(GeoPoint pt, MapView mapView)
    {
        // Converts the tapped geographic point back to pixels so it can be compared with the
        // screen anchor.
        Point p = mapView.getProjection().toPixels(pt, null);

        // The hit test runs only when the tap bit is set.
        return isTapEnabled() && hitTest(p, mapView);
    }

    @Override
    public boolean onLongPress(GeoPoint pt, MapView mapView)
    {
        Point p = mapView.getProjection().toPixels(pt, null);
        return isLongPressEnabled() && hitTest(p, mapView);
    }

    public BitmapMarker getDrawable()
    {
        return drawable;
    }

    public int getDrawableHeight()
    {
        BitmapMarker draw = getDrawable();
        if (draw == null)
        {
            return 0;
        } else
        {
            return draw.getHeight();
        }
    }

    public void setAnchor(int x, int y)
    {
        anchorPoint.x = x;
        anchorPoint.y = y;
    }

    public Point getAnchor(MapView mapView)
    {
        return anchorPoint;
    }

    /**
     * Also forces the square hit test, because containsTouch does not apply rotation to its
     * bounds.
     */
    public void setRotation(float r)
    {
        setCircleHit(true);
        rotation = r;
    }

    public void setTapEnabled(boolean b)
    {
        if (b)
        {
            flags |= tapFlag;
        } else
        {
            flags &= ~tapFlag;
        }
    }

    public boolean isTapEnabled()
    {
        return (flags & tapFlag) == tapFlag;
    }

    public boolean isLongPressEnabled()
    {
        return (flags & longPressFlag) == longPressFlag;
    }

    public void setCircleHit(boolean b)
    {
        if (b)
        {
            flags |= circleFlag;
        } else
        {
            flags &= ~circleFlag;
        }
    }

    public boolean isCircleHit()
    {
        return (flags & circleFlag) == circleFlag;
    }
}
