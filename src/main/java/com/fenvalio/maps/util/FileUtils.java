/*
 * Small file helpers that work on string paths. createFile is the shared step for writeFile and
 * writeStream: it replaces any existing file and creates missing parent folders, so both writers
 * accept paths whose folders do not exist yet. readFile decodes GBK text, ensureDir creates folder
 * chains, and clearFolder empties a folder.
 */
package com.fenvalio.maps.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class FileUtils {
	/**
	 * Returns true when the folder already exists or mkdirs creates it, and false for a null or
	 * empty path or when creation fails.
	 */
	public static boolean ensureDir(String strFolder){
		if(strFolder==null || strFolder.length()==0)
			return false;
		File file=new File(strFolder);
		if(!file.exists() || !file.isDirectory()){
			if(!file.mkdirs()){
				Log.i("UtilsFile","mkdirs false strFolder = "+strFolder);
				return false;
			}
			Log.i("UtilsFile", "mkdirs true strFolder = " + strFolder);
		}
		return true;
	}
	
	public static void clearFolder(String strFolder){
		Log.i("UtilsFile","deleteFiles strFolder = "+strFolder);
		File file=new File(strFolder);
		if(!file.exists())return;
		if(file.isFile()){
			file.delete();
			return;
		}
		File[] fileDirs = file.listFiles();
		// Files one level inside each subdirectory are deleted before that subdirectory, and the
		// top folder itself is kept.
		for(int i=0; i<fileDirs.length; i++){
			if(fileDirs[i].isDirectory()){
				File[] files = fileDirs[i].listFiles();
				for(int k=0;k<files.length;k++){
					files[k].delete();
				}
			}
			fileDirs[i].delete();
		}
	}

	public static String readFile(String strFile) {
		File file = new File(strFile);
		if (!file.exists())
			return null;
		if (file.isDirectory())
			return null;
		// Returns null for a missing path or a directory; after a read error, the lines gathered
		// so far are returned.
		String str = "";
		try {
			InputStream in = new FileInputStream(file);
			BufferedReader brd = new BufferedReader(new InputStreamReader(in, "GBK"));
			while (true) {
				String line = brd.readLine();
				if (line == null)
					break;
				// readLine strips line terminators, so the lines are joined with nothing between
				// them.
				str += line;
			}
			brd.close();
			in.close();
		} 
		catch (FileNotFoundException e) {
			e.printStackTrace();
		} 
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	public static boolean writeFile(String strFile, String str) {
		try {
			File file =createFile(strFile);
			if(file==null)
				return false;
			try (FileOutputStream output = new FileOutputStream(file)) {
				// getBytes encodes with the platform default charset.
				output.write(str.getBytes());
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean writeStream(String strFile, InputStream in) {
		try {

			int iReadSize = 0;
			byte[] readBuf = new byte[1024];

			File file = createFile(strFile);
			if (file == null)
				return false;
			try (FileOutputStream outfile = new FileOutputStream(file)) {
				// The caller's stream is read to its end here but is not closed.
				while ((iReadSize = in.read(readBuf)) != -1) {
					outfile.write(readBuf, 0, iReadSize);
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static File createFile(String strFile) {
		try {
			File file = new File(strFile);
			if (file.exists()) {
				file.delete();
			}
			boolean bCreate =false;
			try{
				// createNewFile fails when the parent folder is missing. The retry creates the
				// folder named by the text before the last '/' and tries once more, returning null
				// if that attempt also fails.
				bCreate = file.createNewFile();
			}catch (IOException e) {
				e.printStackTrace();
			}
			if(!bCreate) {
				int ipos = strFile.lastIndexOf('/');
				String strFolder = strFile;
				if (ipos >0) {
					strFolder = strFile.substring(0, ipos);
				}
				File dirfile = new File(strFolder);
				dirfile.mkdirs();
				bCreate = file.createNewFile();
				if(!bCreate)
					return null;
			}
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
}
