/*
 * Downloads one URL into a file and reports the result through Callback. startDownload sets
 * 20-second timeouts, registers the object as its own listener and starts the inherited
 * downloader. onDownloadStart then fetches and saves the stream, and onDownloadEnd passes
 * errorCode and the file path to the callback.
 */
package com.fenvalio.maps.util;

import android.net.Uri;

import app.map.AbstractDownloader;
import app.map.DownloadListener;

import java.io.File;
import java.io.InputStream;
import java.util.Calendar;

public class DownloadTask extends AbstractDownloader implements DownloadListener{
	private String url;
	private String fileName;
	private Callback callback;
	/**
	 * url, fileName and callback are read by the download callbacks, so they are assigned before
	 * super.start().
	 */
	public boolean startDownload(String url,String fileName,Callback listener){
		connectTimeout=20*1000;
		readTimeout=20*1000;
		this.setListener(this);
		this.url=url;
		this.fileName=fileName;
		this.callback=listener;
		return super.start();
	}

	
	public interface Callback{
		public void onComplete(int errorCode,String strFile);
	}
	
	@Override
	public void onDownloadStart(){
		// Characters in "/=&:?" are kept so the URL's structure survives, while characters such as
		// spaces are percent-encoded.
		String strUrl=Uri.encode(url, "/=&:?");
		InputStream in=super.downloadStream(strUrl);
		if(in==null)
			return;
		// A failed write sets errorCode to -13; the stream is closed in either case.
		if(FileUtils.writeStream(fileName, in)==false)
			errorCode=-13;
		try{
			in.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDownloadEnd(){
		if(this.callback==null)
			return;
		// Both branches make the same call, so the callback gets the code and path whether or not
		// errorCode is 0.
		if (errorCode==0) {
			callback.onComplete(errorCode,fileName);
		}else {
			callback.onComplete(errorCode,fileName);
		}
	}
	
	public static boolean isCacheExpired(String strFile,int iDays) {
		File jsonFile=new File(strFile);
		if(jsonFile.exists()==false)
			return true;
		if(iDays<=0)
			return true;
		long now=Calendar.getInstance().getTime().getTime();
		long time=jsonFile.lastModified();
		// The age is divided by iDays and compared with one day in milliseconds, so the file
		// counts as expired once it is older than iDays days; with iDays 3 and an age of 4 days
		// the quotient is about 1.33 days, so it is expired.
		long timediff=(now-time)/iDays;
		if(timediff>24*3600*1000)
			return true;
		return false;
	}
}
