package com.fenvalio.maps.control;

import app.map.SettingsStore;

import java.util.ArrayList;

/**
 * Keeps layer visibility in step with a saved list of layer names. A name applies to every map
 * type that has a layer with that name.
 */
public class LayerManager extends MapTypeController
{
	/**
	 * 创建一个图层管理类
	 * 加载参数中保存的图层参数
	 */
	public LayerManager()
	{
		// 初始化的时候加载图层
		loadLayers();
	}
	
	/**
	 * 判断地名显示是否打开
	 * @return true-显示
	 */
	public boolean isPlaceNameVisible()
	{
		// The place-name layer counts as shown if any map type shows it.
		return hasLayer("\u5730\u540d");
	}
	
	/**
	 * 设置地名是否显示
	 * @param [in] bShow true-显示
	 */
	public void setPlaceNameVisible(boolean bShow)
	{
		setLayer("\u5730\u540d", bShow);
	}
	
	/**
	 * 获取指定底图图层组合中的图层名称
	 * @param [in] type 传入的底图类型
	 * @return 图层名称列表
	 */
	public String[] getLayerNames(int type)
	{
		// The first call gets the count; the second fills an array of that size.
		int iLayersCnt = getLayerCount(type, null);
		String[] arrName = new String[iLayersCnt];
		getLayerCount(type, arrName);
		return arrName;
	}
	
	/**
	 * 加载之前保存的图层名称
	 * @param [in] layers 图层名称数组
	 */
	public void applyLayers(String[] layers)
	{
		// Sets every layer of every map type: listed names are shown and all others hidden. A null
		// list hides everything.
		int iMapTypeCnt = getMapTypeCount(null);
		for (int iMapIndex = 0; iMapIndex < iMapTypeCnt; iMapIndex++)
		{
			// 获取地图类型
			int iType = mapTypeFromIndex(iMapIndex);
			// 获取指定地图类型图层组中的图层名称
			String[] arrName = getLayerNames(iType);
			int iLayerIndex = 0;
			for (String item : arrName)
			{
				// 更新之前保存的图层名称中开启或关闭地图图层的渲染项
				if (indexOfLayer(layers, item) != -1)
					setLayerVisible(iType, iLayerIndex, true);
				else
					setLayerVisible(iType, iLayerIndex, false);
				
				iLayerIndex += 1;
			}
		}
		
		// 保存图层名称
		saveLayers(layers);
	}
	
	/**
	 * 获取底图图层数组
	 * @return 图层名称数组
	 */
	public String[] getVisibleLayers()
	{
		int iMapTypeCnt = getMapTypeCount(null);
		ArrayList<String> arrList = new ArrayList<String>();
		for (int iMapIndex = 0; iMapIndex < iMapTypeCnt; iMapIndex++)
		{
			// 获取地图类型
			int iType = mapTypeFromIndex(iMapIndex);
			// 获取指定地图类型图层组中的图层名称
			String[] arrName = getLayerNames(iType);
			int iLayerIndex = 0;
			for (String item : arrName)
			{
				if (isLayerVisible(iType, iLayerIndex))
				{
					// 此图层已渲染，判断已加载名称是否存在，不存在则加入
					if (!arrList.contains(item))
						arrList.add(item);
				}
				iLayerIndex += 1;
			}
		}
		
		String[] layers = new String[arrList.size()];
		int iLayerIndex = 0;
		for (String item : arrList)
		{
			layers[iLayerIndex] = item;
			iLayerIndex += 1;
		}
		
		return layers;
	}
	
	/**
	 * 判断是否有设置名称的图层
	 * @param [in] strLayer 图层名称
	 * @return true-有此图层
	 */
	private boolean hasLayer(String strLayer)
	{
		// 拿取底图图层集合
		String[] layers = getVisibleLayers();
		// 获取strLayer在layers中的索引位置
		return indexOfLayer(layers, strLayer) != -1;
	}
	
	private void setLayer(String strLayer, boolean bVisibility)
	{
		// 拿取底图图层集合
		String[] layers = getVisibleLayers();
		// 获取strLayer在layers中的索引位置
		int iPos = indexOfLayer(layers, strLayer);
		if (iPos == -1)
		{
			// Hiding an absent layer or showing a present one returns with no change.
			if (!bVisibility)
				return;
			
			// 重置圖層列表
			String[] newLayers = new String[layers.length + 1];
			for (iPos = 0; iPos < layers.length; iPos++)
				newLayers[iPos] = layers[iPos];
			newLayers[layers.length] = strLayer;
			// 应用图层
			applyLayers(newLayers);
		}
		else
		{
			// Removal replaces the entry with null. indexOfLayer skips nulls, so applying the list
			// hides that layer.
			if (bVisibility)
				return;
			
			// 置空该图层
			layers[iPos] = null;
			// 应用图层
			applyLayers(layers);
		}
	}
	
	/**
	 * 搜索图层位置
	 * @param [in] arrLayers 标记的图层数组
	 * @param [in] strLayer 指定的图层
	 * @return -1-未找到
	 */
	private int indexOfLayer(String[] arrLayers, String strLayer)
	{
		if (arrLayers == null)
			return -1;
		
		int iPos = 0;
		for (String item : arrLayers)
		{
			if (item != null && item.equals(strLayer))
				return iPos;
			iPos += 1;
		}
		
		return -1;
	}
	
	/**
	 * 加载保存的图层并应用
	 */
	private void loadLayers()
	{
		// Runs from the constructor, so creating a LayerManager applies the stored layers and
		// saves them again.
		String[] layers = SettingsStore.loadSelectedLayers();
		
		applyLayers(layers);
	}
	
	/**
	 * 保存图层数组
	 * @param [in] layers 图层数组
	 */
	private void saveLayers(String[] layers)
	{
		SettingsStore.saveSelectedLayers(layers);
	}
}
