/*
 * Base GL map view that connects the native engine to Android. The constructor builds the helpers,
 * a Handler and the shared renderer. initMapEngine starts the engine and a periodic timer, and
 * drawFrame renders each frame. Work from other threads reaches the engine only through
 * handleMessage, where downloaded tile bytes are merged and a redraw is requested. Rendering
 * happens on demand, so nothing is drawn until requestRender is called. Subclasses supply the
 * callbacks triggered by messages 107, 104 and 108.
 */
package com.fenvalio.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;

import com.fenvalio.maps.control.MapControl;
import com.fenvalio.maps.control.MapPathConfig;
import com.fenvalio.maps.control.ScreenConverter;
import com.fenvalio.maps.gl.GlProjector;
import com.fenvalio.maps.opengl.GlRenderer;
import com.fenvalio.maps.gl.MapGlView;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL10;

public abstract class MapViewBase extends MapGlView implements Handler.Callback, MapRenderer.RenderListener {

    /**
     * Static, so every instance shares one renderer and each newly constructed view replaces it;
     * handleMessage reaches the tile queue through it.
     */
    public static MapRenderer mapRenderer;
    protected Handler handler = null;
    private Timer timer = new Timer();
    private TimerTask refreshTask;
    protected GlRenderer glRenderer = null;
    protected MapPathConfig mapConfig = null;
    protected ScreenConverter project = null;
    protected GlProjector glProject = null;
    protected MapControl controller = null;

    /**
     * Constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public MapViewBase(Context context) {
        super(context);
     
        // Handler(Callback) binds to the Looper of the constructing thread, so handleMessage and
        // the native calls it makes run there, not on the timer or download threads.
        this.handler = new Handler(this);
        glRenderer = new GlRenderer();
        mapConfig = new MapPathConfig(context);
        project = new ScreenConverter();
        glProject = new GlProjector();
        controller = new MapControl();

        // Built after handler because its download worker posts code 4 messages to this view.
        mapRenderer = new MapRenderer(context, this.handler, this.glProject, this);
        
    	// These are the full display dimensions in pixels, not this view's size; initMapEngine
    	// receives the view size separately.
    	DisplayMetrics dm = context.getResources().getDisplayMetrics();
    	MapRenderer.screenWidth = dm.widthPixels;
    	MapRenderer.screenHeight = dm.heightPixels;
        
        setRenderer(this.glRenderer);
        // render only when requested
        setRenderMode(RENDERMODE_WHEN_DIRTY);

    }

    @Override
    protected void finalize() {
    	try {
    		super.finalize();
    	} catch (Throwable e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Takes the view size w and h, gives it to both the controller and the native engine, then
     * applies density as the screen scale and enables the offline map.
     */
    protected void initMapEngine(int w, int h) {
        
        Context ctx = this.getContext();
        float density = ScreenDensity.getDensity(ctx);
        // Both values are DisplayMetrics.density, for example 2.0 on an xhdpi screen; resdensity
        // is only logged.
        float resdensity = ScreenDensity.getResDensity(ctx);

        this.controller.setViewSize(w, h);
        
        AndroidJni.initcallback(mapRenderer, null);
       
        AndroidJni.InitMapEngine(this.mapConfig.appPath,
                this.mapConfig.mapCachePath,
                this.mapConfig.staticMapPath, w, h);
        Log.i("TDT-SDK", "VecMapView " + String.format("Density = %f", density));
        Log.i("TDT-SDK", "VecMapView " + String.format("ResDensity = %f", resdensity));
        AndroidJni.SetScreenScale(density);
        AndroidJni.SetOfflineMap();
    	// The timer thread never calls the engine itself; it posts message 102, so TestMapHeader
    	// runs on the handler's thread.
    	this.refreshTask = new TimerTask() {
    		@Override
    		public void run() {
                Message msg = handler.obtainMessage();
                msg.what = 102;
                handler.sendMessage(msg);
    		}
    	};
    	// The first run is 50 s after scheduling, then every 30 s until onDetachedFromWindow
    	// cancels the timer.
    	this.timer.schedule(this.refreshTask, 50000, 30000);
        
    }

    @Override
    protected void onDetachedFromWindow() {
        // The view is done with: the timer and its thread, which hold the view, end with it.
        this.timer.cancel();
        super.onDetachedFromWindow();
    }

    public String getMapCachePath() {
        return this.mapConfig.getMapCachePath();
    }

    /**
     * DrawBegin runs first, then the GL matrices are captured so glProject reflects this frame,
     * then layers are drawn with labels only when the controller reports them visible.
     */
    public void drawFrame(GL10 gl) {
        AndroidJni.DrawBegin();
        this.glProject.captureMatrices(gl);
        mapRenderer.drawLayers(gl, this.controller.isLabelVisible());
    }

    @Override
    public boolean handleMessage(Message message) {
      
        // Codes with no case still return true, so every message counts as handled.
        switch (message.what) {
            case 101:
                this.requestRender();
                break;
            case 102:
            	AndroidJni.TestMapHeader();
            	break;

            case 4:
                // Code 4 comes from TileRequestQueue's worker, with the finished TileRequest as
                // obj.
                TileRequestQueue.TileRequest data = (TileRequestQueue.TileRequest) message.obj;
                if (data.data != null) {
                    int downLoadType = data.type;
                    // The type selects the native target. Types below 3 go to CombineDownloadData,
                    // 3 goes to CombineMapTitle with the four title parameters, and 4 goes to
                    // SaveMapLayer. Any other type is dropped but still triggers a redraw.
                    if (downLoadType < 3) {
                        AndroidJni.CombineDownloadData(downLoadType, data.data);
                    } else if (downLoadType == 3) {
                        AndroidJni.CombineMapTitle(data.data, data.titleParam1, data.titleParam2, data.titleParam3, data.titleParam4);
                    } else if (downLoadType == 4) {
                    	AndroidJni.SaveMapLayer(data.data);
            		}
                    this.requestRender();
                }

                // The slot is freed whether or not data arrived, so the 30-slot array can take new
                // requests.
                mapRenderer.tileQueue.releaseTask(data);

                break;
            case 104:
                this.onMapUpdated();
                break;
            case 107:
                this.onLevelChanged(message.arg1);
                break;

            case 108:
                this.onLoadEnd();
                break;
        }

        return true;
    }

    public int getCacheSize() {
        return AndroidJni.GetCacheSize();
    }

    public abstract void onLevelChanged(int level);

    public abstract void onMapUpdated();

    public abstract void onLoadEnd();

    public MapControl getController() {
        return this.controller;
    }

    public ScreenConverter getProject() {
        return this.project;
    }

    public GlProjector getGLProject() {
        return this.glProject;
    }
    
}
