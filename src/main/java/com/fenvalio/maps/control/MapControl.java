package com.fenvalio.maps.control;

import android.graphics.PointF;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.maps.AndroidJni;
import com.fenvalio.maps.GeoConverter;

/**
 * Forwards map operations to the native engine; only the view size and the rotation switch live on
 * the Java side.
 */
public class MapControl
{
	private int viewWidth, viewHeight;
	/**
	 * setRotate is ignored while this is false, but getRotate still reports the engine's angle.
	 */
	private boolean rotateEnabled= false;

	public MapControl()
	{
	}
	
	public void setViewSize(int width, int height)
	{
		viewWidth = width;
		viewHeight = height;
	}
	
	/** 
	 * 将地图缩放到指定级别
	 * @param [in] iScale 指定的缩放级别
	 * @param [in] bRefresh 是否立即刷新地图
	 */
	public boolean setScale(int iScale, boolean bRefresh)
	{
		// Returns true whether or not the scale changed.
		AndroidJni.SetMapScale(iScale, bRefresh);
		
		return true;
	}
	
	/** 获取当前缩放级别 */
	public int getScale()
	{
		return AndroidJni.GetMapScale();
	}
	
	/** 获取地图的最大缩放级别 */
	public int getMaxScale()
	{
		return AndroidJni.GetMapMaxScale();
	}
	
	/** 获取地图的最小缩放级别 */
	public int getMinScale()
	{
		return AndroidJni.GetMapMinScale();
	}
	
	/** 
	 * 地图放大一级
	 * @param [in] iX 指定缩放中心点，该点位置保持不变
	 * @param [in] iY 指定缩放中心点，该点位置保持不变
	 * @param [in] bAnimate 0:切换到下一级别,1:线性连续缩放
	 * @return true: 缩放操作成功；false：已放大到最大级别
	 */
	public boolean zoomIn(int iX, int iY, int bAnimate)
	{
		// 动画时，隐藏注记
		if (bAnimate != 0)
			setLabelVisible(false);
		
		// Labels are hidden before an animated zoom and restored only if the zoom fails; on
		// success they stay hidden when this returns.
		if (AndroidJni.MapZoomIn(iX, iY, bAnimate) > 0)
			return true;
		
		// 还原注记
		if (bAnimate != 0)
			setLabelVisible(true);
		
		return false;
	}
	
	/** 
	 * 地图缩小一级
	 * @param [in] iX 指定缩放中心点，该点位置保持不变
	 * @param [in] iY 指定缩放中心点，该点位置保持不变
	 * @param [in] bAnimate 0:切换到下一级别,1:线性连续缩放
	 * @return true: 缩放操作成功；false：已缩小到最小级别
	 */
	public boolean zoomOut(int iX, int iY, int bAnimate)
	{
		// 动画时，隐藏注记
		if (bAnimate != 0)
			setLabelVisible(false);
		
		// Labels are handled the same way as in zoomIn.
		if (AndroidJni.MapZoomOut(iX, iY, bAnimate) > 0)
			return true;
		
		// 还原注记
		if (bAnimate != 0)
			setLabelVisible(true);
		
		return false;
	}
	
	/** 
	 * 地图设定缩放比例
	 * @param [in] iX 缩放中心点X坐标
	 * @param [in] iY 缩放中心点Y坐标
	 * @param [in] fScale 缩放比例
	 * @return 缩放结果
	 */
	public int setZoomScale(int iX, int iY, float fScale)
	{
		return AndroidJni.SetZoomScale(iX, iY, fScale);
	}
	
	/** 
	 * 设置地图中心点的位置
	 * @param [in] x 经度
	 * @param [in] y 纬度
	 * @param [in] bRefresh 是否立即刷新地图
	 * @return 始终返回true
	 */
	public boolean setCenter(float x, float y, boolean bRefresh)
	{
		AndroidJni.SetMapCenter(x, y, bRefresh);
		
		return true;
	}
	
