/*
 * Parses the first 96 bytes of a data file: an 8-byte magic, a skipped 16-byte field, name and
 * description strings, then six little-endian floats for center and bounds. parseHeader returns
 * false for a missing file, one shorter than 96 bytes, a magic other than "TDTVMap", or any read
 * error.
 */
package com.fenvalio.maps.offline.local;

import android.graphics.PointF;
import android.graphics.RectF;

import java.io.File;
import java.io.RandomAccessFile;

public class DataFileHeader {
	public String magic;
	public String mapName;
	public String description;
	public long fileSize;
	public PointF center;
	public RectF bounds;

	public DataFileHeader() {
		center = new PointF();
		bounds = new RectF();
	}

	protected boolean parseHeader(String strFile) {
		File f = new File(strFile);
		if (null == f || f.exists() == false) {
			return false;
		}

		fileSize = f.length();

		if (fileSize < 96) {
			return false;
		}

		try {

			byte[] buffer = new byte[96];
			RandomAccessFile aFile = new RandomAccessFile(strFile, "r");
			aFile.read(buffer);

			ByteReader reader = new ByteReader(buffer);

			magic = reader.readString(8);
			if (magic.equals("TDTVMap") == false) {
				aFile.close();
				return false;
			}
			
			// Skipped field; the reader still advances 16 bytes.
			reader.readString(16);
			mapName = reader.readString(16);
			description = reader.readString(32);

			center.x = reader.readFloat();
			center.y = reader.readFloat();

			// Stored order is left, bottom, right, top.
			bounds.left = reader.readFloat();
			bounds.bottom = reader.readFloat();
			bounds.right = reader.readFloat();
			bounds.top = reader.readFloat();

			aFile.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
}
