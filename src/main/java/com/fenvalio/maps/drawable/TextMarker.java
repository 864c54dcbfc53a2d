/*
 * Renders a text title into a bitmap and uploads it as a native texture, one per view state.
 * setTitle measures the text with the fill paint and sets width and height. createTexture is
 * called from TextureMarker's draw methods when the state has no texture. It paints the
 * background, then an optional stroke outline, then the filled text, and uploads the result.
 * Colors come per state from arrays, falling back to the first entry. The length of textColors
 * limits which state indices can be rendered at all.
 */
package com.fenvalio.maps.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class TextMarker extends TextureMarker
{
    private String title = null;
    private Typeface typeface;
    private int fontSize;
    private int strokeWidth;
    private Paint fillPaint = null;
    private Paint strokePaint;
    /**
     * Only this array's length gates createTexture; the background and stroke arrays fall back to
     * their first entry or to transparent.
     */
    private int[] textColors = null;
    private int[] backgroundColors = null;
    private int maxWidth = Integer.MAX_VALUE;
    private int[] strokeColors = null;

    public TextMarker(Typeface typeface, int fontSize, int[] textColors, int[] backgroundColors, int maxWidth, int maxLines, BoundType boundType, int strokeWidth, int[] strokeColors)
    {
        super(boundType);
        this.typeface = typeface;
        this.fontSize = fontSize;
        this.textColors = textColors;
        this.backgroundColors = backgroundColors;
        this.maxWidth = maxWidth;
        this.strokeWidth = strokeWidth;
        this.strokeColors = strokeColors;
    }

    /**
     * Setting the same title again is a no-op that keeps the existing texture, unless a release
     * has reset the size. A new title releases the texture, resets the size and remeasures; a null
     * title leaves the size 0. The texture is rebuilt lazily on the next draw.
     */
    public void setTitle(String title)
    {
        if (this.title == null && title == null)
        {
            return;
        }
        if (this.title != null && title != null && this.title.equals(title) && width != 0)
        {
            return;
        }
        release();

        // The fill paint is built once and reused. createTexture changes its color each time, but
        // measuring text does not depend on color.
        if (fillPaint == null)
        {
            fillPaint = new Paint();
            fillPaint.setTypeface(typeface);
            fillPaint.setAntiAlias(true);
            fillPaint.setFakeBoldText(true);
            fillPaint.setTextSize(fontSize);
            fillPaint.setTextAlign(Paint.Align.LEFT);
        }

        if (strokeWidth != 0)
        {
            strokePaint = new Paint();
            strokePaint.setTypeface(typeface);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setFakeBoldText(true);
            strokePaint.setTextSize(fontSize);
            strokePaint.setStrokeWidth(strokeWidth);
        }

        this.title = title;
        if (title == null)
        {
            return;
        }

        Rect rcText = new Rect();
        // getTextBounds returns the tight bounds of the glyphs, so the bitmap is as large as the
        // ink of the text, not the full line height.
        fillPaint.getTextBounds(title, 0, title.length(), rcText);

        width = rcText.width();
        height = rcText.height();
    }

    @Override
    public void release()
    {
        super.release();
        width = 0;
        height = 0;
    }

    @Override
    public boolean createTexture(int stateIndex)
    {
        // An empty title would give width 0, and Bitmap.createBitmap rejects a zero width, so that
        // case returns false before a bitmap is made.
        if (title == null || title.length() == 0 || textColors == null)
        {
            return false;
        }
        int count = textColors.length;
        if (stateIndex < 0 || stateIndex >= count)
        {
            return false;
        }
        Paint.FontMetricsInt fm = fillPaint.getFontMetricsInt();

        int textOriginLeft = 0;
        // Centers the font's line box in the bitmap and converts its top to a baseline. For
        // example, with height 20, top -22 and bottom 6: (20 - 6 - 22) / 2 = -4, and -4 + 22 = 18
        // is the baseline.
        int textOriginTop = (height - fm.bottom + fm.top) / 2 + 0 - fm.top;

        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);

        // With no background colors this is TRANSPARENT, and drawing it with the default blending
        // leaves the new bitmap clear.
        fillPaint.setColor(getBackgroundColor(stateIndex));
        canvas.drawRect(0, 0, width, height, fillPaint);

        // The outline is drawn before the fill so the fill text sits on top, leaving only the
        // outer part of the stroke visible.
        if (strokeWidth != 0)
        {

            strokePaint.setColor(getStrokeColor(stateIndex));
            canvas.drawText(title, textOriginLeft, textOriginTop, strokePaint);
        }

        fillPaint.setColor(getTextColor(stateIndex));
        canvas.drawText(title, textOriginLeft, textOriginTop, fillPaint);

        return uploadTexture(bm, stateIndex);
    }

    /**
     * An in-range index returns its own entry, an out-of-range index returns the first entry, and
     * a null or empty array returns TRANSPARENT. For example, {0xff505050} returns grey for state
     * 2.
     */
    private int getTextColor(int stateIndex)
    {
        if (textColors == null)
        {
            return Color.TRANSPARENT;
        }

        int count = textColors.length;
        if (stateIndex >= 0 && stateIndex < count)
        {
            return textColors[stateIndex];
        } else if (count > 0)
        {
            return textColors[0];
        }
        return Color.TRANSPARENT;
    }

    /**
     * Same fallback as getTextColor; a null array, as ScaleBarOverlay passes, gives a transparent
     * background.
     */
    private int getBackgroundColor(int stateIndex)
    {
        if (backgroundColors == null)
        {
            return Color.TRANSPARENT;
        }

        int count = backgroundColors.length;
        if (stateIndex >= 0 && stateIndex < count)
        {
            return backgroundColors[stateIndex];
        } else if (count > 0)
        {
            return backgroundColors[0];
        }
        return Color.TRANSPARENT;
    }

    /**
     * Same fallback as getTextColor, applied to the outline color.
     */
    private int getStrokeColor(int stateIndex)
    {
        if (strokeColors == null)
        {
            return Color.TRANSPARENT;
        }

        int count = strokeColors.length;
        if (stateIndex >= 0 && stateIndex < count)
        {
            return strokeColors[stateIndex];
        } else if (count > 0)
        {
            return strokeColors[0];
        }
        return Color.TRANSPARENT;
    }
}
