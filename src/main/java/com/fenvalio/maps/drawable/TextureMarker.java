/*
 * Base for markers drawn through native textures. It keeps the size, the anchoring mode, touch
 * padding, a pixel offset and one native texture handle per view state. drawAtPoint and
 * drawAtPosition check the handle for the current state; if it is 0, they call the subclass's
 * createTexture, which renders a bitmap and passes it to uploadTexture. The drawing corner is then
 * derived from the given position and BoundType and handed to AndroidJni.DrawTexture. Hit tests
 * use the same corner plus padding. release frees the handles and zeroes them, so the next draw
 * creates them again.
 */
package com.fenvalio.maps.drawable;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.fenvalio.maps.AndroidJni;
import com.fenvalio.maps.overlay2.OverlayManager;

import javax.microedition.khronos.opengles.GL10;

public abstract class TextureMarker extends Marker
{
    /**
     * where the image lies relative to its drawing position
     */
    public enum BoundType
    {
        /**
         * BOUND_TYPE_INIT matches no case in computeDrawPoint, so the position becomes the
         * top-left corner, just as with BOUND_TYPE_LEFTTOP.
         */
        BOUND_TYPE_INIT, BOUND_TYPE_LEFTTOP, BOUND_TYPE_LEFTCENTER, BOUND_TYPE_LEFTBOTTOM, BOUND_TYPE_RIGHTTOP, BOUND_TYPE_RIGHTCENTER, BOUND_TYPE_RIGHTBOTTOM, BOUND_TYPE_CENTER, BOUND_TYPE_TOP_CENTER, BOUND_TYPE_BOTTOM_CENTER,
    }

    protected BoundType boundType;
    protected int width;
    protected int height;
    /**
     * Native texture handles indexed by state, where 0 means none; uploadTexture allocates four
     * slots on first use.
     */
    protected long[] textures;
    /**
     * Selects which texture slot the draw methods use; the constructor sets it to 0.
     */
    protected int stateIndex;
    /**
     * Pixel offsets added after anchoring in computeDrawPoint; they shift both drawing and hit
     * bounds.
     */
    protected int offsetX, offsetY;
    protected int paddingLeft, paddingTop;
    protected int paddingRight, paddingBottom;

    public TextureMarker(BoundType type)
    {
        super();
        boundType = type;
        width = 0;
        height = 0;
        textures = null;
        stateIndex = 0;
        offsetX = 0;
        offsetY = 0;
    }

    protected boolean hasTexture(int stateIndex)
    {
        if (textures == null)
        {
            return false;
        }
        int count = textures.length;
        // A slot counts as present only when it is in range and holds a non-zero handle.
        return stateIndex >= 0 && stateIndex < count && textures[stateIndex] != 0l;
    }

    /**
     * Converts the bitmap with OverlayManager.toPowerOfTwoBitmap, stores the native handle in the
     * state's slot and recycles the converted bitmap. It returns false for an index outside 0..3
     * or when conversion yields null.
     */
    protected boolean uploadTexture(Bitmap bmp, int stateIndex)
    {
        if (null == textures)
        {
            textures = new long[4];
            for (int i = 0; i < textures.length; i++)
            {
                textures[i] = 0l;
            }
        }

        int count = textures.length;
        if (stateIndex >= 0 && stateIndex < count)
        {
            Bitmap texture = OverlayManager.toPowerOfTwoBitmap(bmp);
            if (texture != null)
            {
                textures[stateIndex] = com.fenvalio.maps.AndroidJni.CreateTexture(texture);
                texture.recycle();
                return true;
            }
        }
        return false;
    }

