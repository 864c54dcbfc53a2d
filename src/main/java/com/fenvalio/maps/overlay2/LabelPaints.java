/*
 * Holds two bold label paints, created once per context: a stroke paint for outlines and a fill
 * paint, both with fake bold set.
 */
package com.fenvalio.maps.overlay2;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

class LabelPaints
{
	private Paint fillPaint;
	private Paint strokePaint;
	
	LabelPaints(Context context)
    {
    	Typeface strokefont = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        // Only the fill paint enables anti-aliasing; the stroke paint keeps the default.
        strokePaint = new Paint();
        strokePaint.setTypeface(strokefont);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setFakeBoldText(true);
        
        Typeface font = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        fillPaint = new Paint();
        fillPaint.setTypeface(font);
        fillPaint.setAntiAlias(true);
        fillPaint.setFakeBoldText(true);
    }
}
