/*
 * Renders a map on a GL surface, drawing the base frame and then an overlay layer on each frame,
 * and passes engine and renderer callbacks on to a caller-supplied Listener. Construction builds
 * an OverlayManager, then a TouchHandler that is given it, starts the map engine at full display
 * size and registers the view as the renderer's listener. Touch and key input reaches the overlays
 * first, and only touches they decline go to the TouchHandler. Drawing also posts handler messages
 * 104 and 108, and can hand one frame capture to the listener.
 */
package app.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.fenvalio.android.maps.MapView;

import javax.microedition.khronos.opengles.GL10;

public class TileMapView extends com.fenvalio.maps.MapViewBase implements com.fenvalio.maps.gl.GlRenderer.Listener, View.OnTouchListener{

	private OverlayManager tileOverlays = null;
	private TouchHandler touchController;
	public MapManager mapManager;
	/**
	 * Cleared as soon as a capture is taken, so one request yields at most one bitmap.
	 */
	private boolean snapshotPending = false;
	/**
	 * Never reset, so the delayed message is sent only once for the life of the view.
	 */
	private boolean messageQueued = false;

	private Listener listener;
	
	public TileMapView(Context context, MapView parent, Listener _listener) {
		super(context);

		this.listener = _listener;

		initView(context, parent);
	}

	private void initView(Context context, MapView parent){
		setOnTouchListener(this);
		setFocusable(true);
		setClickable(true);
		setLongClickable(true);

		// Sizes the engine from the whole display rather than this view; the real surface size
		// arrives later through onSurfaceChanged.
		int viewW = context.getResources().getDisplayMetrics().widthPixels;
		int viewH = context.getResources().getDisplayMetrics().heightPixels;

		tileOverlays = new OverlayManager(context, parent, controller);
		// Built after tileOverlays because it is handed that same OverlayManager on the next line,
		// letting gestures and overlays share one instance.
		touchController = new TouchHandler(context, parent, this, controller, glProject);
		touchController.setTileOverlays(tileOverlays);

		initMapEngine(viewW, viewH);
		glRenderer.setListener(this);
	}

	public OverlayManager getTileOverlays(){
		return tileOverlays;
	}

	public void setDoubleTapEnable(boolean isEnable){
		touchController.setEnabled(isEnable);
	}
	
	public boolean getDoubleEnable() {
		return touchController.isEnabled();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		synchronized (this.getLock()) {
			drawFrame(gl);
			// Overlays are drawn after the base frame so they paint over it, and the capture below
			// is taken after both.
			drawTiles(gl);
			// hand a capture of the current frame to the listener when one was requested
			if(snapshotPending){
				snapshotPending = false;
				Bitmap bmp = glRenderer.capture(0, 0, getWidth(), getHeight(), gl);
				if(listener!=null){
					listener.onSnapshotReady(bmp);
				}
			}

			// message 108 is posted only once, after the first frame
			if (!messageQueued) {
				messageQueued = true;
				Message msg = handler.obtainMessage();
				msg.what = 108;
				handler.sendMessageDelayed(msg, 100);
			}
		}
	}

	private void drawTiles(GL10 gl) {
		// While a scale gesture runs with overlay drawing turned off, both the overlay draw and
		// message 104 are skipped for that frame.
		if (touchController.isScaling() && !tileOverlays.isDrawEnabled()) {
			return;
		}
		tileOverlays.draw(gl);
		// Sent with no delay on every frame in which the overlays are drawn.
		Message msg = handler.obtainMessage();
		msg.what = 104;
		handler.sendMessage(msg);
	}

	@Override
	public void onSurfaceChanged(int iWidth, int iHeight) {
		glProject.setSize(iWidth, iHeight);
		controller.onSizeChanged(iWidth,iHeight);
	}

	public void notifyChanged() {
		if(listener!=null){
			listener.onRedraw();
		}
	}

	@Override
	public void onMapUpdated() {
		if(listener!=null){
			listener.onMapUpdated();
		}
	}

	@Override
	public void onLevelChanged(int level) {
		// A level change produces the same onRedraw call as notifyChanged; the level value itself
		// is not passed on.
		if(listener!=null){
			listener.onRedraw();
		}
	}

	@Override
	public void onLoadEnd() {
		if(listener!=null){
			listener.onLoadEnd();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
		// Key events go only to the overlays; returning false for unhandled keys lets normal key
		// handling continue elsewhere.
		if (tileOverlays.onKeyDown(keyCode, keyevent)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent keyevent) {
		if (tileOverlays.onKeyUp(keyCode, keyevent)) {
			return true;
		}
		return false;
	}

	// touch events are always consumed by the map
	@Override
	 public boolean onTouch(View v, MotionEvent event) {
		// Overlays get the event first; the TouchHandler sees it only when they return false.
		if (tileOverlays.onTouchEvent(event)) {
			return true;
		}
		if(touchController.onTouch(v, event)){
			return true;
		}

		return true;
	}
	
	/**
	 * onSnapshotReady is called from inside onDrawFrame while the lock is held. Each callback is
	 * skipped when no listener was given.
	 */
	public interface Listener{
		public void onMapUpdated();

		public void onLoadEnd();

		public void onSnapshotReady(Bitmap bmp);

		public void onRedraw();
	}
}
