/*
 * Maps a numeric map type to a display name; unknown types give an empty string.
 */
package com.fenvalio.maps.offline;

public class MapTypes {
	public static String vectorTypeName = "矢量";
	public static String imageTypeName = "影像";
	
	public static String getTypeName(int mapType)
	{
		// 1 = image, 2 = vector
		if (1 == mapType) {
			return imageTypeName;
		}
		if (2 == mapType) {
			return vectorTypeName;
		}
		
		return "";
	}

}
