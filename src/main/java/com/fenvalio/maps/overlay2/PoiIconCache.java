/*
 * Loads two icon sheets for the current density and slices each into separate square icons, each
 * drawn on a power-of-two bitmap. The icon size found in the first sheet is passed to the native
 * layer. The second sheet's size is not kept, and a missing first sheet leaves the size at zero.
 */
package com.fenvalio.maps.overlay2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fenvalio.maps.AndroidJni;
import com.fenvalio.maps.ScreenDensity;
import com.fenvalio.maps.util.BitmapLoader;

import java.util.ArrayList;

class PoiIconCache
{
	private ArrayList<Bitmap> icons;
	private ArrayList<Bitmap> secondaryIcons;
	
	private int iconSize = 0;
	private Paint paint = new Paint();
	
	PoiIconCache(Context context)
	{
		 // 设置画笔填充样式
		paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setARGB(255, 40, 104, 244);// 设置画笔颜色
        
		float fDensity = ScreenDensity.getResDensity(context);
		String path = ScreenDensity.getDensityFolder(fDensity);
		
		String iconFileName = "poiicon.png";
		String secondaryIconFileName = "poiicon2.png";
		
		// poi图标
		icons = new ArrayList<Bitmap>();
		Bitmap bitmap = BitmapLoader.loadBitmap(context, path + iconFileName);
		if (bitmap != null) {
			iconSize = splitIcons(bitmap, icons);
			// Each icon was drawn onto its own new bitmap, so the sheet can be recycled once
			// split.
			bitmap.recycle();
		}
		
		// 第二组poi图标
		secondaryIcons = new ArrayList<Bitmap>();
		bitmap = BitmapLoader.loadBitmap(context, path + secondaryIconFileName);
		if (bitmap != null) {
			splitIcons(bitmap, secondaryIcons);
			bitmap.recycle();
		}
		
		AndroidJni.SetPoiIconSize(iconSize);
	}
	
	// 生成icons
	private static int splitIcons(Bitmap bitmap, ArrayList<Bitmap> icons)
	{
		int iconSize = 0;
		icons.clear();
		
		if (bitmap != null) {
			// Sheets are 14 icons wide: a 280x60 sheet gives icon size 20 and textures of 32, and
			// 60/20 rows times 14 gives 42 icons.
			iconSize = bitmap.getWidth() / 14;
			int bitmapSize = OverlayManager.nextPowerOfTwo(iconSize);
			int count = bitmap.getHeight() / iconSize * 14;
			for (int i = 0; i < count; i++) {
				Bitmap cropped = cropIcon(bitmap, i, iconSize, bitmapSize);
				icons.add(cropped);
			}
		}
		
		return iconSize;
	}
	
	// 截取icon
	private static Bitmap cropIcon(Bitmap bitmap, int icon, int iconSize, int bitmapSize)
	{
		if (iconSize == 0)
			return null;
		
		Bitmap bmp = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		
		// Converts the icon index to a cell: index 17 is row 1, column 3. With size 20 the source
		// rectangle is (60,20)-(80,40), which is copied to the top-left of the square.
		int ihang = icon / 14;
		int ilie = icon % 14;
		ihang *= iconSize;
		ilie *= iconSize;
		
		Rect rcSrc = new Rect(ilie, ihang, ilie + iconSize, ihang + iconSize);
		Rect rcDest = new Rect(0, 0, iconSize, iconSize);
		canvas.drawBitmap(bitmap, rcSrc, rcDest, null);
		
		return bmp;
	}
}