	/**
	 * 设置地图中心点
	 * @param [in] point 地图中心点位置
	 * @param [in] bRefresh 是否立即刷新地图
	 */
	public void setCenterPoint(GeoPoint point, boolean bRefresh)
	{
		// The GeoPoint is converted to float degrees before it reaches the engine, as in
		// setCenter.
		float x = GeoConverter.getLongitudeFloat(point);
		float y = GeoConverter.getLatitudeFloat(point);
		AndroidJni.SetMapCenter(x, y, bRefresh);
	}
	
	/**
	 * 获取地图中心点的位置
	 * @return 地图中心点坐标
	 */
	public PointF getCenter()
	{
		// The engine fills arrxy with x, then y.
		float[] arrxy = new float[2];
		AndroidJni.GetMapCenter(arrxy);
		return new PointF(arrxy[0], arrxy[1]);
	}
	
	/**
	 * 测试地图中心点将要移动的地理坐标偏移量
	 * @param [in] x 屏幕X坐标
	 * @param [in] y 屏幕Y坐标
	 * @return 不需要移动返回null
	 */
	public PointF testOffset(float x, float y)
	{
		float[] arrPoint = new float[]{x, y};
		// A non-zero result means the engine wrote the offset back into arrPoint; zero means no
		// move is needed.
		if(AndroidJni.TestMapOffset(arrPoint) != 0)
		{
			return new PointF(arrPoint[0], arrPoint[1]);
		}
		
		return null;
	}
	
	/** 
	 * 设置地图偏移大小
	 * @param [in] x 屏幕X坐标
	 * @param [in] y 屏幕Y坐标
	 * @param [in] bRefresh 是否立即刷新地图
	 * @return 偏移结果
	 */
	public int setOffset(float x, float y, boolean bRefresh)
	{
		return AndroidJni.SetMapOffset(x, y, bRefresh);
	}
	
	/** 
	 * 移动地图一段偏移
	 * @param [in] x 屏幕X坐标
	 * @param [in] y 屏幕Y坐标
	 * @param [in] bRefresh 是否立即刷新地图
	 * @return 移动结果
	 */
	public int moveOffset(float x, float y, boolean bRefresh)
	{
		return AndroidJni.MoveMapOffset(x, y, bRefresh);
	}
	
	/** 
	 * 设置地图旋转角度
	 * @param [in] fangle 需要旋转的角度
	 * @param [in] bRefresh 是否立即刷新地图
	 */
	public void setRotate(float fangle, boolean bRefresh)
	{
		// 仅在允许旋转时生效
		if (rotateEnabled)
			AndroidJni.SetMapRotate(fangle, bRefresh);
	}
	
	public float getRotate()
	{
		return AndroidJni.GetMapRotate();
	}
	
	/** 
	 * 设置地图俯视角
	 * @param [in] fangle 俯视角
	 * @param [in] bRefresh 是否立即刷新地图
	 */
	public void setLookDownAngle(float fangle, boolean bRefresh)
	{
		AndroidJni.SetMapLookDownAngle(fangle, bRefresh);
	}
	
	public float getLookDownAngle()
	{
		return AndroidJni.GetMapLookDownAngle();
	}

	// 设置注记是否显示
	public void setLabelVisible(boolean bshow)
	{
		AndroidJni.SetShowLable(bshow);
	}
	
	public boolean isLabelVisible()
	{
		return AndroidJni.GetShowLable();
	}
	
	/**
	 * Stores the size, then tells the engine about the size change before resizing the GL scene.
	 */
	public void onSizeChanged(int iWidth, int iHeight)
	{
		viewWidth = iWidth;
		viewHeight = iHeight;
		
		AndroidJni.OnSizeChange(iWidth, iHeight, null, true);
		AndroidJni.ResizeGLScene(iWidth, iHeight);
	}
	
	public int getViewWidth() {
		return viewWidth;
	}

	public int getViewHeight() {
		return viewHeight;
	}
}