    /**
     * The array is kept and only zeroed, so hasTexture turns false and the next draw rebuilds
     * through createTexture.
     */
    public void release()
    {
        if (textures == null)
        {
            return;
        }
        int count = textures.length;
        for (int index = 0; index < count; index++)
        {
            if (textures[index] != 0l)
            {
                AndroidJni.ReleaseTexture(textures[index]);
                textures[index] = 0l;
            }
        }
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public void drawAtPoint(GL10 gl, Point local, float rotation)
    {
        if (local == null)
        {
            return;
        }
        // Creation is lazy: if the subclass cannot build a texture (for example, a TextMarker with
        // a null title), the draw is skipped.
        if (!hasTexture(stateIndex) && !createTexture(stateIndex))
        {
            return;
        }

        Point draw = getDrawPoint(local);

        AndroidJni.DrawTexture(textures[stateIndex], draw.x, draw.y, local.x, local.y, rotation);
    }

    public void drawAtPosition(GL10 gl, int x, int y, float rotation)
    {
        if (!hasTexture(stateIndex) && !createTexture(stateIndex))
        {
            return;
        }

        Point draw = computeDrawPoint(x, y);

        AndroidJni.DrawTexture(textures[stateIndex], draw.x, draw.y, x, y, rotation);
    }

    /**
     * Uses the padded bounds. Android's Rect.contains excludes the right and bottom edges.
     */
    public boolean containsTouch(Point local, Point touch)
    {
        boolean contians = false;
        Rect bounds = getPaddedBounds(local);
        if (bounds.contains(touch.x, touch.y))
        {
            contians = true;
        }
        return contians;
    }

    /**
     * Bounds at the drawing corner with the raw size, without padding.
     */
    public Rect getBounds(Point local)
    {
        Rect rect = new Rect();
        Point draw = getDrawPoint(local);
        rect.left = draw.x;
        rect.top = draw.y;
        rect.right = rect.left + getWidth();
        rect.bottom = rect.top + getHeight();
        return rect;
    }

    public Rect getPaddedBounds(Point local)
    {
        Rect rect = getBounds(local);
        rect.left -= paddingLeft;
        rect.top -= paddingTop;
        rect.right += paddingRight;
        rect.bottom += paddingBottom;
        return rect;
    }

    public abstract boolean createTexture(int stateIndex);

    private Point getDrawPoint(Point pos)
    {
        return computeDrawPoint(pos.x, pos.y);
    }

    /**
     * The horizontal switch and the vertical switch each pick an edge from BoundType. For example,
     * BOUND_TYPE_RIGHTBOTTOM with size 40×20 at (100,100) gives (60,80). BOUND_TYPE_CENTER with
     * width 41 gives x = 100 - 20 = 80, because integer halving drops the half pixel.
     */
    private Point computeDrawPoint(int posx, int posy)
    {
        Point draw = new Point(posx, posy);
        switch (boundType)
        {
        case BOUND_TYPE_LEFTTOP:
        case BOUND_TYPE_LEFTCENTER:
        case BOUND_TYPE_LEFTBOTTOM:
            draw.x = posx;
            break;
        case BOUND_TYPE_RIGHTTOP:
        case BOUND_TYPE_RIGHTCENTER:
        case BOUND_TYPE_RIGHTBOTTOM:
            draw.x = posx - getWidth();
            break;
        case BOUND_TYPE_CENTER:
        case BOUND_TYPE_TOP_CENTER:
        case BOUND_TYPE_BOTTOM_CENTER:
            draw.x = posx - getWidth() / 2;
            break;
        default:
            break;
        }

        switch (boundType)
        {
        case BOUND_TYPE_LEFTTOP:
        case BOUND_TYPE_RIGHTTOP:
        case BOUND_TYPE_TOP_CENTER:
            draw.y = posy;
            break;
        case BOUND_TYPE_LEFTCENTER:
        case BOUND_TYPE_RIGHTCENTER:
        case BOUND_TYPE_CENTER:
            draw.y = posy - getHeight() / 2;
            break;
        case BOUND_TYPE_LEFTBOTTOM:
        case BOUND_TYPE_RIGHTBOTTOM:
        case BOUND_TYPE_BOTTOM_CENTER:
            draw.y = posy - getHeight();
            break;
        default:
            break;
        }

        draw.x += offsetX;
        draw.y += offsetY;
        return draw;
    }

    public void setPadding(int left, int top, int right, int bottom)
    {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }
}
