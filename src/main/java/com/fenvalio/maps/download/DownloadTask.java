/*
 * Holds one map download's description and state, derives local file names from the last path
 * segment of its url, and writes a plain-text info file of key=value lines. getTempFileName and
 * getInfoFileName both build on getFileName, so each returns null when the url has no slash or its
 * last segment has no dot. saveInfo reads every field and writes the type through MapTypes as a
 * name rather than a number.
 */
package com.fenvalio.maps.download;

import com.fenvalio.maps.offline.MapTypes;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class DownloadTask {
	public enum DownloadStatus {
		STATUS_NONE, STATUS_LOADING, STATUS_PAUSE, STATUS_WAIT, STATUS_DONE
	}

	public String cityName;
	public long totalSize;
	public int type;
	public String dataVersion;
	public String url;
	public long progress;
	/**
	 * Starts as STATUS_NONE and changes only through setStatus.
	 */
	private DownloadStatus status;

	public DownloadTask() {
		cityName = null;
		totalSize = 0;
		type = 0;
		dataVersion = null;
		url = null;
		progress = 0;
		status = DownloadStatus.STATUS_NONE;
	}

	public String getTypeName()
	{
		return MapTypes.getTypeName(type);
	}
	
	public void setStatus(DownloadStatus s) {
		status = s;
	}

	public DownloadStatus getStatus() {
		return status;
	}

	public String getFileName() {
		int i = url.lastIndexOf("/");
		if (i == -1) {
			return null;
		}
		return url.substring(i + 1);
	}

	public String getTempFileName() {
		String strName = getFileName();
		if (strName == null) {
			return null;
		}
		// The last dot is used, so "bj.v2.map" becomes "bj.v2.tmp".
		int i = strName.lastIndexOf(".");
		if (i == -1) {
			return null;
		}
		return strName.substring(0, i) + ".tmp";
	}

	public String getInfoFileName() {
		String strName = getFileName();
		if (strName == null) {
			return null;
		}
		int i = strName.lastIndexOf(".");
		if (i == -1) {
			return null;
		}
		return strName.substring(0, i) + ".dinf";
	}

	protected boolean saveInfo(String filename) {
		try {
			File fInfo = new File(filename);
			if (fInfo.exists() == false) {
				fInfo.createNewFile();
			}

			// FileWriter truncates any existing content, so each save rewrites the whole info
			// file.
			FileWriter fw = new FileWriter(filename);
			BufferedWriter bw = new BufferedWriter(fw);

			bw.write("TIANDITU_MAPDOWNLOAD_INFO");
			bw.newLine();

			String strTmp;
			strTmp = "name=" + getFileName();
			bw.write(strTmp);
			bw.newLine();

			strTmp = "totalsize=" + totalSize;
			bw.write(strTmp);
			bw.newLine();

			strTmp = "progress=" + progress;
			bw.write(strTmp);
			bw.newLine();

			// Type 1 or 2 writes its display name; any other value writes "type=" with nothing
			// after it.
			strTmp = "type=" + getTypeName();
			bw.write(strTmp);
			bw.newLine();

			strTmp = "url=" + url;
			bw.write(strTmp);
			bw.newLine();

			strTmp = "cityname=" + cityName;
			bw.write(strTmp);
			bw.newLine();

			strTmp = "dataversion=" + dataVersion;
			bw.write(strTmp);
			bw.newLine();

			bw.close();
			fw.close();
		} catch (Exception e) {

			e.printStackTrace();
			return false;
		}

		return true;
	}
}
