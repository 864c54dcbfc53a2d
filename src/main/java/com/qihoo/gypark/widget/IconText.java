/*
 * Text view that draws with the icon font from the assets folder. The loaded Typeface is kept in a
 * static map keyed by asset path, so later instances reuse it instead of reading the asset again.
 */
package com.qihoo.gypark.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;

public class IconText extends AppCompatTextView {

	public static HashMap<String, Typeface> typefaceCache = new HashMap<String, Typeface>();
	private Typeface typeface;

	public IconText(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeface(context);
	}

	private void applyTypeface(Context context) {
		typeface = loadTypeface(context, "fonts/iconfont.ttf");
		setTypeface(typeface);
	}

	private Typeface loadTypeface(Context context, String fontName) {
		if (typefaceCache.containsKey(fontName)) {
			return typefaceCache.get(fontName);
		} else {
			typeface = Typeface.createFromAsset(
					context.getResources().getAssets(),
					fontName);
			typefaceCache.put(fontName, typeface);
			return typeface;
		}
	}
}
