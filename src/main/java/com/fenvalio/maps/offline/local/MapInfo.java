/*
 * Keeps a local map's name and type, from a map header or from a data header's description.
 */
package com.fenvalio.maps.offline.local;

public class	MapInfo	{

	public String name;
	public int type;
	
	protected MapInfo(MapFileHeader fileHead, String strFile)
	{
		name = fileHead.getCityName();
		type = fileHead.mapType;
	}
	
	protected MapInfo(DataFileHeader fileHead, String strFile)
	{
		name = fileHead.description;
		// Data files are always recorded as vector.
		type = 2;
	}
}
