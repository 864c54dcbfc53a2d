/*
 * Wraps a GLSurfaceView around one renderer built at construction. setRenderer installs it and
 * attaches the listener, and getLock exposes the renderer's lock field for callers to synchronise
 * on.
 */
package com.fenvalio.maps.gl;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class MapGlView extends GLSurfaceView
{
	private GlRenderer renderer;
	
	public MapGlView(Context context)
	{
        super(context);
        initRenderer(context);
    }
	
	private void initRenderer(Context context)
	{
		renderer = new GlRenderer();
    }
	
	public Object getLock()
	{
		return renderer.lock;
	}
	
	public void setRenderer(GlRenderer.Listener listener)
	{
		super.setRenderer(renderer);
		renderer.setListener(listener);
	}
	
	@Override
	public void requestRender()
	{
        super.requestRender();
    }
}
