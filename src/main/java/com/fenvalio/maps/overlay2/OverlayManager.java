/*
 * Keeps overlay items for a mark-and-sweep pass and supplies power-of-two sizing for bitmaps. A
 * caller clears every mark with resetAll, marks the items still in use, then calls removeUnmarked
 * to reset and drop the rest.
 */
package com.fenvalio.maps.overlay2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.fenvalio.maps.ScreenDensity;

import java.util.ArrayList;

public class OverlayManager {
    public ArrayList<MarkableItem> items;

    public OverlayManager(Context context) {
        ScreenDensity.getDensity(context);
        new OverlayPlaceholder();
        new LabelPaints(context);
        new PoiIconCache(context);
        items = new ArrayList<MarkableItem>();
        new ArrayList<>();
        new ArrayList<>();
    }

    public void resetAll() {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            MarkableItem item = items.get(i);
            item.marked = false;
        }
    }

    /**
     * 处理不再需要的overlay数据
     */
    public void removeUnmarked() {
        int size = items.size();
        // Walks backwards so that removing index i never shifts an item still to be visited.
        for (int i = size - 1; i >= 0; i--) {
            MarkableItem item = items.get(i);
            if (item.marked == false) {
                item.reset();
                items.remove(i);
            }
        }
    }

    /**
     * Rounds up through log base 2: length 5 gives 2.32, ceiling 3, so 8; length 20 gives 32.
     */
    public static int nextPowerOfTwo(int length) {
        double fmin = (Math.log(length) / Math.log(2.0));
        int min = (int) Math.ceil(fmin);
        min = (int) (Math.pow(2.0, min));
        return min;
    }

    public static Bitmap toPowerOfTwoBitmap(Bitmap bitmap) {
        int iWidth = nextPowerOfTwo(bitmap.getWidth());
        int iHeight = nextPowerOfTwo(bitmap.getHeight());

        // The source is drawn at the top-left of a transparent power-of-two bitmap, so 100x30
        // becomes 128x32, padded on the right and bottom.
        Bitmap result = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return result;
    }
}
