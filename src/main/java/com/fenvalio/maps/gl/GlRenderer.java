/*
 * Forwards the GLSurfaceView callbacks for size changes and frames to a single Listener, drawing
 * nothing itself, and ignores surface creation. The public lock is for callers that must not run
 * alongside drawing; this class never takes it.
 */
package com.fenvalio.maps.gl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The renderer of MapGlView: it hands each frame and each size change to its Listener. The lock
 * is the one drawing and touch handling share.
 */
public class GlRenderer implements GLSurfaceView.Renderer
{
	public final Object lock = new Object();
	private Listener listener;

	public interface Listener
	{
		void onDrawFrame(GL10 gl);

		void onSurfaceChanged(int width, int height);
	}

	public void setListener(Listener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		// setListener must come before the GL thread's first callback, since both forwards use
		// listener without a check.
		listener.onSurfaceChanged(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		listener.onDrawFrame(gl);
	}
}
