/*
 * Parses a map file's 744-byte header: magic "TDTM", data length, an ignored int, a 256-byte
 * two-byte-char name, two skipped shorts, center coordinates as text, and an 8-byte date code. A
 * header is accepted only if the name ends with "_w.map" and contains "vec" (type 2) or "img"
 * (type 1).
 */
package com.fenvalio.maps.offline.local;

import android.graphics.PointF;

import java.io.File;
import java.io.RandomAccessFile;

public class MapFileHeader {
	protected byte[] magic = new byte[4];
	public long dataLength;
	public String mapName;
	public int mapType;
	public PointF center = null;
	public String dateCode;
	
	public MapFileHeader()
	{
		magic = new byte[4];
		center = new PointF();
	}
	
	protected boolean parseHeader(String strFile) {
		File f = new File(strFile);
		if (null == f || f.exists() == false) {
			return false;
		}
		if (f.length() < 744) {
			return false;
		}

		try (RandomAccessFile aFile = new RandomAccessFile(strFile, "r")) {

			byte[] buffer = new byte[744];
			aFile.read(buffer);

			ByteReader reader = new ByteReader(buffer);

			reader.readBytes(magic, 4);
			if (magic[0] != 'T' || magic[1] != 'D' || magic[2] != 'T'
					|| magic[3] != 'M') {
				aFile.close();
				return false;
			}

			dataLength = reader.readInt();

			reader.readInt();

			mapName = reader.readCharString(256).trim();
			if (mapName.endsWith("_w.map") == false) {
				aFile.close();
				return false;
			}

			// 2 = vector, 1 = image
			if (mapName.indexOf("vec") >= 0) {
				mapType = 2;
			}
			else if (mapName.indexOf("img") >= 0){
				mapType = 1;
			}
			else{
				aFile.close();
				return false;
			}

			reader.readShort();
			reader.readShort();

			// Non-numeric text makes parseFloat throw, which the catch turns into false.
			center.x = Float.parseFloat(reader.readString(32));
			center.y = Float.parseFloat(reader.readString(32));
			dateCode = reader.readString(8);

			aFile.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	protected String getCityName() {
		if (mapName == null || mapName.length() == 0) {
			return null;
		}
		// "beijing_vec_w.map" yields "beijing".
		int i = mapName.indexOf("_");
		if (i < 0) {
			return null;
		}
		return mapName.substring(0, i);
	}
}
