/*
 * Scans the base directory for .map and .data files and keeps one MapInfo per distinct name and
 * type. loadMaps clears earlier results, tries each file first as a map header and then as a data
 * header, and returns the count. basePath is joined to file names directly, so it needs a trailing
 * separator.
 */
package com.fenvalio.maps.offline.local;

import com.fenvalio.maps.util.StorageUtils;

import java.util.ArrayList;
import java.util.List;

public class MapInfoList {

	private String basePath;
	
	private ArrayList<MapInfo> infos = null;
	
	public MapInfoList()
	{
		if (null == infos) {
			infos = new ArrayList<MapInfo>();
		}
	}

	public void setBasePath(String tmppath) {
		basePath = tmppath;
	}

	public int loadMaps()
	{
		if (null == basePath) {
			return 0;
		}
		infos.clear();
		
		try
		{
			List<String> files = StorageUtils.listSortedFiles(basePath, String.CASE_INSENSITIVE_ORDER);
			if (files != null) {
				for (String f : files) {
					// Suffix checks are case-sensitive, so ".MAP" files are skipped.
					if (f.endsWith(".map") || f.endsWith(".data")) {
						addMapFile(f);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return infos.size();
	}
	
	private boolean addMapFile(String strFile)
	{
		MapInfo mi = null;
		
		MapFileHeader header = new MapFileHeader();
		if (header.parseHeader(basePath + strFile))
		{
			mi = new MapInfo(header, strFile);
		}
		else
		{
			DataFileHeader dheader = new DataFileHeader();
			if (dheader.parseHeader(basePath + strFile))
			{
				mi = new MapInfo(dheader, strFile);
			}
		}
		if (mi != null)
		{
			// With duplicates, the first file in case-insensitive sorted order wins.
			if (findMapInfo(mi.name, mi.type) == null)
			{
				infos.add(mi);
				return true;
			}
		}
		return false;
	}
	
	public MapInfo findMapInfo(String name, int type)
	{
		if (null == infos || null == name) {
			return null;
		}
		for (MapInfo info : infos) {
			if (info.name.equals(name)
				&& info.type == type) {
					return info;
			}
		}
		return null;
	}
}
