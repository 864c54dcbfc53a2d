/*
 * Shows a compass that switches between a flat icon and a 3D icon depending on the map's tilt,
 * turns with the map, and resets the view when tapped. Both icons are BitmapMarkers anchored at
 * their centers. setCenterOffset places the shared anchor and pads both icons to a common square.
 * draw copies the map rotation into the inherited rotation before the inherited drawing runs.
 * onTap relies on the inherited hit test, then updates the controller and the map view.
 */
package com.fenvalio.maps.overlay;

import android.content.Context;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.maps.drawable.BitmapMarker;
import com.fenvalio.maps.drawable.TextureMarker;
import com.fenvalio.maps.control.MapControl;

import javax.microedition.khronos.opengles.GL10;

public class CompassOverlay extends DrawableOverlay
{
    private BitmapMarker compassIcon, compassIcon3D;
    private MapControl controller;

    public CompassOverlay(Context context, MapControl controller)
    {
        super();
        this.controller = controller;
        compassIcon = new BitmapMarker(context, "icon_compass.png",
                TextureMarker.BoundType.BOUND_TYPE_CENTER);

        compassIcon3D = new BitmapMarker(context, "icon_compass3D.png",
                TextureMarker.BoundType.BOUND_TYPE_CENTER);
        // Turns on the square hit test of DrawableOverlay, which tests a square of the icon's
        // larger side centered on the anchor.
        setCircleHit(true);
    }

    /**
     * Treats (x,y) as the top-left corner of a square whose side d1 is the largest side of either
     * icon. The anchor is the center of that square. Each icon is padded so that its padded bounds
     * form a 2×d1 square. For example, a 40×30 flat icon and a 36×36 3D icon give d1 = 40 and
     * anchor (x+20, y+20). The flat icon gets horizontal padding 20 and vertical padding 20 + 5 =
     * 25, so its padded size is 80×80.
     */
    public void setCenterOffset(int x, int y)
    {
        //将正常指南针和3D指南针添加白边
        int w = compassIcon.getWidth();
        int h = compassIcon.getHeight();
        int d = h;
        if (w > h)
        {
            d = w;
        }
        int w1 = compassIcon3D.getWidth();
        int h1 = compassIcon3D.getHeight();
        int d1 = h1;
        if (w1 > h1)
        {
            d1 = w1;
        }
        if (d > d1)
        {
            d1 = d;
        }
        setAnchor(x + (d1 / 2), y + (d1 / 2));
        compassIcon.setPadding(d1 / 2 + (d1 - w) / 2, d1 / 2 + (d1 - h) / 2, d1 / 2 + (d1 - w) / 2, d1 / 2 + (d1 - h) / 2);
        compassIcon3D.setPadding(d1 / 2 + (d1 - w1) / 2, d1 / 2 + (d1 - h1) / 2, d1 / 2 + (d1 - w1) / 2, d1 / 2 + (d1 - h1) / 2);
    }

    @Override
    public void release()
    {
        // The icons are drawn instead of the inherited drawable, so their textures go here.
        compassIcon.release();
        compassIcon3D.release();
        // The inherited drawable is null unless loadDrawable was called, in which case the
        // superclass frees it here.
        super.release();
    }

    @Override
    public BitmapMarker getDrawable()
    {
        BitmapMarker drawable;
        // 未俯仰,显示正常指南针
        if (controller.getLookDownAngle() == 0.0)
        {
            drawable = compassIcon;
        } else
        {
            // 否则,显示3D指南针
            drawable = compassIcon3D;
        }
        return drawable;
    }

    @Override
    public void draw(GL10 gl, MapView mapView, boolean shadow)
    {
        // The rotation is refreshed on every frame so the icon follows the map. setRotation also
        // keeps the square hit test on.
        setRotation(mapView.getMapRotation());
        super.draw(gl, mapView, shadow);
    }

    @Override
    public boolean onTap(GeoPoint pt, MapView mapView)
    {
        if (super.onTap(pt, mapView))
        {
            float newRotate = 0;
            float newLookDown = 0;
            float rotate = controller.getRotate();
            float lookdown = controller.getLookDownAngle();
            newRotate = rotate;
            newLookDown = lookdown;
            //如果指南针是旋转状态，调整指南针角度为指正北方向
            if (newRotate != 0.0)
            {
                newRotate = 0.0f;
                newLookDown = 0.0f;
            } else if (newLookDown != 0.0)
            {
                //如果指南针是俯仰状态，调整指南针方向为上北下南方向
                newLookDown = 0.0f;
            }
            // The controller and view change only when something differs, but the tap is still
            // consumed when the map is already north-up and flat.
            if (newRotate != rotate || newLookDown != lookdown)
            {
                controller.setRotate(newRotate, false);
                mapView.setLookDownAngle(newLookDown);
                mapView.invalidate();
            }
            return true;
        }
        return false;
    }
}
