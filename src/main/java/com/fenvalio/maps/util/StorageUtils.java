/*
 * Resolves storage paths for the app and measures free space. Paths are built by string
 * concatenation from Environment directories, and external storage is used only when its state is
 * MEDIA_MOUNTED.
 */
package com.fenvalio.maps.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StorageUtils {
	public static String getCachePath(Context context){
		File dataDir=Environment.getDataDirectory();
		String str=dataDir.toString(); 
		// The result is the data directory followed by "/data/", the package name and "/files/",
		// ending with a slash.
		str+="/data/";
		str+=context.getPackageName();
		str+="/files/";
		Log.i("Utils","getCachePath = "+str);
		return str;
	}
	public static boolean isSdCardMounted(){
		return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}
	
	public static String getStoragePath(Context context){
		String str;
		boolean bExist=isSdCardMounted();
		if(bExist){
			File sdDir=Environment.getExternalStorageDirectory();
			str=sdDir.toString(); 
		}else{
			File dataDir=Environment.getDataDirectory();
			str=dataDir.toString(); 
			str+="/data/";
			str+=context.getPackageName();
			str+="/files";
		}
		Log.i("Utils","getSDCardPath = "+str);
		return str;
	}

	public static String getExternalSdCardPath(){
		// Stays null when external storage is not mounted.
		String str=null;
		boolean bExist=isSdCardMounted();
		if(bExist){
			File sdDir=Environment.getExternalStorageDirectory();
			str=sdDir.toString(); 
		}
		Log.i("Utils","getExernalSDCardPath = "+str);
		return str;
	}
	
	public static long getAvailableSize(){
		boolean bExist=isSdCardMounted();
		if(bExist){
			File path=Environment.getExternalStorageDirectory();
			StatFs statfs=new StatFs(path.getPath());
			// The block count is cast to long before multiplying, so large volumes do not overflow
			// int; for example, 1,000,000 blocks of 4096 bytes is 4,096,000,000, which is above
			// Integer.MAX_VALUE.
			return (long)statfs.getAvailableBlocks()*statfs.getBlockSize();
		}
		return 0;
	}
	
	public static List<String> listSortedFiles(String strPath,Comparator<String> sort){
		File file=new File(strPath);
		// Returns null for a path that is not a directory; otherwise it returns bare entry names,
		// not full paths, ordered by sort.
		if(!file.isDirectory())
			return null;
		String[] flist=file.list();
		List<String> arrList=new ArrayList<String>();
		for(String str:flist){
			arrList.add(str);
		}
		Collections.sort(arrList,sort);
		return arrList;
	}
}
