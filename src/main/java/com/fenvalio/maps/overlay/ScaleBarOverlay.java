/*
 * Draws a map scale bar: a distance label as a TextMarker above a bracket-shaped line. The line is
 * drawn twice, thick white under thin grey, through native polylines. Each draw takes a distance
 * from the zoom level and halves both the distance and its pixel length until the bar fits within
 * a third of the view width. It then formats the label and draws the label and the lines from the
 * origin. Nothing is drawn until setOrigin is called, or after release drops the text marker.
 */
package com.fenvalio.maps.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;

import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay2;
import com.fenvalio.maps.AndroidJni;
import com.fenvalio.maps.ScreenDensity;
import com.fenvalio.maps.drawable.TextMarker;
import com.fenvalio.maps.drawable.TextureMarker;

import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

public class ScaleBarOverlay extends Overlay2
{
    private static final int[] textColors = {0xff505050};
    private static final int[] outlineColors = {0xffffffff};
    /**
     * Paired by index with lineColors: entry 0 is the thick outline pass and entry 1 the core.
     * Entry 0 also sets how far the label and bar are inset from the origin.
     */
    private static final int[] lineWidths = {4, 2};
    private static final int[] lineColors = {0xffffffff, 0xff505050};
    private float density = 1.0f;
    /**
     * Distances in meters, indexed by zoom level - 1, so draw needs a level from 1 to 18.
     */
    private final int[] scaleDistances = {3200000, 1600000, 800000, 400000, 200000, 100000, 46000, 24000, 12000, 8000, 4000, 2000, 1000, 500, 250, 120, 60, 30};
    protected TextMarker textDrawable;
    private Point origin;

    public ScaleBarOverlay(Context ctx)
    {
        density = ScreenDensity.getResDensity(ctx);
        Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        // 14 dp text with a 2 dp outline, anchored at its bottom-left corner so it sits above the
        // given point.
        textDrawable = new TextMarker(tf, (int) (14 * density), textColors, null, (int) (200 * density),
                1, TextureMarker.BoundType.BOUND_TYPE_LEFTBOTTOM, (int) (2 * density), outlineColors);
    }

    public void setOrigin(int x, int y)
    {
        if (origin == null)
        {
            origin = new Point();
        }
        origin.x = x;
        origin.y = y;
    }

    @Override
    public void release()
    {
        // release texture
        if (textDrawable != null)
        {
            textDrawable.release();
            textDrawable = null;
        }
        super.release();
    }

    @Override
    public void draw(GL10 gl, MapView view, boolean shadow)
    {
        if (!isEnabled() || shadow)
        {
            return;
        }
        if (textDrawable == null || origin == null)
        {
            return;
        }
        int level = view.getZoomLevel();
        // For example, at level 10 the distance is 4000 / 2 = 2000 m. If that spans 900 px in a
        // 1080 px wide view (limit 360), the loop gives 450 px for 1000 m, then 225 px for 500 m,
        // and the label reads "500m".
        int meters = scaleDistances[level - 1] / 2;
        float pixels = view.getProjection().metersToPixels(meters);
        int maxWidth = view.getWidth() / 3;
        while (pixels > maxWidth)
        {
            pixels = pixels / 2;
            // Meters are halved as an integer and truncate, while pixels are halved as a float, so
            // odd distances drift slightly from the drawn length.
            meters = meters / 2;
        }
        String title;
        // The comparison is strict and the division is integer: 1000 prints "1000m", and 1500
        // prints "1km".
        if (meters > 1000)
        {
            title = String.format(Locale.getDefault(), "%dkm", (meters / 1000));
        } else
        {
            title = String.format(Locale.getDefault(), "%dm", meters);
        }
        // setTitle keeps the existing texture when the text is unchanged, so a new texture is
        // uploaded only when the label changes.
        textDrawable.setTitle(title);

        int x = origin.x + this.lineWidths[0];
        // The label's bottom-left corner sits lineWidths[0] + 5 px above the origin; these pixels
        // are not scaled by density.
        int y = origin.y - this.lineWidths[0] - 5;

        textDrawable.drawAtPosition(gl, x, y, 0.0f);

        drawLines(gl, view, (int) pixels);
    }

    private void drawLines(GL10 gl, MapView view, int len)
    {
        int[] points = new int[4];
        // The bar starts half the unscaled outline width inside the origin.
        int startX = origin.x + lineWidths[0] / 2;
        int startY = origin.y - lineWidths[0] / 2;
        int tickHeight = (int) (density * 5);

        // The white pass runs first and the grey pass on top of it, which leaves a white border
        // around the grey line.
        for (int i = 0; i < lineWidths.length; i++)
        {
            int width = (int) (lineWidths[i] * density);
            int r = Color.red(lineColors[i]);
            int g = Color.green(lineColors[i]);
            int b = Color.blue(lineColors[i]);
            int a = Color.alpha(lineColors[i]);

            // horizontal
            points[0] = startX;
            points[1] = startY;
            points[2] = startX + len;
            points[3] = startY;
            // The points array holds x0, y0, x1, y1 and is reused for the bar and both ticks.
            AndroidJni.OpenglPolyline(points, width, r, g, b, a);

            // left
            points[0] = startX;
            // The ticks rise tickHeight pixels above the bar at each end, giving the bracket
            // shape.
            points[1] = startY - tickHeight;
            points[2] = startX;
            points[3] = startY;
            AndroidJni.OpenglPolyline(points, width, r, g, b, a);

            // right
            points[0] = startX + len;
            points[1] = startY - tickHeight;
            points[2] = startX + len;
            points[3] = startY;
            AndroidJni.OpenglPolyline(points, width, r, g, b, a);
        }
    }
}
