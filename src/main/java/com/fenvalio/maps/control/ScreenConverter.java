package com.fenvalio.maps.control;

import android.graphics.Point;

import com.fenvalio.maps.AndroidJni;

public class ScreenConverter
{
	/**
	 * 地图坐标转屏幕坐标
	 * @param [in] x 地图X坐标
	 * @param [in] y 地图Y坐标
	 * @return 返回屏幕坐标点
	 */
	public Point mapToScreen(double x, double y)
	{
		Point pt = new Point();
		float[] arrMap = new float[2];
		int[] arrScreen = new int[2];
		arrMap[0] = (float)x;
		arrMap[1] = (float)y;
		// Map coordinates are narrowed to float for the native call, so double precision is lost.
		AndroidJni.MapToScreen(arrMap, arrScreen);
		pt.x = arrScreen[0];
		pt.y = arrScreen[1];
		return pt;
	}
	
	/**
	 * 屏幕坐标转地图坐标
	 * @param [in] point 屏幕坐标点
	 * @param [out] dPos 地图坐标
	 */
	public boolean screenToMap(Point point, double[] dPos)
	{
		// dPos needs at least two elements, and the method returns true whatever the conversion
		// produced.
		float[] arrMap = new float[2];
		int[] arrScreen = new int[]{point.x,point.y};
		AndroidJni.ScreenToMap(arrScreen, arrMap);
		dPos[0] = arrMap[0];
		dPos[1] = arrMap[1];
		return true;
	}
	
	/**
	 * 地图米转屏幕像素
	 * @param [in] meters 米数
	 * @return 屏幕像素
	 */
	public float metersToPixels(float meters)
	{
		return AndroidJni.metersToEquatorPixels(meters);
	}
}
