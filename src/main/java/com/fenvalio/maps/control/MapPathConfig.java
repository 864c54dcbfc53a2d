/*
 * Resolves the storage folders the map engine works from, creates them, and prepares offline data
 * and asset copies, all during construction. The constructor runs initPaths first because it fills
 * appPath and mapCachePath, which initStyle and the sound copy then build on. The offline manager
 * is initialised there with the cache folder before initStaticPath hands it the data and info
 * folders. Style assets are chosen by screen density and recopied whenever the recorded style
 * version string differs.
 */
package com.fenvalio.maps.control;

import android.content.Context;
import android.util.Log;

import com.fenvalio.maps.ScreenDensity;
import com.fenvalio.maps.offline.OfflineMapManager;
import com.fenvalio.maps.util.AssetUtils;
import com.fenvalio.maps.util.FileUtils;
import com.fenvalio.maps.util.StorageUtils;

public class MapPathConfig
{
	public String appPath;
	public String mapCachePath;
	public String cachePath;
	public String staticMapPath;
	
	public MapPathConfig(Context context)
	{
		float fDensity = ScreenDensity.getResDensity(context);
		
		// 内置存储路径
		String path = StorageUtils.getStoragePath(context);
		// 缓存路径
        String cachePath = StorageUtils.getCachePath(context);
        // 初始化android路径和加载离线地图
        initPaths(context, path, cachePath);

        // 外置存储路径
        String sdPath = StorageUtils.getExternalSdCardPath();
        // 初始化离线地图数据路径
        initStaticPath(sdPath);
			
		OfflineMapManager.getInstance().getLoadedCount();
		
		initStyle(context, fDensity);

		// 拷贝声音资源
		String strSoundSrc = "Sound";
		String strSoundDest = appPath + "Sound/";
		FileUtils.ensureDir(strSoundDest);
		AssetUtils.copyAssetDir(context, strSoundSrc, strSoundDest, false);
	}
	
	/**
	 * Builds the app, map and cache folders under the given roots. The cachePath parameter shadows
	 * the field, so the field is set through this before the offline manager receives it.
	 */
	private void initPaths(Context context, String path, String cachePath)
	{
	    // 拼接根路径
		appPath = path + "/tianditu/TdtMap/";
        FileUtils.ensureDir(appPath);
		Log.i("TDT-SDK", "VecMapView InitMapEngine mAppPath = " + appPath);
		
		// 地图资源文件路径
		mapCachePath = appPath + "Map/";
		FileUtils.ensureDir(mapCachePath);
		Log.i("TDT-SDK", "VecMapView InitMapEngine mMapCachePath = " + mapCachePath);
		
		// 地图缓存文件路径
		this.cachePath = cachePath;
		FileUtils.ensureDir(this.cachePath);
		Log.i("TDT-SDK", "VecMapView InitMapEngine mCachePath = " + this.cachePath);
	    
		// 初始化离线地图数据
		OfflineMapManager.getInstance().initOffline(this.cachePath, context);
	}
	
	// 初始化静态地图与下载路径
	public void initStaticPath(String sdPath)
	{
	    String dinfPath;
	    // Without an external card both paths become empty strings, and those empty values are
	    // still passed to the offline manager.
	    if (sdPath != null) {
	        // 地图数据的静态文件路径
	        staticMapPath = sdPath + "/tianditu/staticMap/";
	        FileUtils.ensureDir(staticMapPath);
	        Log.i("TDT-SDK", "VecMapView InitMapEngine mStaticMapPath = " + staticMapPath);
	        // 下载目录路径
	        dinfPath = sdPath + "/tianditu/download/";
	        FileUtils.ensureDir(dinfPath);
	        Log.i("TDT-SDK", "VecMapView InitMapEngine dinfPath = " + dinfPath);
	    } else {
	        staticMapPath = "";
	        dinfPath = "";
	    }

	    // 设置地图数据路径
	    OfflineMapManager.getInstance().setDataPath(staticMapPath);
	    OfflineMapManager.getInstance().setInfoPath(dinfPath);
	}

	public String getMapCachePath()
	{
		return mapCachePath;
	}
	
	private void initStyle(Context context, float fDensity)
	{
		boolean bCover = false;
		String stylePath = "Stylel";
		// Thresholds run from highest down, so the first match wins: density 2.5 fails 3.0, passes
		// 2.0 and gets Styleh; anything below 1.5 keeps Stylel.
		if(fDensity >= 3.0)
			stylePath = "Stylehh";
		else if(fDensity >= 2.0)
			stylePath = "Styleh";	
		else if(fDensity >= 1.5)
			stylePath = "Stylem";
		
		// 地图样式
		String strpath = appPath + "MapStyle/";
		String strVerFile = strpath+"style.ver";
		String strLastVer = FileUtils.readFile(strVerFile);
		String strVer = "Ver2.3" + "-" + stylePath;
		Log.i("TDT-SDK", "VecMapView StyleVer = " + strVer);
		// A missing or different version file means the copied styles belong to another density or
		// version. The folder is then cleared, the new string is recorded, and assets are copied
		// with overwrite on.
		if(strLastVer == null || !strLastVer.equals(strVer))
		{
			Log.i("TDT-SDK", "VecMapView Last StyleVer = " + strLastVer);
			// 样式版本变化，覆盖样式文件
			bCover = true;
			
			FileUtils.clearFolder(strpath);
			FileUtils.writeFile(strVerFile, strVer);
		}
		AssetUtils.copyAssetDir(context, stylePath, strpath, bCover);
		AssetUtils.copyAsset(context, "maplayer.xml", mapCachePath+"maplayer.xml", bCover);
	}
}
