/*
 * JNI bridge to the native library "MapEngine". Its static methods cover map state (type, scale,
 * center, rotation, tilt), coordinate conversion, textures, layers, drawing, and merging
 * downloaded data. MapViewBase and MapRenderer drive it in this order: initcallback, then
 * InitMapEngine, SetScreenScale and SetOfflineMap, then DrawBegin and DrawMap for each frame.
 * Native state is global, so every caller in the process shares one engine.
 */
package com.fenvalio.maps;

import android.graphics.Bitmap;

public class AndroidJni {


	static {
		// The load error is printed and swallowed, so the class still loads, but each native
		// method then throws UnsatisfiedLinkError when it is called.
		try {
			System.loadLibrary("MapEngine");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Conversions between screen pixels and map coordinates exchange their points through the
	 * array arguments.
	 */
	public static native void ScreenToMap(int[] screen_pt, float[] map_pt);
	public static native void MapToScreen(float[] map_pt, int[] screen_pt);
	public static native float metersToEquatorPixels(float meters);

	public static native int SetMapType(int maptype, boolean isMove);
	public static native int MapIndex2Type(int index);
	public static native int GetMapType();
	public static native int GetMapTypeCnt(String[] name);
	public static native int SetMapScale(int level, boolean isMove);
	public static native int SetMapCenter(float lon, float lat, boolean isMove);
	public static native int SetMapOffset(float x, float y, boolean isMove);
	public static native int MoveMapOffset(float x, float y, boolean isMove);
	public static native void SetMapRotate(float Degrees, boolean isMove);
	public static native void SetMapLookDownAngle(float angle, boolean isMove);
	public static native int SetZoomScale(int x, int y, float level);

	public static native int GetMapScale();
	public static native int GetMapMaxScale();
	public static native int GetMapMinScale();
	public static native int MapZoomIn(int x, int y, int level);
	public static native int MapZoomOut(int x, int y, int level);
	public static native void GetMapCenter(float center[]);
	public static native float GetMapRotate();
	public static native float GetMapLookDownAngle();

	/**
	 * CreateTexture returns a long handle, which DrawTexture and ReleaseTexture take back.
	 */
	public static native long CreateTexture(Bitmap bitmap);
	public static native void ReleaseTexture(long texture);
	public static native void DrawTexture(long texture, int x, int y, int w, int h, float angle);

	public static native void OpenglPolyline(int[] path, int width,int colorR,int colorG,int colorB,int alpha);



	/**
	 * MapViewBase.drawFrame calls DrawBegin first; MapRenderer.drawLayers then calls DrawMap
	 * between the label reset and the label cleanup.
	 */
	public static native int DrawBegin();
	public static native int DrawMap();



	public static native int GetLayersCnt(int type, String name[]);
	public static native int GetLayersShow(int type, int index);
	public static native int SetLayersShow(int type, int index, int show);

	public static native void TestMapHeader();
	public static native int TestMapOffset(float mapOffst[]);

	public static native void OnSizeChange(int width, int height, Bitmap bit,  boolean isMove);
	public static native void ResizeGLScene(int width, int height);

	public static native void SetOfflineMap();
	public static native void SetScreenScale(float scale);

	public static native void SetShowLable(boolean bShow);

	public static native boolean GetShowLable();
	
	public static native boolean GPSFollowIsRun();
	
	public static native int SetPoiIconSize(int size);
	public static native boolean NaviOnlineIsRun();

	public static native void SetDrawTile(boolean isdraw);
	public static native boolean GetDrawTile();

	/**
	 * MapViewBase passes its static MapRenderer here with a null bitmap, before InitMapEngine.
	 */
	public static native int initcallback(Object object, Bitmap bit);


	/*
	 * JNI Download data
	 */
	public static native int CombineDownloadData(int download_type, byte[] bmp_data);
	/**
	 * Each of these three receives the bytes of one finished TileRequest, chosen by its type in
	 * MapViewBase.handleMessage.
	 */
	public static native int CombineMapTitle(byte[] bmp_data, int param1, int param2, int param3, int param4);
	public static native int SaveMapLayer(byte[] bmp_data);

	/*
	 * MapCache 
	 */
	protected static native int GetCacheSize();
	/**
	 * Protected, so only classes in this package, such as MapViewBase, can start the engine or
	 * query its cache size.
	 */
	protected static native int InitMapEngine(String apppath, String maphome, String offlinehome, int screenW, int screenH);
	
	
}
