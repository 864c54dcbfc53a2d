/*
 * Copies files bundled in the app's assets onto the file system. openAsset is the one place that
 * touches the AssetManager and returns null instead of throwing. copyAsset streams one asset to a
 * path through it, and copyAssetDir lists a folder with listAssets and calls copyAsset for each
 * name, passing the overwrite flag down.
 */
package com.fenvalio.maps.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class AssetUtils {
    /**
     * Returns null when the context, its AssetManager or the named asset is unavailable; on
     * success the caller must close the stream.
     */
    public static InputStream openAsset(Context context, String strAsset){
        if(context==null)
            return null;
        AssetManager am = context.getAssets();
        if(am==null)
            return null;
		InputStream in;
		try {
			in=am.open(strAsset);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
        if(in==null)
            return null;
        return in;
    }

    public static void copyAsset(Context context, String strAssetFile, String strDestFile, boolean bIsFileToCover){
        File itemFile = new File(strDestFile);
        if(itemFile.exists() && !bIsFileToCover)
            return;
        // The old file is removed before the asset is opened, so when overwriting and the asset
        // cannot be opened the destination is left absent.
        itemFile.delete();

        InputStream in = openAsset(context, strAssetFile);
        if(in==null)
            return;

        // The try-with-resources closes both the asset stream and the output file on success and
        // on IOException; data moves in 1024-byte chunks.
        try (InputStream src = in) {
            itemFile.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(itemFile)) {
                byte[] buffer = new byte[1024];
                int len;
                while ((len = src.read(buffer)) != -1)
                    fos.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static List<String> listAssets(Context context, String strAssetPath){
        List<String> fileNames = null;
        try {
            // Stays null if listing throws IOException; the names are relative to strAssetPath.
            fileNames = Arrays.asList( context.getAssets().list(strAssetPath) );
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileNames;
    }

    public static void copyAssetDir(Context context, String strAssetPath, String strSdcardPath, boolean bIsFileToCover){
        File dir = new File(strSdcardPath);
        if(!dir.exists())
        {
            dir.mkdirs();
        }

        List<String> fileNames = listAssets(context, strAssetPath);
        if(fileNames!=null){
            String strAssetFile = null;
            int size = fileNames.size();
            for(int i = 0; i < size; i++){
                // Only entries directly under strAssetPath are visited, each copied to the same
                // name under strSdcardPath; for example, "maps" and "a.db" give the source
                // "maps/a.db".
                strAssetFile = strAssetPath + "/" + fileNames.get(i);
                copyAsset(context, strAssetFile, strSdcardPath + "/" + fileNames.get(i), bIsFileToCover);
            }
        }
    }
}
