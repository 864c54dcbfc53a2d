/*
 * Loads a screen-density-specific bitmap and turns it into per-state native textures when it is
 * first drawn. The constructor builds the path from the density folder and file name, loads the
 * bitmap, wraps it in a BitmapDrawable, records its size and pads the touch area. createTexture is
 * called later by TextureMarker's draw methods. It applies the requested view state to the
 * drawable, takes the current bitmap and hands it to uploadTexture. If loading fails, drawable
 * stays null and width and height stay 0, so createTexture returns false and nothing is drawn.
 */
package com.fenvalio.maps.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewConfiguration;

import com.fenvalio.maps.ScreenDensity;
import com.fenvalio.maps.util.BitmapLoader;

public class BitmapMarker extends TextureMarker
{
    private Drawable drawable;

    public BitmapMarker(Context ctx, String fileName, BoundType boundType)
    {
        super(boundType);
        String prefixPath;
        // The density folder is used as a path prefix, so the same file name resolves to a
        // different asset on each screen density.
        float density_ = ScreenDensity.getResDensity(ctx);
        prefixPath = ScreenDensity.getDensityFolder(density_);
        //do not recycle at here
        Bitmap bitmap = BitmapLoader.loadBitmap(ctx, prefixPath + fileName);
        if (bitmap != null)
        {
            Resources resources = ctx.getResources();
            drawable = new BitmapDrawable(resources, bitmap);
            if (drawable != null)
            {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                //设置图标padding来增加图标识别范围
                applyTouchPadding(ctx);
            }
        }
    }

    /**
     * Pads each axis so the padded touch area reaches at least wh = 2 × touch slop. For example,
     * slop 16 gives wh 32; a 20 px wide icon gets (32-20)/2 = 6 px on each side, for 32 in total.
     * An odd gap loses a pixel: a width of 21 gives 5 + 21 + 5 = 31.
     */
    private void applyTouchPadding(Context ctx)
    {
        if (ctx == null)
        {
            setPadding(0, 0, 0, 0);
        } else
        {
            ViewConfiguration vc = ViewConfiguration.get(ctx);
            int touchSlop = vc.getScaledTouchSlop();
            int wh = touchSlop * 2;

            int w = getWidth();
            int h = getHeight();
            int paddingHorz = 0;
            int paddingVert = 0;
            if (w < wh)
            {
                paddingHorz = (wh - w) / 2;
            }
            if (h < wh)
            {
                paddingVert = (wh - h) / 2;
            }

            setPadding(paddingHorz, paddingVert, paddingHorz, paddingVert);
        }
    }

    @Override
    public boolean createTexture(int stateIndex)
    {
        if (drawable == null)
        {
            return false;
        }
        // Index 0 is the plain state, 1 pressed, 2 selected and 3 focused, matching the four
        // texture slots that uploadTexture allocates.
        int states[][] = {new int[]{}, new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_selected}, new int[]{android.R.attr.state_focused}};
        int count = states.length;
        if (stateIndex >= 0 && stateIndex < count)
        {
            drawable.setState(states[stateIndex]);

            Drawable currentDrawable = drawable.getCurrent();

            if (currentDrawable == null)
            {
                return false;
            }
            // For a plain BitmapDrawable, getCurrent returns the drawable itself, so the cast
            // holds for what the constructor builds.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) currentDrawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();

            return uploadTexture(bitmap, stateIndex);
        }
        return false;
    }

}
