/*
 * Reads an image from the app's assets: AssetUtils opens the stream, BitmapFactory decodes it, and
 * the stream is closed before returning.
 */
package com.fenvalio.maps.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {
	/**
	 * Decodes an image packaged in the assets, e.g. "res/drawable-xhdpi/logo.png"; null when it
	 * is missing or cannot be decoded.
	 */
	public static Bitmap loadBitmap(Context context, String path) {
		InputStream in = AssetUtils.openAsset(context, path);
		if (in == null)
			return null;
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		try {
			// A failed close is only logged; the decoded bitmap is still returned.
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
