/*
 * Draws one frame of map layers through the native engine and owns the tile download queue. If
 * labels are requested, the label overlay manager is reset before the native draw and trimmed
 * after it.
 */
package com.fenvalio.maps;

import android.content.Context;
import android.os.Handler;

import com.fenvalio.maps.gl.GlProjector;
import com.fenvalio.maps.overlay2.OverlayManager;

import javax.microedition.khronos.opengles.GL10;

public class MapRenderer{
	
	public interface RenderListener {

	}
	
	protected TileRequestQueue tileQueue;
	private RenderListener listener;
	private OverlayManager labelDrawer;
	public static int screenWidth;
	public static int screenHeight;

	/**
	 * Creating the TileRequestQueue starts its download thread, which posts results to h.
	 */
	public MapRenderer(Context context, Handler h, GlProjector projecter, RenderListener listener) {

		    this.listener = listener;
	        tileQueue = new TileRequestQueue(context, h);
	        labelDrawer = new OverlayManager(context);
		
	}
	

	/**
	 * resetAll and removeUnmarked run only when needLabel is true and always surround DrawMap;
	 * with labels off, the overlay state is left untouched.
	 */
	public void drawLayers(GL10 gl, boolean needLabel) {
		
		if (needLabel) {
			labelDrawer.resetAll();	
		}
		
		AndroidJni.DrawMap();
		
		if (needLabel) {
			labelDrawer.removeUnmarked();
		}
		
	}	
	
	
}
