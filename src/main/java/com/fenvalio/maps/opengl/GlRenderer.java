/*
 * Sits between the renderer and the map view: it is itself a renderer Listener and passes each
 * frame and size change on to its own listener, which must be set before the first callback.
 * capture needs the GL10 of the thread holding the current context, such as inside onDrawFrame.
 */
package com.fenvalio.maps.opengl;

import android.graphics.Bitmap;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Passes the frames and size changes of the view's renderer on to the map view, and reads a frame
 * back as a Bitmap.
 */
public class GlRenderer implements com.fenvalio.maps.gl.GlRenderer.Listener
{
	private com.fenvalio.maps.gl.GlRenderer.Listener listener;

	public void setListener(com.fenvalio.maps.gl.GlRenderer.Listener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		listener.onDrawFrame(gl);
	}

	@Override
	public void onSurfaceChanged(int width, int height)
	{
		listener.onSurfaceChanged(width, height);
	}

	/**
	 * GL rows run bottom-up in RGBA bytes; the Bitmap wants top-down ARGB ints.
	 */
	public Bitmap capture(int x, int y, int w, int h, GL10 gl)
	{
		int[] rgba = new int[w * h];
		int[] argb = new int[w * h];
		gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, IntBuffer.wrap(rgba));
		for (int i = 0; i < w * h; i++)
		{
			int p = rgba[i];
			// Read as ints on a little-endian device, each pixel is 0xAABBGGRR. Keeping A and G
			// and swapping the R and B bytes gives 0xAARRGGBB; for example, opaque red 0xFF0000FF
			// becomes 0xFFFF0000. Row i / w counted from the bottom lands on row h - 1 - i / w
			// counted from the top.
			argb[(h - 1 - i / w) * w + i % w] = (p & 0xff00ff00) | ((p << 16) & 0xff0000) | ((p >> 16) & 0xff);
		}
		return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
	}
}
