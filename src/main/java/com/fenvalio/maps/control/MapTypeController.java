package com.fenvalio.maps.control;

import com.fenvalio.maps.AndroidJni;

/**
 * Maps between map types and the engine's index-based map slots; most calls resolve the type to an
 * index first.
 */
public class MapTypeController
{
	/**
	 * 获取地图类型个数
	 * @return 地图类型个数
	 */
	public int getMapTypeCount(String[] arrName)
	{
		return AndroidJni.GetMapTypeCnt(arrName);
	}
	
	/**
	 * 数据组转换为地图类型
	 * @param 数据组下标
	 * @return 地图类型
	 */
	public int mapTypeFromIndex(int iMapIndex)
	{
		return AndroidJni.MapIndex2Type(iMapIndex);
	}
	
	/**
	 * 地图类型转换为数据组下标
	 * @param 地图类型
	 * @return 数据组下标
	 */
	public int indexOfMapType(int iType)
	{
		// Linear search over all indexes. An unknown type falls back to index 0 and so targets the
		// first map type.
		int iSize = getMapTypeCount(null);
		for (int iMapIndex = 0; iMapIndex < iSize; iMapIndex++)
			if (AndroidJni.MapIndex2Type(iMapIndex) == iType)
				return iMapIndex;
		
		return 0;
	}
	
	/**
	 * 设置地图类型
	 * @param [in] iMapType 地图类型
	 * @param [in] bRefresh 是否立即刷新地图
	 * @return true-切换成功
	 */
	public boolean setMapType(int iMapType, boolean bRefresh)
	{
		int iMapIndex = indexOfMapType(iMapType);
		// Only a native result of 1 counts as success.
		return AndroidJni.SetMapType(iMapIndex, bRefresh) == 1;
	}
	
	/**
	 * 获取地图类型
	 * @return 地图类型
	 */
	public int getMapType()
	{
		int iMapIndex = AndroidJni.GetMapType();
		return mapTypeFromIndex(iMapIndex);
	}
	
	/**
	 * 获取指定地图类型下数据层个数
	 * @param [in] iMapType 地图类型
	 * @return 数据层个数
	 */
	public int getLayerCount(int iMapType, String[] arrName)
	{
		int iMapIndex = indexOfMapType(iMapType);
		return AndroidJni.GetLayersCnt(iMapIndex, arrName);
	}
	
	/**
	 * 设置数据层图层是否显示
	 * @param [in] iMapType 地图类型
	 * @param [in] iLayerIndex 图层索引
	 * @param [in] bShow 是否显示图层
	 * @return true-显示成功
	 */
	public boolean setLayerVisible(int iMapType, int iLayerIndex, boolean bShow)
	{
		int iMapIndex = indexOfMapType(iMapType);
		int iShow = bShow ? 1 : 0;
		return AndroidJni.SetLayersShow(iMapIndex, iLayerIndex, iShow) == 1;
	}
		
	/**
	 * 获取数据层中的每一层是否显示
	 * @param [in] iMapType 地图类型
	 * @param [in] iLayerIndex 图层索引
	 * @return true-图层显示
	 */
	public boolean isLayerVisible(int iMapType, int iLayerIndex)
	{
		int iMapIndex = indexOfMapType(iMapType);
		return AndroidJni.GetLayersShow(iMapIndex, iLayerIndex) == 1;
	}
}
